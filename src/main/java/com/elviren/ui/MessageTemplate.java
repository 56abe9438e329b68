/*
 * Dialog for editing message templates held by TemplateParser. One tab modifies or deletes an
 * existing template chosen from a combo box, and the other saves a new template under the next
 * numeric ID. Each template is a message text plus up to ten key/value pairs typed into a
 * two-column table. Both tabs share one GridBagLayout and one GridBagConstraints, so every
 * placement sets the fields it depends on first. All buttons and the combo box report to
 * actionPerformed, which branches on the action command and rebuilds tables and the combo box in
 * place after each change.
 */
package com.elviren.ui;

import com.elviren.conf.TemplateParser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class MessageTemplate extends JDialog implements ActionListener{
	JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Reused for every component in both tabs; values such as ipadx and ipady persist between
	 * placements until they are reset.
	 */
	GridBagConstraints c = new GridBagConstraints();
	GridBagLayout gridbag = new GridBagLayout();
	JLabel label = new JLabel();
	JButton modify = new JButton("Modify");
	JButton delete = new JButton("Delete");
	JButton save = new JButton("Save");
	JButton close = new JButton("Close");
    /**
     * Obtained from TemplateParser.getInstance(); source and store for template IDs, messages and
     * key/value data.
     */
    TemplateParser tp =  null;
    /**
     * Key/value table on the Save / Modify tab; replaced with a new instance whenever a template
     * is selected or the tab is reset.
     */
    JTable jtable = null;
    /**
     * Key/value table on the New Template tab; replaced with a blank one after each save.
     */
    JTable table = null;
	/**
	 * Message text for a new template (message) and for the selected existing one (jmessage).
	 */
	JTextArea message = new JTextArea(6,4);
	JTextArea jmessage = new JTextArea("",24,24);
	JComboBox cbMessageId=null;
	JButton jmodify = new JButton("Modify");
	JButton jdelete = new JButton("Delete");
	JButton jsave = new JButton("Save");
	JButton jclose = new JButton("Close");
	Vector vecProp = new Vector();
	Frame frame = new Frame();
	/**
	 * Window events must be enabled for processWindowEvent to see the closing event and dispose
	 * the dialog.
	 */
	public MessageTemplate(Frame parent) {
		super(parent);
		this.frame = parent;
		tp = TemplateParser.getInstance();
		System.out.println(new StringBuffer("Test").append(tp).toString());
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Tab order matters: later lookups fetch the Save / Modify panel as tab 0 and the New Template
	 * panel as tab 1 of the content pane's first component.
	 */
	private void jbInit() throws Exception {
		setSize(500,300);
		setTitle("Message Template Settings");
		setResizable(false);
		//Add label & panels here 
		JPanel panel  = getModifyPanel();
		JPanel panel1 = getNewPanel();
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Save / Modify",panel);
		tabbedPane.setSelectedIndex(0);
		tabbedPane.addTab("New Template",panel1);		
		
		getContentPane().add(tabbedPane,BorderLayout.CENTER);
	}
	
	protected JPanel getModifyPanel(){
		try{
		Vector vec = tp.getIDS();
		// Index 0 holds a placeholder, so a selected index of 0 means no template is chosen
		// throughout actionPerformed.
		vec.add(0,"Select Message Index");
		cbMessageId = new JComboBox(vec);

		// Ten blank rows fix the table at ten key/value pairs.
		Object[][] data = { { "", "" }, { "", "" }, { "", "" }, { "", "" },
				{ "", "" }, { "", "" }, 
                {"",""},{"",""},{"",""},{"",""}
            };
        String[] columnNames = {"Data","Value"};
        jtable = new JTable(data,columnNames);

			JPanel pane = new JPanel();
		    pane.setLayout(gridbag);

		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.gridx = 0;
			c.gridy = 0;
		    c.gridwidth = 3;
			c.insets = new Insets(5,5,5,5);
			gridbag.setConstraints(cbMessageId,c);
			cbMessageId.addActionListener(this);
			pane.add(cbMessageId);

			c.gridx = 0;
			c.gridy = 1;
		    c.gridwidth = 3;
			// An ipady of 140 stretches the message area vertically; it is zeroed again before the
			// table is placed.
			c.ipady = 140;
			jmessage.setLineWrap(true);
			JScrollPane scrollPane = new JScrollPane(jmessage);
			scrollPane.setPreferredSize(new Dimension(350,200));
			pane.add(scrollPane,c);

			c.gridx = 3;
			c.gridy = 1;
		    c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;			
			gridbag.setConstraints(jtable,c);
			pane.add(jtable);

			c.ipady = 0;
			c.ipadx = 0;
			c.gridx = 0;
			c.gridy = 2;
		    c.gridwidth = 1;
			gridbag.setConstraints(jmodify,c);
			jmodify.addActionListener(this);
			pane.add(jmodify);

			c.gridx = 1;
			c.gridy = 2;
		    c.gridwidth = 1;
			gridbag.setConstraints(jdelete,c);
			jdelete.addActionListener(this);
			pane.add(jdelete);							

			c.gridx = 2;
			c.gridy = 2;
		    c.gridwidth = 1;
			gridbag.setConstraints(jclose,c);
			jclose.addActionListener(this);
			pane.add(jclose);
	
		return pane;
		}catch(Exception e){
			System.out.println(new StringBuffer("Exception ").append(e).toString());
		}
		// Reached only when building the panel threw, in which case the tab receives null.
		return null;
	}

	protected JPanel getNewPanel(){
		try{
			// The new ID is the last stored ID plus one, for example 7 gives 8; a non-numeric ID
			// throws here and the method returns null.
			String ID = tp.getLastID();
            int intID =Integer.parseInt(ID);
				intID = intID + 1;
			label.setText(new StringBuffer().append(intID).toString());

			Object[][] data = { { "", "" }, { "", "" }, { "", "" }, { "", "" },
					{ "", "" }, { "", "" }, 
	                {"",""},{"",""},{"",""},{"",""}
	            };
	        String[] columnNames = {"Data","Value"};
	        table = new JTable(data,columnNames);

			JPanel pane = new JPanel();
		    pane.setLayout(gridbag);

		    c.fill = GridBagConstraints.HORIZONTAL;
		    c.gridx = 0;
			c.gridy = 0;
		    c.gridwidth = 3;
			gridbag.setConstraints(label,c);
			pane.add(label);

			c.gridx = 0;
			c.gridy = 1;
		    c.gridwidth = 3;
			c.ipady = 140;
			message.setLineWrap(true);
			JScrollPane scrollPane = new JScrollPane(message);
			scrollPane.setPreferredSize(new Dimension(350,200));
			pane.add(scrollPane,c);

			c.gridx = 3;
			c.gridy = 1;
		    c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;			
			gridbag.setConstraints(table,c);
			pane.add(table);

			c.ipady = 0;
			c.ipadx = 0;
			c.gridx = 0;
			c.gridy = 2;
		    c.gridwidth = 1;
			gridbag.setConstraints(save,c);
			save.addActionListener(this);
			pane.add(save);

			c.gridx = 2;
			c.gridy = 2;
		    c.gridwidth = 1;
			gridbag.setConstraints(close,c);
			close.addActionListener(this);
			pane.add(close);


		return pane;
		}catch(Exception e){
			System.out.println(new StringBuffer("Exception ").append(e).toString());
		}
		return null;
	}
	/**
	 * Closing the window disposes the dialog before normal processing continues.
	 */
	protected void processWindowEvent(WindowEvent e) {
	   if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	   cancel();
	   }
	   super.processWindowEvent(e);
	}
	void cancel() {
	   dispose();
	}
	/**
	 * Resets the Save / Modify tab: builds a fresh combo box from the current IDs, clears the
	 * message text and swaps in a blank ten-row table, then revalidates so the layout picks up the
	 * new components.
	 */
	public void loadComboBox(){
		Vector vec = tp.getIDS();
		JPanel panel = (JPanel)getContentPane();
		JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);
		JPanel panel1 = (JPanel) jtp.getComponent(0);
		panel1.remove(jtable);
		panel1.remove(cbMessageId);
			vec.add(0,"Select Message Index");
			cbMessageId = new JComboBox(vec);
			// Selected before the listener is added, so this selection fires no event back into
			// actionPerformed.
			cbMessageId.setSelectedIndex(0);
		    c.gridx = 0;
			c.gridy = 0;
		    c.gridwidth = 3;
			gridbag.setConstraints(cbMessageId,c);
			cbMessageId.addActionListener(this);
			panel1.add(cbMessageId);
			jmessage.setText("");
			Object[][] data = { { "", "" }, { "", "" }, { "", "" }, { "", "" },
					{ "", "" }, { "", "" }, 
	                {"",""},{"",""},{"",""},{"",""}
	            };
	        String[] columnNames = {"Data","Value"};
	        jtable = new JTable(data,columnNames);

			c.gridx = 3;
			c.gridy = 1;
		    c.gridwidth = 1;
			c.ipadx = 100;
			c.ipady = 0;			
			gridbag.setConstraints(jtable,c);
			panel1.add(jtable);
			panel.revalidate();
	}
	/**
	 * Branches on the action command; buttons on both tabs share labels, so Close disposes the
	 * dialog from either tab, and combo box selections arrive as comboBoxChanged.
	 */
	public void actionPerformed(ActionEvent e) {
        String source = e.getActionCommand();  
        if(source.equals("Modify")){
        	int i = cbMessageId.getSelectedIndex();
	    	if(i!=0){
				String strID = (String)cbMessageId.getSelectedItem();
				if(jmessage.getText().trim().equals("")){
					JOptionPane.showMessageDialog(this,"Please enter a valid Text");
				}
				else{
					String strMessage = jmessage.getText();
					// Ends any edit in progress so a value still being typed in a cell is
					// committed before the rows are read.
					if (jtable.isEditing())
						jtable.getCellEditor().stopCellEditing();
					Hashtable htKeyValue = new Hashtable();
					int j = jtable.getRowCount();
					for (int k = 0; k < j; k++) {
						String key = (String) jtable.getValueAt(k, 0);
						String value = (String) jtable.getValueAt(k, 1);
						// Rows with a blank key or value are skipped; a repeated key keeps the
						// value from the lower row, since Hashtable.put replaces the earlier one.
						if(key.trim().equals("")|| value.trim().equals(""))continue;
						
						htKeyValue.put(key,new String(value));
						
						System.out.println(new StringBuffer(String.valueOf(key)).append(" | ").append(value).toString());
					}
					tp.modifyTemplate(strID,strMessage,htKeyValue);
				}
			}
			else{
		    	JOptionPane.showMessageDialog(this,"Select the Template to be modifyied");
			}
		}
		if(source.equals("Delete")){
        	int i = cbMessageId.getSelectedIndex();
	    	if(i!=0){
				// After deleting, the tab is reset so the removed ID disappears from the combo
				// box.
				tp.deleteTemplate((String)cbMessageId.getSelectedItem());
				loadComboBox();
				JOptionPane.showMessageDialog(this,"Deleted the Template");
			}else{
		    	JOptionPane.showMessageDialog(this,"Select the Template to be deleted");
			}

		}
        if(source.equals("Close")){
			cancel();
			}
		if(source.equals("Save")){
			String strID = label.getText();
			if(message.getText().trim().equals("")){
				JOptionPane.showMessageDialog(this,"Please enter a valid Text");
				}
			else{
				String strMessage = message.getText();
				if (table.isEditing())
					table.getCellEditor().stopCellEditing();
				Hashtable htKeyValue = new Hashtable();
				int j = table.getRowCount();
				for (int k = 0; k < j; k++) {
					String key = (String) table.getValueAt(k, 0);
					String value = (String) table.getValueAt(k, 1);
					if(key.trim().equals("")|| value.trim().equals(""))continue;
					
					htKeyValue.put(key,new String(value));
					System.out.println(new StringBuffer(String.valueOf(key)).append(" | ").append(value).toString());
				}
				// Unlike Modify, the ID and message are trimmed before storing.
				tp.addTemplate(strID.trim(),strMessage.trim(),htKeyValue);
				// The label then advances to the next ID, for example 8 becomes 9, ready for
				// another template.
				int intID = Integer.parseInt(strID);
				intID = intID + 1;
				label.setText(new StringBuffer().append(intID).toString());
				message.setText("");
				JPanel panel = (JPanel)getContentPane();
				System.out.println(new StringBuffer("Count ").append(panel.getComponentCount()).toString());
				JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);
				System.out.println(new StringBuffer("Count ").append(jtp.getComponentCount()).toString());
				// Tab 1 is the New Template panel, whose old table is removed and replaced with a
				// blank one at the same grid position.
				JPanel panel1 = (JPanel) jtp.getComponent(1);
				System.out.println(new StringBuffer("Count ").append(panel1.getComponentCount()).append(" ").append(panel1).toString());
				panel1.remove(table);
				Object[][] data = { { "", "" }, { "", "" }, { "", "" }, { "", "" },
						{ "", "" }, { "", "" }, 
		                {"",""},{"",""},{"",""},{"",""}
		            };
		        String[] columnNames = {"Data","Value"};
		        table = new JTable(data,columnNames);

					c.gridx = 3;
					c.gridy = 1;
				    c.gridwidth = 1;
					c.ipadx = 100;
					c.ipady = 0;			
					gridbag.setConstraints(table,c);
					panel1.add(table);
					
					// Reloading the combo box makes the new ID selectable on the Save / Modify
					// tab.
					loadComboBox();
					panel.revalidate();

			
			}
			
				}
		if(source.equals("comboBoxChanged")){
        	int i = cbMessageId.getSelectedIndex();
			if(i!=0){
				JPanel panel = (JPanel)getContentPane();
				JTabbedPane jtp = (JTabbedPane)panel.getComponent(0);
				JPanel panel1 = (JPanel) jtp.getComponent(0);
				String strID = (String)cbMessageId.getSelectedItem();
				String strMessage = tp.getMessage(strID.trim());
				Hashtable htElements = tp.getData(strID.trim());
				// The nth key is paired with the nth value, relying on keys and elements walking
				// the same table in the same order.
				Enumeration keys = htElements.keys();
				Enumeration values = htElements.elements();
				Vector dataReverse = new Vector();
				Vector data = null;
				int count = 0;
				while(keys.hasMoreElements()){
					count++;
					Vector v = new Vector();
					String key = (String) keys.nextElement();
					String value = (String)values.nextElement();
					v.addElement(key);
					v.addElement(value);
					dataReverse.addElement(v);
				}
				System.out.println(new StringBuffer("Original Vector ").append(dataReverse).toString());
				data = new Vector();
				// Rows are copied in reverse of the enumeration order.
				for(int k=dataReverse.size()-1;k>=0;k--){
					data.addElement(dataReverse.elementAt(k));
				}
				System.out.println(new StringBuffer("Reversed Vector ").append(data).toString());
				// Pads with blank rows up to ten, for example three stored pairs plus seven
				// blanks; with ten or more pairs no padding is added and the table holds every
				// pair.
				for(int j=count;j<10;j++){
					Vector v = new Vector();
					v.addElement("");
					v.addElement("");
					data.addElement(v);
				}
				Vector column = new Vector();
				column.addElement("Key");
				column.addElement("Value");
				System.out.println(new StringBuffer("Vector ").append(data).toString());
				// The loaded table replaces jtable at the same grid cell; its headers read Key and
				// Value rather than Data and Value.
				panel1.remove(jtable);
				jtable = new JTable(data,column);
				c.gridx = 3;
				c.gridy = 1;
			    c.gridwidth = 1;
				c.ipadx = 100;
				c.ipady = 0;			
				gridbag.setConstraints(jtable,c);
				panel1.add(jtable);

				panel.revalidate();
				jmessage.setText(strMessage);
				}
			else{
				// Choosing the placeholder again resets the tab to a blank state.
				loadComboBox();
			}
		}

	}


}
