/*
 * Shows a two-tab dialog for editing named queries kept by KeywordParser: the first tab loads,
 * modifies or deletes an existing query, and the second creates a new one. Each query is a name, a
 * template ID chosen from TemplateParser.getIDS(), a query text and a table of key/value pairs.
 * Picking a name in the keyword combo fills the first tab's text area, template combo and table.
 * The buttons then read those widgets back and call modifyKeyword, deleteKeyword or addKeyword.
 * Both tabs share one GridBagLayout and one GridBagConstraints, and refreshComboBox, removeTable
 * and addTable rebuild components in place by finding the tab panels through the content pane.
 */
package com.elviren.ui;

import com.elviren.conf.KeywordParser;
import com.elviren.conf.TemplateParser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class QueryTemplate extends JDialog implements ActionListener
{
	JTabbedPane tabbedPane = new JTabbedPane();
	Frame frame = new Frame();
	/**
	 * Shared by every placement in this class; GridBagLayout.setConstraints copies it, so each
	 * placement sets only the fields it needs, and any field it leaves alone keeps whatever the
	 * previous placement put there.
	 */
	GridBagConstraints c = new GridBagConstraints();
	/**
	 * The same layout instance is set on both tab panels; it stores one constraint entry per
	 * component, so the two tabs' components do not interfere.
	 */
	GridBagLayout gridbag = new GridBagLayout();
	
	KeywordParser kp = null; 
	TemplateParser tp = null;

	/**
	 * Rebuilt by refreshComboBox, so code must read this field rather than keep an earlier
	 * reference; index 0 holds the prepended placeholder.
	 */
	JComboBox jcbQueryKeywords = null;
	JRadioButton jrbQuery = new JRadioButton("Query", true);
	JRadioButton jrbStoredProcedure = new JRadioButton("Stored Procedure");
	
	JComboBox jcbTemplateIDs = null;
	
	JButton jmodify = new JButton("Modify");
	JButton jdelete = new JButton("Delete");
	JButton jclose = new JButton("Close");

	/**
	 * The table on the Modify / Remove tab; addTable and refreshComboBox replace it, so it holds
	 * whichever table was added there last.
	 */
	JTable jtable = null;
	JTextArea jquery = new JTextArea("",24,24);
	
	JLabel label = new JLabel("Enter Query Name");
	JTextField tfquery = new JTextField();
	
	JRadioButton rbQuery = new JRadioButton("Query", true);
	JRadioButton rbStoredProcedure = new JRadioButton("Stored Procedure");
	
	JComboBox cbTemplateIDs = null;
	JTextArea taquery = new JTextArea("",24,24);

	/**
	 * The table on the New Query tab; only addTable with index 1 replaces it, and always with ten
	 * blank rows.
	 */
	JTable table = null;
	JButton save = new JButton("Save");
	JButton close = new JButton("Close");
	

	/**
	 * The parser singletons are fetched before jbInit because building the panels reads keyword
	 * names and template IDs from them. Enabling window events is what routes the close box to
	 * processWindowEvent.
	 */
	public QueryTemplate(Frame parent)
	{
		super(parent);
		frame = parent;
		kp = KeywordParser.getInstance();
		tp = TemplateParser.getInstance();
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * The Modify / Remove panel is added first, so refreshComboBox, removeTable and addTable reach
	 * it as tab component 0 and the New Query panel as component 1.
	 */
	private void jbInit() throws Exception 
	{
        setSize(500, 350);
		setTitle("Query Template Settings");
        setResizable(false);

		JPanel panel = getModifyPanel();
		JPanel panel1 = getNewPanel();
		
		JTabbedPane  tabbedPane = new JTabbedPane();
		
		tabbedPane.addTab("Modify / Remove", panel);
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addTab("New Query", panel1);

		getContentPane().add(tabbedPane, BorderLayout.CENTER);		
	}
	
    /**
     * Lays out the first tab: the keyword combo across row 0 and the template combo in row 1. Row
     * 2 holds the query text area in columns 0 to 2, with a ten-row blank table beside it in
     * column 3, and row 3 holds the three buttons. Any exception is printed and the method returns
     * null.
     */
    protected JPanel getModifyPanel()
    {
		try
		{
			JPanel pane = new JPanel();
            pane.setLayout(gridbag);
			c.fill = GridBagConstraints.HORIZONTAL;

			Vector vec = kp.getKeywordNames();
			// actionPerformed treats this placeholder at index 0 as no selection.
			vec.add(0,"Select Key Words");
			jcbQueryKeywords = new JComboBox(vec);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 3;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(jcbQueryKeywords,c);
			// Only this combo gets the listener, so every comboBoxChanged command reaching
			// actionPerformed comes from it.
			jcbQueryKeywords.addActionListener(this);
			pane.add(jcbQueryKeywords);

			Vector vect = tp.getIDS();
			vect.add(0,"Select Template ID");
			jcbTemplateIDs = new JComboBox(vect);
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(jcbTemplateIDs,c);
			pane.add(jcbTemplateIDs);

			
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 3;
			// The padding makes the text area block tall; the table placement below resets ipady
			// and the buttons reset both, since c would otherwise carry the padding to them.
			c.ipadx = 100;
			c.ipady = 140;
			jquery.setLineWrap(true);

			javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(jquery);
			scrollPane.setPreferredSize(new java.awt.Dimension(350, 200));	

			pane.add(scrollPane,c);
			
			// Ten blank rows give the table a fixed editable area before any query is chosen.
			Object[][] data = {
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""}
			};

			String[] columnNames = {"Data","Value"};

			jtable = new JTable(data, columnNames);
			c.gridx = 3;
			c.gridy = 2;
			c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;
			gridbag.setConstraints(jtable,c);
			pane.add(jtable);
			
			c.ipady = 0;
			c.ipadx = 0;
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 1;
			gridbag.setConstraints(jmodify,c);
			jmodify.addActionListener(this);
			pane.add(jmodify);

			c.gridx = 1;
			c.gridy = 3;
			c.gridwidth = 1;
			gridbag.setConstraints(jdelete,c);
			jdelete.addActionListener(this);
			pane.add(jdelete);

			c.gridx = 2;
			c.gridy = 3;
			c.gridwidth = 1;
			gridbag.setConstraints(jclose,c);
			jclose.addActionListener(this);
			pane.add(jclose);

			return pane;  
		}
		catch(Exception e)
		{
			System.out.println("Exception "+e);
		}
		return null;
	}

    /**
     * Builds the New Query tab on the same grid as the first: name label and field in row 0,
     * template combo in row 1, the text area and a blank ten-row table in row 2, and Save and
     * Close in row 3. Its template combo has no listener, so changing it does not reach
     * actionPerformed.
     */
    protected JPanel getNewPanel()
	{  
		try
		{
			JPanel pane = new JPanel();
	        pane.setLayout(gridbag);
			c.fill = GridBagConstraints.HORIZONTAL;

			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(label,c);
			pane.add(label);

			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 1;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(tfquery,c);
			pane.add(tfquery);

			Vector vect = tp.getIDS();
			vect.add(0,"Select Template ID");
			cbTemplateIDs = new JComboBox(vect);
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(cbTemplateIDs,c);
			pane.add(cbTemplateIDs);
			
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			c.ipadx = 100;
			c.ipady = 140;
			taquery.setLineWrap(true);

			javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(taquery);
			scrollPane.setPreferredSize(new java.awt.Dimension(350, 200));	

			pane.add(scrollPane,c);
			
			Object[][] data = {
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""}
			};
			String[] columnNames = {"Data","Value"};

			table = new JTable(data, columnNames);
			c.gridx = 3;
			c.gridy = 2;
			c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;
			gridbag.setConstraints(table,c);
			pane.add(table);

			c.ipady = 0;
			c.ipadx = 0;
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 1;
			gridbag.setConstraints(save,c);
			save.addActionListener(this);
			pane.add(save);

			c.gridx = 1;
			c.gridy = 3;
			c.gridwidth = 1;
			gridbag.setConstraints(close,c);
			close.addActionListener(this);
			pane.add(close);

			return pane;
		}
		catch(Exception e)
		{
			System.out.println("Exception "+e);
		}
		return null;
   }

    /**
     * Disposes the dialog on the close box before the superclass handles the event.
     */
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
		 * Resets the first tab: clears the text and returns the template combo to its placeholder.
		 * It then replaces both the keyword combo and the table with fresh ones, so the name list
		 * shows what KeywordParser now holds. The old components are removed first, otherwise the
		 * panel would keep both copies in the same cells, and revalidate makes the layout pick up
		 * the new ones.
		 */
		public void refreshComboBox()
		{
			JPanel panel = (JPanel)getContentPane();
			JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);

			JPanel panel1 = (JPanel)jtp.getComponent(0);
			panel1.remove(jtable);
			panel1.remove(jcbQueryKeywords);


			jquery.setText("");
			jcbTemplateIDs.setSelectedIndex(0);
			Vector vec = kp.getKeywordNames();
			vec.add(0,"Select Key Words");

			jcbQueryKeywords = new JComboBox(vec);
			// The listener is attached only after this selection, so the rebuild does not fire
			// actionPerformed.
			jcbQueryKeywords.setSelectedIndex(0);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 3;
			c.insets = new Insets(2,2,2,2);
			gridbag.setConstraints(jcbQueryKeywords,c);
			jcbQueryKeywords.addActionListener(this);
			panel1.add(jcbQueryKeywords);
			
			Object[][] data = {
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""}
			};

			String[] columnNames = {"Data","Value"};

			jtable = new JTable(data, columnNames);
			c.gridx = 3;
			c.gridy = 2;
			c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;
			gridbag.setConstraints(jtable,c);
			panel1.add(jtable);
			panel.revalidate();
		}

	/**
	 * Index 1 removes the New Query table and any other index removes the Modify / Remove table;
	 * addTable must follow to put a table back into that cell.
	 */
	public void removeTable(int i)
	{
		JPanel panel = (JPanel)getContentPane();
		JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);

		JPanel panel1 = (JPanel)jtp.getComponent(i);
		if(i == 1)
		{
			panel1.remove(table);
		}
		else
			panel1.remove(jtable);
	}
	
	/**
	 * For index 1 the data argument is ignored and a blank ten-row Data/Value table is built.
	 * Otherwise the Vector of two-element row Vectors becomes the Modify / Remove table under
	 * Key/Value headers. Both tables go in column 3, row 2.
	 */
	public void addTable(Vector data, int i)
	{
		JPanel panel = (JPanel)getContentPane();
		JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);

		JPanel panel1 = (JPanel)jtp.getComponent(i);
		
		Vector column = new Vector();
		column.addElement("Key");
		column.addElement("Value");
		
		System.out.println("Vector "+data);
		if(i == 1)
		{
			Object[][] dataBlank = {
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""},
					{"", ""}
			};
			String[] columnNames = {"Data","Value"};
			table = new JTable(dataBlank, columnNames);
			c.gridx = 3;
			c.gridy = 2;
			c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;
			gridbag.setConstraints(table,c);
			panel1.add(table);
		}
		else
		{
			jtable = new JTable(data,column);
			c.gridx = 3;
			c.gridy = 2;
			c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;
			gridbag.setConstraints(jtable,c);
			panel1.add(jtable);
		}
		panel.revalidate();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String source = e.getActionCommand();
		// JComboBox sends the command "comboBoxChanged"; a real keyword fills the first tab from
		// KeywordParser, while the placeholder resets the tab through refreshComboBox.
		if(source.equals("comboBoxChanged"))
		{
			int i = jcbQueryKeywords.getSelectedIndex();
			if(i != 0)
			{
				String strQueryName = (String)jcbQueryKeywords.getSelectedItem();
				String strProc = kp.getSproc(strQueryName.trim());
				jquery.setText(strProc);
				
				String strTempID = kp.getTempID(strQueryName.trim());
				System.out.println("strTempID"+strTempID);
				// If the trimmed template ID matches no item, this uneditable combo keeps its
				// current selection.
				jcbTemplateIDs.setSelectedItem(strTempID.trim());

				removeTable(0);
				Hashtable htElements = kp.getData(strQueryName.trim());
				// Keys and values are walked in step, pairing each key with the value at the same
				// position.
				Enumeration keys = htElements.keys();
				Enumeration values = htElements.elements();

				Vector v = null;
				int count = 0;
				Vector dataReverse = new Vector();
				while(keys.hasMoreElements())
				{
					count++;
					v = new Vector();
					String key = (String)keys.nextElement();
					String value = (String)values.nextElement();
					v.addElement(key);
					v.addElement(value);
				dataReverse.addElement(v);
				} 
				Vector data = new Vector();				
				// The rows are reversed and then padded. For example, three stored pairs give rows
				// three, two, one followed by seven blank rows, ten in all; twelve pairs get no
				// padding and give twelve rows.
				for(int k=dataReverse.size()-1; k>=0;k--)
					data.addElement(dataReverse.elementAt(k));
				// pad the table to ten rows
				for(int j=count;j<10;j++)
				{
					v = new Vector();
					v.addElement("");
					v.addElement("");
					data.addElement(v);
				}
				addTable(data, 0);
			}
			else
				 refreshComboBox();
		}
		// Both tabs' Close buttons send this same command, so either one disposes the dialog.
		if(source.equals("Close"))
		{
			cancel();
		}
		// Needs a keyword, a template ID and non-blank text, checked in that order, and each
		// missing piece shows its own message; only the missing-keyword case also resets the tab.
		if(source.equals("Modify"))
		{
			int i = jcbQueryKeywords.getSelectedIndex();
			if(i != 0)
			{
				int l = jcbTemplateIDs.getSelectedIndex();
				if(l != 0)
				{
					String strQueryName = (String)jcbQueryKeywords.getSelectedItem();
					if(!jquery.getText().trim().equals(""))
					{
						String strTempID = (String)jcbTemplateIDs.getSelectedItem();
						String strProc = jquery.getText();
						// Commits a cell still being edited; otherwise getValueAt would return the
						// value from before the edit.
						if (jtable.isEditing())
							jtable.getCellEditor().stopCellEditing();
						Hashtable htKeyValue = new Hashtable();
						int j = jtable.getRowCount();
						for(int k=0; k<j;k++)
						{
							String key = (String)jtable.getValueAt(k,0);
							String value = (String)jtable.getValueAt(k,1);
							// Rows with an empty key or value are dropped, so blank padding rows
							// never reach modifyKeyword; for a repeated key, the later row's value
							// wins.
							if(!key.equals("") && !value.equals(""))
							{
								htKeyValue.put(key,new String(value));
								System.out.println(key+" | "+value); 

							}
						}
						kp.modifyKeyword(strQueryName.trim(),strTempID, strProc, htKeyValue);
					}
					else
						JOptionPane.showMessageDialog(this,"Please enter a valid Text");
				}
				else
					JOptionPane.showMessageDialog(this,"Please Select the Template ID");
			}
			else
			{
				JOptionPane.showMessageDialog(this,"Please Select a Query name to Modify");
				refreshComboBox();
			}
		}
		
		// Deletes by the trimmed name and then rebuilds the keyword list so the name disappears
		// from the combo.
		if(source.equals("Delete"))
		{
			int i = jcbQueryKeywords.getSelectedIndex();
			if(i != 0)
			{
				String strQueryName = (String)jcbQueryKeywords.getSelectedItem();
				kp.deleteKeyword(strQueryName.trim());
				refreshComboBox();
			}
			else
				JOptionPane.showMessageDialog(this,"Please Select the Query name to be Deleted");
		}

		// Checks the name, then kp.check, then the template ID, then the text; when kp.check
		// returns true for the trimmed name, nothing is stored.
		if(source.equals("Save"))
		{
			String strQueryName = tfquery.getText();
			System.out.println("###### Query Name ###### "+strQueryName);
			if(strQueryName.trim().equals(""))
			{
				System.out.println("---------- Enter A Valid Query Name ----------");
				JOptionPane.showMessageDialog(this,"Please Enter a Valid Query Name");
			}
			else
			{
				System.out.println("---------- Comming to Else ----------"+kp.check(strQueryName.trim()));
				if(kp.check(strQueryName.trim()))
				{
					JOptionPane.showMessageDialog(this,"Please Enter a different query name");
				}
				else
				{
					int l = cbTemplateIDs.getSelectedIndex();
					System.out.println("---------- Comming Here ----------"+l);
					if(l != 0)
					{
						if(!taquery.getText().trim().equals(""))
						{
							String strTempID = (String)cbTemplateIDs.getSelectedItem();
							System.out.println("---------- Template ID ----------"+strTempID);
							String strProc = taquery.getText().trim();
							System.out.println("---------- Query Text ----------"+strProc);
							if (table.isEditing())
								table.getCellEditor().stopCellEditing();
							Hashtable htKeyValue = new Hashtable();
							int j = table.getRowCount();
							for(int k=0; k<j;k++)
							{
								String key = (String)table.getValueAt(k,0);
								String value = (String)table.getValueAt(k,1);
								// Both cells are trimmed before the test, so cells holding only
								// spaces count as empty; for a repeated key, the last row's value
								// wins.
								if(!key.trim().equals("") && !value.trim().equals(""))
								{
									htKeyValue.put(key,new String(value));
								}
							}
							kp.addKeyword(strQueryName.trim(), strTempID, strProc, htKeyValue);
							JOptionPane.showMessageDialog(this,"Saved the Information Successfully..");
							// After adding, the New Query tab gets a blank table and empty fields,
							// and refreshComboBox reloads the first tab's list so the new name can
							// be picked there.
							removeTable(1);
							Vector vec = new Vector();
							addTable(vec,1);
							tfquery.setText("");
							taquery.setText("");
							refreshComboBox();
						}
						else
							JOptionPane.showMessageDialog(this,"Please Enter a valid query");
					}
					else
						JOptionPane.showMessageDialog(this,"Please Select the Template ID");
				}
			}
		}
	}
}
