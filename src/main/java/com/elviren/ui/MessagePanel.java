/*
 * Swing panel with a 200 by 300 preferred size that shows a logo image loaded from the image
 * folder relative to the working directory, and keeps the passed content pane in a field.
 */
package com.elviren.ui;

import java.awt.Dimension;
import java.awt.Panel;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessagePanel extends JPanel {

	LimitedTextArea jTextArea = new LimitedTextArea("");

	Vector vMobile;
	Vector vMessage;
	
	JPanel contentPane;
	public MessagePanel(String strMessage,JPanel contentPane) {
		this.contentPane = contentPane;
		setPreferredSize(new Dimension(200, 300));
		Panel messagepanel = new Panel();
		ImageIcon logo = new ImageIcon("image" + java.io.File.separator + "techtrans.gif");
		JLabel logoLabel = new JLabel(logo);
		add(logoLabel,"South");

	}
	
}
