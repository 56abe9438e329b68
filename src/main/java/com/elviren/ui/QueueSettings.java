/*
 * Shows and edits two queue names stored under the keys MSMQ.send and MSMQ.received in
 * MSMQ.properties. The constructor reads both values before jbInit, because getQueuePanel copies
 * them into the text fields while building the panel. Save writes the fields back through
 * updateProperty, and Close disposes the dialog.
 */
package com.elviren.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QueueSettings extends JDialog implements ActionListener
{
	GridBagConstraints c = new GridBagConstraints();
	GridBagLayout gridbag = new GridBagLayout();

	JLabel jlQueueSend = new JLabel("Queue Send");
	JLabel jlQueueReceived = new JLabel("Queue Received");

	JTextField jtfQueueSend = new JTextField(15);
	JTextField jtfQueueReceived = new JTextField(15);

	JButton jbSave = new JButton("Save");
	JButton jbClose = new JButton("Close");
	
	/**
	 * Values loaded by the constructor; each stays null when the file cannot be read or its key is
	 * absent.
	 */
	String strSend;
	String strRec;

	Frame frame = new Frame();

	//Construct the dialog
	public QueueSettings(Frame parent)
	{
		super(parent);
		frame = parent;
		// Needed so that processWindowEvent receives the close box event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			Properties p = new Properties();
			// The path is relative, so it is resolved against the working directory. If the file
			// is missing or unreadable, the fields open empty.
			FileInputStream fin = new FileInputStream("MSMQ.properties");                  
			p.load(fin);

			strSend = p.getProperty("MSMQ.send");
			strRec = p.getProperty("MSMQ.received");

			fin.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	private void jbInit() throws Exception
    {
        setSize(500, 300);
		setTitle("Queue Settings");
		setResizable(false);

		JPanel panel = getQueuePanel();
		getContentPane().add(panel, BorderLayout.CENTER);
	} 

    /**
     * Each of the first two rows has a label in column 0 and a field spanning columns 1 and 2, and
     * Save and Close sit in row 2. Any exception is swallowed and null is returned.
     */
    protected JPanel getQueuePanel()
    {
		try
		{
			JPanel pane = new JPanel();
			pane.setLayout(gridbag);
			c.fill = GridBagConstraints.HORIZONTAL;

			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jlQueueSend,c);
			pane.add(jlQueueSend);
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jtfQueueSend,c);
			// value read from the properties file
			jtfQueueSend.setText(strSend);
			pane.add(jtfQueueSend);

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 1;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jlQueueReceived,c);
			pane.add(jlQueueReceived);
			
			c.gridx = 1;
			c.gridy = 1;
			c.gridwidth = 2;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jtfQueueReceived,c);
			// value read from the properties file
			jtfQueueReceived.setText(strRec);
			pane.add(jtfQueueReceived);

			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 1;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jbSave,c);
			jbSave.addActionListener(this);
			pane.add(jbSave);

			c.gridx = 1;
			c.gridy = 2;
			c.gridwidth = 1;
			c.insets = new Insets(3,3,3,3);
			gridbag.setConstraints(jbClose,c);
			jbClose.addActionListener(this);
			pane.add(jbClose);

			return pane;
		}
		catch(Exception e)
		{
		}
		return null; 
	}

    //Overridden so the dialog is disposed when the window is closed
    protected void processWindowEvent(WindowEvent e)
    {
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
            cancel();

		super.processWindowEvent(e);
	}

	void cancel()
	{
		dispose();
	}

	/**
	 * Stores a new Properties object holding only these two keys, so the file is replaced rather
	 * than merged and any other entries in it are dropped. The path is relative, like the one the
	 * constructor reads, so both resolve against the same working directory.
	 */
	public void updateProperty(String strSend, String strRecieved)
	{
		Properties p = new Properties();
		try
		{
			FileOutputStream out = new FileOutputStream("MSMQ.properties");
			p.setProperty("MSMQ.send", strSend);
			p.setProperty("MSMQ.received", strRecieved);
			p.store(out, " MSMQ Properties ");
			out.close();
			
		}
		catch(Exception e)
		{
			System.out.println("Error loading file");
		}
		System.out.println("The Property is set");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String source = e.getActionCommand();
		// Writes the current field text, empty or not, and leaves the dialog open.
		if(source.equals("Save"))
		{
			// write in the properties file
			
			String strRecieved = jtfQueueReceived.getText();
			String strSend = jtfQueueSend.getText(); 
			updateProperty(strSend, strRecieved);
		}
		// Close only disposes the dialog; edits that were not saved are lost.
		if(source.equals("Close"))
		{
			cancel();
		}
	}
}
