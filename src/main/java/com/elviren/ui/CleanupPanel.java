/*
 * A Swing form that collects a source folder, a destination folder and a date range. It passes
 * them to LogCleanup.cleanLogs and shows either the returned message or the exception text in a
 * dialog. Each Browse button opens a directory-only chooser that starts in the working directory
 * and copies the chosen absolute path into its text field. The From date defaults to three months
 * before today. The To date takes whatever DatePanel's no-argument constructor gives. Before
 * cleanup, only empty path fields are rejected; any other typed text is passed through unchanged.
 */
package com.elviren.ui;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class CleanupPanel extends JPanel {
  String sourceDir = null;
  String destinationDir = null;

  /**
   * Accepts directories only, whatever their name, and reports a null description.
   */
  static class MyFilter extends FileFilter {
    final CleanupPanel owner;

    public boolean accept(File file) {
      String filename = file.getName();
      return file.isDirectory();
    }
    
    MyFilter(CleanupPanel panel) {
      owner = panel;
    }
    
    public String getDescription() {
      return null;
    }
  }

  public CleanupPanel() {
    initGUI();
  }
  private JTextField sourceFileText;
  private JTextField destinationFileText;
  private JButton sourceButton;
  private JButton destinationButton;
  private JButton cleanButton;
  private DatePanel fromDate;
  private DatePanel toDate;

  /**
   * Sets the Windows look and feel first; if it is unavailable, only a stack trace is printed and
   * the panel still builds with the default look.
   */
  public void initGUI() {
    try {
      try {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      
      Font labelFont = new Font("System", Font.PLAIN,12);      
      AnchorLayout thisLayout = new AnchorLayout();
      this.setLayout(thisLayout);
      sourceButton = new JButton();
      destinationButton = new JButton();
      cleanButton = new JButton();
      this.setPreferredSize(new Dimension(800, 600));
      sourceFileText = new JTextField();
      sourceFileText.setPreferredSize(new Dimension(200, 20));
      sourceButton.setText("Browse");
      sourceButton.setFont(labelFont);

      destinationFileText = new JTextField();
      destinationFileText.setPreferredSize(new Dimension(200, 20));
      destinationButton.setText("Browse");
      destinationButton.setFont(labelFont);

      // Each row's label, field and button share the same first and third constraint values, so
      // they line up as one band.
      this.add(new JLabel("Source File"),
          new AnchorConstraint(20, 200, 120, 20, 1, 1, 1, 1));
      this.add(sourceFileText, new AnchorConstraint(20, 700, 120, 220,
          1, 1, 1, 1));
      this.add(sourceButton, new AnchorConstraint(20, 900, 120, 720,
          1, 1, 1, 1));
      sourceButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          sourceButtonActionPerformed(evt);
        }
      });

      this.add(new JLabel("Destination File"),
          new AnchorConstraint(140, 200, 240, 20, 1, 1, 1, 1));
      this.add(destinationFileText, new AnchorConstraint(140, 700, 240, 220,
          1, 1, 1, 1));
      this.add(destinationButton, new AnchorConstraint(140, 900, 240, 720,
          1, 1, 1, 1));
      destinationButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          destinationButtonActionPerformed(evt);
        }
      });

      // default range starts three months back
      Calendar today = Calendar.getInstance();
      // Calendar is lenient, so out-of-range values roll over: in February (month 1) subtracting 3
      // gives -2, which becomes November of the previous year, and May 31 becomes February 31,
      // which rolls into early March.
      today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) - 3, today.get(Calendar.DATE));
      
      this.add(new JLabel("From Date"),
          new AnchorConstraint(260, 200, 380, 20, 1, 1, 1, 1));
      fromDate = new DatePanel(today.getTime());
      this.add(fromDate, new AnchorConstraint(260, 500, 380, 220,
          1, 1, 1, 1));
      this.add(new JLabel("To Date"),
          new AnchorConstraint(400, 200, 520, 20, 1, 1, 1, 1));
      toDate = new DatePanel();
      this.add(toDate, new AnchorConstraint(400, 500, 520, 220,
          1, 1, 1, 1));
      cleanButton.setText("Clean Up");
      cleanButton.setFont(labelFont);
      cleanButton.setPreferredSize(new Dimension(100, 20));
      this.add(cleanButton, new AnchorConstraint(540, 500, 640, 220,
          1, 1, 1, 1));
      cleanButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          cleanButtonActionPerformed(evt);
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only directories can be chosen despite the "Source File" title, and cancelling leaves the
   * field as it was.
   */
  protected void sourceButtonActionPerformed(ActionEvent evt) {
    try {
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(new File("."));
      chooser.setDialogTitle("Source File");
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      
      int returnVal = chooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        // The chooser's directory is printed for diagnostics, while the field receives the
        // selected folder's absolute path.
        System.out.println("getCurrentDirectory(): "
            + chooser.getCurrentDirectory());
        sourceFileText.setText(chooser.getSelectedFile().getAbsolutePath());
      }
      else {
        System.out.println("No Selection ");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Follows the same flow as the source chooser, but fills the destination field.
   */
  protected void destinationButtonActionPerformed(ActionEvent evt) {
    try {
      JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(new File("."));
      chooser.setDialogTitle("Destination File");
      
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = chooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        System.out.println("getCurrentDirectory(): "
            + chooser.getCurrentDirectory());
        destinationFileText.setText(chooser.getSelectedFile().getAbsolutePath());
      }
      else {
        System.out.println("No Selection ");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs the cleanup on the event thread that delivered the click, so the window does not respond
   * until cleanLogs returns.
   */
  protected void cleanButtonActionPerformed(ActionEvent evt) {
    try {
      LogCleanup cleaner = new LogCleanup();
      
      // Only an empty field is rejected; a path of spaces or a folder that does not exist still
      // reaches cleanLogs.
      if(sourceFileText.getText() == null||sourceFileText.getText().length() == 0) {
        JOptionPane.showMessageDialog(this, "Please specify a valid source folder");
        return;
      }
      if(destinationFileText.getText() == null||destinationFileText.getText().length() == 0) {
        JOptionPane.showMessageDialog(this, "Please specify a valid destination folder");
        return;
      }
      
      // The dates are passed as from then to, with no check that from comes first.
      String mesage = cleaner.cleanLogs(fromDate.getDate(), toDate.getDate(), sourceFileText.getText(), destinationFileText.getText());
      JOptionPane.showMessageDialog(this, "Cleanup completed successfully:"+mesage);
    } catch (Exception ex) {
      // Any failure, including one thrown inside cleanLogs, is shown with the exception's message,
      // which may be null.
      JOptionPane.showMessageDialog(this, "Could not complete cleanup: "+ex.getMessage());
      ex.printStackTrace();
    }
  }
}
