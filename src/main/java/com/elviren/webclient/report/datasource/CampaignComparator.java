package com.elviren.webclient.report.datasource;

import java.util.Comparator;

/**
 * Orders report rows by message text, for grouping replies by campaign keyword.
 */
public class CampaignComparator implements Comparator{
  
  public int compare(Object obj1, Object obj2){

    MessageReportDataBean db1 = (MessageReportDataBean)obj1;
    MessageReportDataBean db2 = (MessageReportDataBean)obj2;

    // Beans with no campaign come first and count as equal among themselves; otherwise order
    // follows message text.
    if (db1.getCampaign() != null && db2.getCampaign() != null)
      return db1.getMessage().compareTo(db2.getMessage());
    else
      return (db1.getCampaign() == null ? 0 : 1) - (db2.getCampaign() == null ? 0 : 1);
    
  }//end compare

}//End class
