/*
 * Table model backed by a Vector of row Vectors, with every cell editable. The Vector constructor
 * takes element 0 as header names, keeps its first three behind an added Select column, and uses
 * the remaining elements as rows; the other constructors start with no rows or columns.
 */
package com.elviren.ui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class MyTableModel extends AbstractTableModel {
	Vector vResults1 = new Vector();
	Vector vColumn1 = new Vector();
	String strName = "";
	MyTableModel() {
	}

        MyTableModel(String strName){
                this.strName = strName;
        }
	MyTableModel(Vector vResults,String strTableName) {
		Vector vecColName = (Vector) vResults.elementAt(0);
		vColumn1.addElement("Select");
		for (int i = 0; i < 3; i++) {
			vColumn1.addElement(vecColName.elementAt(i));
		}
		for (int j = 1; j < vResults.size(); j++) {
			vResults1.addElement(vResults.elementAt(j));
		}
                this.strName = strTableName;
	}

        public int getColumnCount() {
                return vColumn1.size();
        }

        public int getRowCount() {
                return vResults1.size();
        }

        public String getColumnName(int col) {
                return (String) vColumn1.elementAt(col);
        }

        /**
         * Column numbers index straight into each row vector, so cell 0 of a row belongs to the
         * Select column.
         */
        public Object getValueAt(int row, int col) {

                return ((Vector) vResults1.elementAt(row)).elementAt(col);
        }

        /**
         * The column type is taken from row 0, so it is only defined when at least one row exists.
         */
        public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
                return true;
        }

        /**
         * Listeners are notified so the view repaints the changed cell.
         */
        public void setValueAt(Object value, int row, int col) {
                ((Vector) vResults1.elementAt(row)).set(col, value);
                fireTableCellUpdated(row, col);
        }
        public String getTableName(){
                return strName;
        }
}
