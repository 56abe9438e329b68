package com.elviren.webclient.report.datasource;

import java.util.Comparator;

/**
 * Orders report rows by message text, for grouping replies by campaign keyword.
 */
public class CampaignComparator implements Comparator{
  
  public int compare(Object obj1, Object obj2){

    MessageReportDataBean db1 = (MessageReportDataBean)obj1;
    MessageReportDataBean db2 = (MessageReportDataBean)obj2;

    // When either bean has no campaign, the pair counts as equal; otherwise order follows message
    // text.
    if (db1.getCampaign() != null && db2.getCampaign() != null)
      return db1.getMessage().compareTo(db2.getMessage());
    else
      return 0;
    
  }//end compare

}//End class
