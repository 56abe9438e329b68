/*
 * Displays a result table in its own frame. The constructor hands its Vector to getReportTable,
 * which takes the first element as column headers and the rest as rows, then wraps a styled JTable
 * in a scroll pane.
 */
package com.elviren.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ReportWindow extends JFrame
{
    /**
     * The table goes into a new JFrame, repFrame, which is the window actually shown; this object
     * only receives the icon, loaded from a path relative to the working directory. Because pack
     * runs after setSize, the frame ends at its contents' preferred size rather than 400 by 600.
     */
    ReportWindow(Vector vResults)
    {
        JFrame repFrame = new JFrame("Report about messages sent");
        try
        {
            Image mainIconImage = Toolkit.getDefaultToolkit().getImage("image" + java.io.File.separator + "logo.gif");
            setIconImage(mainIconImage);
            repFrame.setIconImage(mainIconImage);
        }
        catch(Exception e){}
        JPanel reportPanel = new JPanel(new BorderLayout());
        
        JComponent rtable = getReportTable(vResults);
        reportPanel.add(rtable,java.awt.BorderLayout.CENTER);
        reportPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        repFrame.getContentPane().add(reportPanel);
        repFrame.setSize(400,600);
        repFrame.setResizable(false);
        repFrame.setVisible(true);
        repFrame.getContentPane().setBackground(Color.red);
        repFrame.setLocation(100,100);
        repFrame.pack();
        
    }

    // first element holds the column names, the rest are the rows
    protected JComponent getReportTable(Vector vResults)
    {
        Vector vReportRows = new Vector();
        // For example, three elements give one header Vector and two rows. The header needs at
        // least four names, since widths are set on columns 0 to 3.
        Vector vReportColumn = (Vector)vResults.elementAt(0);
        
        for(int i=1 ; i < vResults.size();i++)
        {
            vReportRows.addElement(vResults.elementAt(i));
        
        }
                

        JTable table = new JTable(vReportRows,vReportColumn);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(70);
        table.getColumnModel().getColumn(3).setPreferredWidth(400);
        // With auto-resize off, the preferred widths stay as set, and a wider table scrolls
        // horizontally inside the 600 by 200 viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setPreferredScrollableViewportSize(new Dimension(600, 200));
        Color tableColor = new Color(0,0,0);
        table.setBackground(Color.yellow);
        table.setForeground(tableColor);
        Font boldFont = table.getFont().deriveFont(Font.BOLD);
        table.setFont(boldFont);
        table.setGridColor(Color.black);
        table.setRowMargin(5);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setBackground(Color.yellow);
       return scrollPane;
    }


}
