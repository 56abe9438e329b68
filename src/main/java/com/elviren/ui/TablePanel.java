/*
 * Builds a yellow Swing panel with a row of image buttons and opens a modal settings dialog when
 * certain buttons are pressed. Construction runs in a fixed order: initialize reads the button and
 * image names from a properties file into two parallel vectors, then createButtonPanel makes one
 * button per entry, and the panel registers itself as every button's listener. In actionPerformed,
 * the clicked button's configured name is checked against the strings "queue" and "comport". Those
 * open QueueSettings or CustomisedBox, centred on this panel and owned by the frame passed to the
 * constructor.
 */
package com.elviren.ui;

import com.elviren.app.SMSCollection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TablePanel extends JPanel implements ActionListener
{

    /**
     * Button names read from the configuration, one per button; vecImageName holds the image base
     * name at the same index, and both createButtonPanel and actionPerformed look entries up by
     * that shared index.
     */
    Vector vecButtonName=new Vector();
    Vector vecImageName=new Vector();
    //declearation of variables
    JButton btAddButton[];
    SMSCollection collect=new SMSCollection();
    boolean selectAll=true;
    int i=0;

    //inntilization of some variables
    JComponent tablePanel=new JPanel();
    JPanel contentPane=new JPanel();
    String strCustomizedMessage="";
    String strStatusMessage="";
    String strPressedButton="";
    /**
     * Yellow, assigned in the constructor; it must be set before createButtonPanel runs, since
     * that method copies it onto the button row.
     */
    Color backColor1;
    private TablePanel getInstance()
    {
        return this;
    }
    JTable table;


    public TablePanel(JPanel contentPane,Frame frame)
    {
        // Stored first because the dialogs opened from actionPerformed use it as their owner
        // frame.
        parent=frame;
        // Must run before createButtonPanel below, which sizes the button array from the names
        // read here.
        initialize();
        backColor1 = new Color(255,255,0);
        tablePanel.setBackground(backColor1);
        this.setPreferredSize(new Dimension(200, 200));
        this.setBorder(new TitledBorder(new EtchedBorder(),"Select options"));
        this.setLayout(new BorderLayout(0,0));
        this.add("North", createButtonPanel());
        this.add("Center",tablePanel);
        // The panel passed in replaces the empty JPanel the field was initialized with.
        this.contentPane=contentPane;
    }

    //for reading the parameter from the configuration file
    public void initialize()
    {
        try
        {
        	// The file name is relative, so it is resolved against the process working directory,
        	// not the classpath.
        	InputStream in=new FileInputStream("cconnect.conf");// the name of the configuration file is passed
			ResourceBundle rsBundle = new PropertyResourceBundle(in);

            String strButtons = rsBundle.getString("buttons");
            int intButton = Integer.parseInt(strButtons);
            // Keys are numbered from 1: with buttons=3 it reads button1/image1 through
            // button3/image3. A missing key or a non-numeric count throws and ends the read; the
            // catch below only prints, and entries added before that stay in the vectors.
            for(int i=1;i<intButton+1;i++)
            {
                vecButtonName.add(rsBundle.getString("button"+i));
                vecImageName.add(rsBundle.getString("image"+i));
            }

        }
        catch(Exception e)
        {
          System.out.println("Can't read the properties file. " +
                                 "Make sure properties file is in the CLASSPATH"+e);
        }
    }



    protected JComponent createButtonPanel()
    {
        JPanel UpperButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        btAddButton=new JButton[vecButtonName.size()];
        for(int i=0;i<vecButtonName.size();i++)
        {
            String strButtonName=(String)vecButtonName.elementAt(i);
            String strImageName=(String)vecImageName.elementAt(i);
            // Icons load from the image folder under the working directory: image1=send gives
            // image/send.jpg as the normal icon and image/sendd.jpg for the rollover and disabled
            // states.
            ImageIcon icImage=new ImageIcon("image"+java.io.File.separator+strImageName+".jpg",strButtonName);
            ImageIcon icImageDown=new ImageIcon("image"+java.io.File.separator+strImageName+"d.jpg");
            btAddButton[i] = new JButton(icImage);
            btAddButton[i].setRolloverIcon(icImageDown);
            btAddButton[i].setDisabledIcon(icImageDown);
            btAddButton[i].addActionListener(this);
            btAddButton[i].setBorder(BorderFactory.createLineBorder(Color.black));
            UpperButtonPanel.add(btAddButton[i]);
        }

        UpperButtonPanel.setBackground(backColor1);
        return UpperButtonPanel;
    }


    public JTable getTable()
    {
        return table;
    }
    Frame parent;

    public void actionPerformed(ActionEvent evt)
    {
       String strButtonName="";
       Vector vecSelectedRows=new Vector();
        // The cast holds because only the buttons built in createButtonPanel register this
        // listener.
        JButton source = (JButton)evt.getSource();
        for(int i=0;i<vecButtonName.size();i++)
        {
              // Each button is enabled again on every press, whichever one was clicked.
              btAddButton[i].setEnabled(true);
              if(source == btAddButton[i]){
		// Only the button whose reference equals the event source is handled; its configured name
		// picks the dialog.
		strButtonName=(String)vecButtonName.elementAt(i);
               try{
                 if(strButtonName.equals("queue"))
                    {
                    try
                    {

                      QueueSettings dlg = new QueueSettings(parent);
                      Dimension dlgSize = dlg.getPreferredSize();
                      Dimension frmSize = getSize();
                      Point loc = getLocation();
                      // Centres the dialog on this panel: a 200-wide panel at x=10 with a 100-wide
                      // dialog gives x = (200-100)/2 + 10 = 60. getLocation is relative to the
                      // parent container.
                      dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
                      // Modal, so show() blocks this handler until the dialog is closed.
                      dlg.setModal(true);
                      dlg.show();

                    }
                    catch (Exception ex)
                    {
                      System.out.println("error"+ex);
                    }



                    }
              // Not an else branch, but the two names differ, so at most one dialog opens per
              // press.
              if(strButtonName.equals("comport"))
            {
              try {
                CustomisedBox dlg = new CustomisedBox(parent);
                Dimension dlgSize = dlg.getPreferredSize();
                Dimension frmSize = getSize();
                Point loc = getLocation();
                dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,  (frmSize.height - dlgSize.height) / 2 +  loc.y);
                dlg.setModal(true);
                dlg.show();
              }
              catch (Exception ex)
              {
                System.out.println("Error"+ex);
              }
            }


        }catch(Exception e){}
          }
        }
    }


    public void createMessage(String strButtonName)
    {
    }


}
