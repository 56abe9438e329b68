/*
 * Builds the frame from its panels and sends every menu and button click to actionPerformed, which
 * picks the work by the action command. Load reads the selected sheet through SMSCollection into a
 * MyTableModel that replaces the table in TablePanel; Send hands that same model to SMSSend. The
 * model field is the state the two share, so Send needs a successful Load first. main shows the
 * window, then starts two daemon threads that do not keep the JVM alive.
 */
package com.elviren.ui;

import com.elviren.app.PushThread;
import com.elviren.app.RunThread;
import com.elviren.app.SMSCollection;
import com.elviren.app.SMSSend;
import com.elviren.app.SendMSMQMessage;
import com.elviren.standin.MsmqQueue;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The main window of the desktop GSM program: the toolbar and contact table (TablePanel), the
 * logo with the message text (MessagePanel), the status line (StatusLabel) and the Settings menu
 * opening the template, query and log cleanup dialogs. "Load" shows the chosen sheet, or for
 * "report" the report window; "Send" sends the message to the ticked contacts.
 */
public class CustomerConnect extends JFrame implements ActionListener
{
	JPanel contentPane;
	TablePanel tablePanel;
	MessagePanel messagePanel;
	StatusLabel statusLabel;
	/**
	 * The "report" entry is not a contact sheet: Load opens a ReportWindow for it instead of
	 * filling the table.
	 */
	JComboBox sheets = new JComboBox(new String[] { "offers", "greetings", "promotions", "report" });
	MyTableModel model = null;
	/**
	 * One SMSCollection serves every Load, for report and contact sheets alike.
	 */
	SMSCollection collect = new SMSCollection();

	public CustomerConnect()
	{
		super("Customer Connect");
		// The icon path is relative to the working directory the program is started from.
		setIconImage(Toolkit.getDefaultToolkit().getImage("image" + File.separator + "logo.gif"));
		contentPane = (JPanel) getContentPane();
		tablePanel = new TablePanel(contentPane, this);
		messagePanel = new MessagePanel("", contentPane);
		statusLabel = new StatusLabel("Ready", contentPane);

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Settings");
		String[] items = { "Message Templates", "Query Templates", "Log Cleanup", "Exit" };
		for (int i = 0; i < items.length; i++)
		{
			JMenuItem item = new JMenuItem(items[i]);
			// Each item's text is its action command, which actionPerformed compares against these
			// same strings, so renaming an item needs the same change there.
			item.addActionListener(this);
			menu.add(item);
		}
		menuBar.add(menu);
		setJMenuBar(menuBar);

		JPanel controls = new JPanel();
		controls.add(sheets);
		String[] buttons = { "Load", "Send" };
		for (int i = 0; i < buttons.length; i++)
		{
			JButton button = new JButton(buttons[i]);
			button.addActionListener(this);
			controls.add(button);
		}
		JPanel sendPanel = new JPanel(new BorderLayout());
		sendPanel.add(messagePanel, BorderLayout.NORTH);
		sendPanel.add(new JScrollPane(messagePanel.jTextArea), BorderLayout.CENTER);
		sendPanel.add(controls, BorderLayout.SOUTH);

		contentPane.add(tablePanel, BorderLayout.CENTER);
		contentPane.add(sendPanel, BorderLayout.EAST);
		contentPane.add(statusLabel, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(800, 600);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		String strTableName = (String) sheets.getSelectedItem();
		// The report case is tested first; otherwise "report" would fall into the next branch and
		// be loaded as a contact table.
		if (command.equals("Load") && strTableName.equals("report"))
			new ReportWindow(collect.getUserData(strTableName, true));
		else if (command.equals("Load"))
		{
			Vector vecResults = collect.getUserData(strTableName, false);
			// No rows, or a first row with fewer than three columns, is refused here, and the
			// previous table and model stay in place.
			if (vecResults.isEmpty() || ((Vector) vecResults.elementAt(0)).size() < 3)
			{
				statusLabel.setText("Sheet " + strTableName + " could not be read");
				return;
			}
			model = new MyTableModel(vecResults, strTableName);
			// A new JTable replaces the old one; the inner panel is emptied and revalidated so the
			// new scroll pane is laid out and shown.
			tablePanel.table = new JTable(model);
			tablePanel.tablePanel.removeAll();
			tablePanel.tablePanel.setLayout(new BorderLayout());
			tablePanel.tablePanel.add(new JScrollPane(tablePanel.table), BorderLayout.CENTER);
			tablePanel.revalidate();
			statusLabel.setText(model.getRowCount() + " contacts in " + strTableName + ": tick the ones to send to");
		}
		else if (command.equals("Send"))
		{
			String strMessage = messagePanel.jTextArea.getText();
			// model stays null until a Load succeeds, so Send before any Load only shows this
			// prompt; text of only spaces counts as empty.
			if (model == null || strMessage.trim().equals(""))
				JOptionPane.showMessageDialog(this, "Please load a sheet and enter a valid Text");
			else if (SMSSend.getInstance().sendMessage(model, strMessage, model.getTableName()))
				statusLabel.setText("Sending to the ticked contacts of " + model.getTableName());
		}
		else if (command.equals("Message Templates"))
			showDialog(new MessageTemplate(this));
		else if (command.equals("Query Templates"))
			showDialog(new QueryTemplate(this));
		else if (command.equals("Log Cleanup"))
		{
			JDialog dlg = new JDialog(this, "Log Cleanup");
			dlg.getContentPane().add(new CleanupPanel());
			dlg.pack();
			showDialog(dlg);
		}
		else if (command.equals("Exit"))
			System.exit(0);
	}

	void showDialog(Dialog dlg)
	{
		dlg.setLocationRelativeTo(this);
		// Modal, so setVisible blocks this click's handling until the dialog is closed.
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	/**
	 * Opens the window and starts the appointment reminders (RunThread, at cconnect.conf's
	 * time.run), which run on their own thread because RunThread.runThread never returns, and the
	 * reader of the host's push messages (the MSMQ.send queue), which every 3 seconds runs a
	 * PushThread on each waiting message.
	 */
	public static void main(String[] args)
	{
		new CustomerConnect().setVisible(true);
		Thread reminders = new Thread("appointment reminders")
		{
			public void run()
			{
				new RunThread().runThread();
			}
		};
		// As a daemon, this thread never keeps the program running after the window is closed.
		reminders.setDaemon(true);
		reminders.start();
		Thread pushes = new Thread("host's push messages")
		{
			public void run()
			{
				try
				{
					MsmqQueue queue = SendMSMQMessage.getQueue("MSMQ.send");
					while (true)
					{
						String message;
						// All waiting messages are taken before the pause, each on a new thread so
						// a slow push does not hold up the reading.
						while ((message = queue.receive()) != null)
							new Thread(new PushThread(message)).start();
						// Polls every 3 seconds once the queue is empty.
						Thread.sleep(3000);
					}
				}
				catch (Exception e)
				{
					// Any exception, including one from getQueue, ends this loop for good; the
					// reader is not restarted.
					e.printStackTrace();
				}
			}
		};
		pushes.setDaemon(true);
		pushes.start();
	}
}
