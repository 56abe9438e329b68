/*
 * Orders beans by service name with case-sensitive String comparison, so that processItems sees
 * each service as one run.
 */
package com.elviren.webclient.report.datasource;

import java.util.Comparator;

public class TransactionComparator implements Comparator{

  public int compare(Object obj1, Object obj2){

    MessageReportDataBean db1 = (MessageReportDataBean)obj1;
    MessageReportDataBean db2 = (MessageReportDataBean)obj2;

    return db1.getService().compareTo(db2.getService());
 
  }//end compare

}//End class
