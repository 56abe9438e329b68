/*
 * Loads ports.properties into a table with one row per pool port plus four spare rows, the Type
 * column edited through a combo box. Save collects the rows whose port is not blank, and savePorts
 * rewrites every "elviren." key from them, renumbered from 1. It then reloads PortController and
 * re-initialises SMSSend when an instance exists. Keys outside the pool are written back as they
 * were read.
 */
package com.elviren.ui;

import com.elviren.app.SMSSend;
import com.elviren.conf.PortController;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The COM-port settings: the GSM modem ports of the "elviren" pool (port, baud rate, type), kept in
 * the ports.properties that PortController reads. Blank rows add ports; a row whose port is blank
 * is dropped.
 */
public class CustomisedBox extends JDialog implements ActionListener
{
	static final String POOL = "elviren";

	JTable table;
	JButton save = new JButton("Save");
	JButton close = new JButton("Close");

	public CustomisedBox(Frame parent)
	{
		super(parent);
		setTitle("COM Port Settings");
		Properties p = readPorts();
		// With no file or no count key the count is 0, so the table holds only the four blank
		// rows.
		int count = Integer.parseInt(p.getProperty(POOL + ".ports", "0").trim());
		// four blank rows for new ports
		Object[][] data = new Object[count + 4][3];
		for (int i = 0; i < data.length; i++)
		{
			// Rows past the count look up keys that are usually absent and come out blank; with
			// count 2, rows 3 to 6 read port3 to port6.
			data[i][0] = p.getProperty(POOL + ".port" + (i + 1), "");
			data[i][1] = p.getProperty(POOL + ".baudrate" + (i + 1), "");
			data[i][2] = p.getProperty(POOL + ".type" + (i + 1), "");
		}
		table = new JTable(data, new String[] { "Port", "Baud rate", "Type" });
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(new String[] { "Both", "Send", "Receive" })));
		JPanel buttons = new JPanel();
		save.addActionListener(this);
		close.addActionListener(this);
		buttons.add(save);
		buttons.add(close);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(400, 220);
	}

	static Properties readPorts()
	{
		Properties p = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(PortController.PORTS_FILE);
			p.load(in);
			in.close();
		}
		catch (IOException e)
		{
			// An unreadable file leaves the Properties empty, so the dialog still opens, with
			// blank rows, and a save starts a new file.
			System.out.println("GSM ports file not read: " + e);
		}
		return p;
	}

	/**
	 * Writes the ports (each a String[] of port, baud rate, type; blank baud rate 9600, blank type
	 * Both) to ports.properties and makes PortController, and SMSSend's listeners, use them.
	 */
	public static void savePorts(Vector ports) throws IOException
	{
		Properties p = readPorts();
		// The keys are copied into a Vector first, so removing them from p does not disturb the
		// enumeration.
		for (Enumeration keys = new Vector(p.keySet()).elements(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			if (key.startsWith(POOL + "."))
				p.remove(key);
		}
		// Ports are renumbered in order, so ports typed in table rows 1 and 3 become port1 and
		// port2 with ports=2.
		p.setProperty(POOL + ".ports", String.valueOf(ports.size()));
		for (int i = 0; i < ports.size(); i++)
		{
			String[] port = (String[]) ports.elementAt(i);
			p.setProperty(POOL + ".port" + (i + 1), port[0].trim());
			p.setProperty(POOL + ".baudrate" + (i + 1), port[1].trim().length() == 0 ? "9600" : port[1].trim());
			p.setProperty(POOL + ".type" + (i + 1), port[2].trim().length() == 0 ? "Both" : port[2].trim());
		}
		// The whole Properties is stored, so keys of other pools are kept.
		FileOutputStream out = new FileOutputStream(PortController.PORTS_FILE);
		p.store(out, " GSM modem ports ");
		out.close();
		// The reload comes after the file is closed, so PortController reads the values just
		// written.
		PortController.getInstance().reload();
		if (SMSSend.instance != null)
			SMSSend.instance.initializeSMS();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == close)
		{
			dispose();
			return;
		}
		// Ends a cell edit still in progress, so the text being typed is in the table before
		// getValueAt reads it.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		Vector ports = new Vector();
		for (int i = 0; i < table.getRowCount(); i++)
		{
			String[] port = new String[3];
			for (int j = 0; j < 3; j++)
				port[j] = table.getValueAt(i, j) == null ? "" : table.getValueAt(i, j).toString();
			if (port[0].trim().length() > 0)
				ports.addElement(port);
		}
		try
		{
			savePorts(ports);
			JOptionPane.showMessageDialog(this, "Saved " + ports.size() + " port(s)");
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(this, "Could not save the ports: " + ex.getMessage());
		}
	}
}
