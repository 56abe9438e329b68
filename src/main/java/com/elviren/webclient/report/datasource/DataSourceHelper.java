/*
 * Turns daily pipe-delimited message log files into rows for reports. generateData asks
 * getFileList for one file per day in the range, then reads every line and drops those that fail
 * the role check, the date range or any of the optional filters given in the parameter map. Each
 * line that is kept becomes a MessageReportDataBean. The list is then returned as it is, summed
 * per service by processItems, or turned into campaign response rows by processCampaignLog,
 * depending on the report name. The static date formatters are shared, and generateData is
 * synchronized, so calls through it run one at a time.
 */
package com.elviren.webclient.report.datasource;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.JulianDateFormat;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.bo.BoCampaign;
import com.elviren.webclient.bo.BoEnumeration;
import com.elviren.webclient.data.DoCampaign;
import com.elviren.webclient.data.DoOption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataSourceHelper {

  private static final String TRANS_REPORT = "transSummary";
  private static final String SEG_REPORT = "segSummary";
  private static final String CAMP_REPORT = "campaignLog";

  /**
   * processItems matches these labels against bean status, ignoring case. ACC_STATUS also replaces
   * a raw "Accepted" status while lines are read.
   */
  private static final String ACC_STATUS = "Sent";
  private static final String REJ_STATUS = "Rejected";
  private static final String DEL_STATUS = "Received";
  private static final String REC_STATUS = "Delivered";
  private static final String EXP_STATUS = "Expired";

  /**
   * Base names of the daily files. A name becomes "<log-dir>/messages.<yyyy-MM-dd>.log" or
   * "<log-dir>/campaign.<yyyy-MM-dd>.log".
   */
  private static final String LOGFILE = "messages";
  private static final String CAMPLOGFILE = "campaign";
  private static JulianDateFormat formatter = new JulianDateFormat("yyyy-MM-dd");
  /**
   * Parses the first field of each line. A timestamp in any other layout throws, and that line is
   * skipped.
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  private static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
  private static Map comparators = null;

  /**
   * fromDate and toDate must be present in the map. Blank or absent filter values are ignored, and
   * only roleId is dereferenced without a null check. The result holds MessageReportDataBean
   * objects, or other bean types for the summary and campaign reports.
   */
  public static synchronized List generateData(String reportName,Map parameters) throws Exception{

    ArrayList messageItems = null;
    Date fromDate = (Date)parameters.get("fromDate");
    Date toDate = (Date)parameters.get("toDate");

    String group = (String)parameters.get("source");
    String segment = (String)parameters.get("department");
    String channel = (String)parameters.get("channel");
    String mobile = (String)parameters.get("mobile");
    String service = (String)parameters.get("service");
    String language = (String)parameters.get("language");
    String cptno = (String)parameters.get("cptno");
    String campaign = (String)parameters.get("campaign");
    String status = (String)parameters.get("status");
    String roleId = (String)parameters.get("roleId");
    String custgroup = (String)parameters.get("custgroup");

    // An empty "source" falls back to "custgroup", so either key can carry the group filter.
    if (group == null || group.equalsIgnoreCase("")) 
      group = custgroup;

    if (fromDate.after(toDate))
      throw new Exception("From Date is greater than To Date");

    List fileList = null;
    if (CAMP_REPORT.equalsIgnoreCase(reportName))
      fileList = getFileList(fromDate,toDate,CAMPLOGFILE);
    else 
      fileList = getFileList(fromDate,toDate,LOGFILE);

    String fileName = null;
    messageItems = new ArrayList();

    BufferedReader br = null;
    String line = null;
    String[] tokens = null;
    // This array is reused for every line. All twelve slots are rewritten before a bean is built,
    // so no value carries over from the previous line.
    String[] dataItem = new String[12];
    String info = null;
    MessageReportDataBean dataBean = null;
    String error = null;
    String dateString = null;
    Date messageDate = null;
    BoEnumeration boEnumeration = new BoEnumeration();
    // Maps an application id to a display name, which is used for column 7.
    Map templateMap = boEnumeration.getApplicationEnumerations();
    Map infoMap = null;
    System.out.println("Reading started "+System.currentTimeMillis());

    for (int i=0; i<fileList.size(); i++){
      int count = 0;
      try{

        fileName = (String)fileList.get(i);
        // Each file is opened as UTF-16 little-endian ("UnicodeLittle"). A missing day file is
        // reported and skipped, and the loop goes on to the next day.
        br = new BufferedReader (new InputStreamReader
	        (new FileInputStream(fileName),"UnicodeLittle"));

        while((line = br.readLine()) != null){

          if(line.trim().length() > 0){

	          try {
	            // Field layout: 0 is the timestamp, 1 the status, 3 the mobile number, 4 a
	            // key/value info block, 5 the message text, and 6 the reject reason.
	            tokens = line.split("\\|");

              // take the role from info
              info = tokens[4];
	            infoMap = MessageUtil.parseInfo(info);
              String role = (String)infoMap.get("ROLE");
              if (role == null) role = "";
              
	            // Only SUPERADMIN sees lines for every role. The campaign report skips the role
	            // check.
	            if(!roleId.equalsIgnoreCase("SUPERADMIN") &&
                 !role.equalsIgnoreCase(roleId) &&
                 !reportName.equalsIgnoreCase(CAMP_REPORT))continue;

	            dateString  = tokens[0];
	            messageDate = sdf.parse(dateString);

	            // Both bounds are inclusive, so a line stamped exactly at fromDate or toDate is
	            // kept.
	            if(messageDate.before(fromDate)  || messageDate.after(toDate)){
	              continue;
	            }
              
	            dataItem[0] = formatter.format(messageDate);
	            dataItem[1] = timeFormatter.format(messageDate);
              
	            dataItem[2] = tokens[1];
              if (dataItem[2] == null) dataItem[2] = "";
	            // The status filter is a substring test on the raw status, done before "Accepted"
	            // is renamed. For example, filter "Acc" keeps "Accepted" lines, which then show as
	            // "Sent", while filter "Sent" matches none of them.
	            if(status != null && status.trim().length() > 0){
	              if(dataItem[2].indexOf(status) < 0) continue;
	            }
              if ("Accepted".equals(dataItem[2])) 
                dataItem[2] = ACC_STATUS;
              
	            dataItem[3] = tokens[3];


	            // A substring match, so "555" keeps every number that contains 555.
	            if(mobile != null && mobile.trim().length() > 0){
                if(dataItem[3].indexOf(mobile) < 0) continue;
              }

	            info = tokens[4];
	            infoMap = MessageUtil.parseInfo(info);
	            dataItem[4] = (String)infoMap.get("DPT");
              if (dataItem[4] == null) dataItem[4] = "";

	            if(segment != null && segment.trim().length() > 0){
	              if(dataItem[4].indexOf(segment) < 0) continue;
	            }

	            dataItem[5] = (String)infoMap.get("LAN");
	            // Language and service (below) need an exact match, ignoring case. Department,
	            // source and CPT use substring matches.
	            if(language != null && language.trim().length() > 0){
                if(!dataItem[5].equalsIgnoreCase(language))continue;
              }

	            dataItem[6]  = (String)infoMap.get("SRC");
	            if(group != null && group.trim().length() > 0){
	              if(dataItem[6].indexOf(group) < 0) continue;
	            }

	            String appId = (String)infoMap.get("APPL");
	            // For example, appId "12" with no entry in templateMap gives "12-null".
	            dataItem[7] = appId + "-" + templateMap.get(appId);

	            if(service != null && service.trim().length() > 0){
                if(!appId.equalsIgnoreCase(service)) continue;
              }

	            dataItem[8] = (String)infoMap.get("CPT");
              if (dataItem[8] == null) dataItem[8] = "";

	            if(cptno != null && cptno.trim().length() > 0){
	              if(dataItem[8].indexOf(cptno) < 0) continue;
	            }

	            dataItem[9] = (String)infoMap.get("CHN");

	            dataItem[10] = tokens[5];
	            // A rejected line carries its reason in parentheses, for example "HELLO(timeout)".
	            if(REJ_STATUS.equals(dataItem[2])) {
	              dataItem[10] += "(" + tokens[6] + ")";
	            }
              
	            dataItem[11] = (String)infoMap.get("CMP");
              if (dataItem[11] == null) dataItem[11] = "";

                // An empty campaign value or "ALL" keeps the line. Any other value must be a
                // prefix of the message text, ignoring case.
                if ((campaign != null && campaign.trim().length() > 0  &&
                    campaign.equalsIgnoreCase("ALL")) ||
                    (campaign == null || campaign.trim().length() <= 0 ||
                    dataItem[10].toUpperCase().startsWith(campaign.toUpperCase()))){
	                  // The constructor takes the columns in a different order from the array
	                  // indices, so keep both in step when changing either.
	                  dataBean =  new MessageReportDataBean(dataItem[0], dataItem[1],
                      dataItem[3],dataItem[6], dataItem[4], dataItem[9], dataItem[10],
                      dataItem[2], dataItem[7],dataItem[8],dataItem[11]);
	                  messageItems.add(dataBean);
                }

	          }
	          catch (Exception e) { 
	            // A malformed line (too few fields, a bad timestamp, a missing info key) is logged
	            // and skipped without stopping the file.
	            System.out.println("Ignoring line : "+line+" reason:");
	            e.printStackTrace();
	          }//End catch

          }//End line

        } // end  while - end of reading a file

      }//end try
      catch(FileNotFoundException fnfe){ 
        System.out.println("File not found"+fnfe);
      }//end catch
      catch(Exception e){ 
        System.out.println("Unable to process data for file"+ fileName+
        " " + e); 
        e.printStackTrace();
      }//end catch
      finally {
        if (br != null) br.close();
      }
      System.out.println("Reading finished "+System.currentTimeMillis());
    }//for all log files for the reporting period

    // "messageLog", a null name and any other unmatched name all return the filtered list
    // unchanged.
    if ("messageLog".equals(reportName)) { 
      return messageItems;
    }

    if(TRANS_REPORT.equalsIgnoreCase(reportName)) { 
      return processItems(reportName, messageItems);
    }

    if(CAMP_REPORT.equalsIgnoreCase(reportName)) { 
      return processCampaignLog(messageItems);
    }

    return messageItems;

  }//end generateData

  /**
   * Sorts the beans so that messages sharing a first word sit together, and collects each first
   * word as a campaign key. It loads the options and text for each campaign, then emits one
   * CampaignReportDataBean per message with the chosen option resolved to its text.
   */
  private static List processCampaignLog(List messageItems) throws Exception {
    List modifiedItems = new ArrayList();
    if (messageItems.size() < 1) return modifiedItems;

    //1. Store first campaign
    String newMessage = null;
    String oldMessage = null;
    String[] messages = null;

    Map optionMap = new HashMap();
    Map textMap = new HashMap();
    // Campaign values are never null here, because they default to "", so the sort orders by
    // message text alone.
    Collections.sort(messageItems,new CampaignComparator());

    BoCampaign campaign = new BoCampaign();
    List distinctKeys = new ArrayList();

    oldMessage = ((MessageReportDataBean)messageItems.get(0)).getMessage();
    oldMessage = oldMessage.toUpperCase();
    // The campaign key is the first space-separated word, in upper case.
    oldMessage = oldMessage.split(" ")[0];

    for(int i=0; i< messageItems.size(); i++){

      newMessage = ((MessageReportDataBean)messageItems.get(i)).getMessage();
      newMessage = newMessage.toUpperCase();
      newMessage = newMessage.split(" ")[0];

      // A key is recorded each time the first word changes. If the case-sensitive sort separates
      // two runs of the same word, the key appears twice, and the second lookup just overwrites
      // the same map entries.
      if(!newMessage.equalsIgnoreCase(oldMessage)){
        distinctKeys.add(oldMessage);
        oldMessage = newMessage;
      }
      
    }//end for

    // The last run has no following change, so it is added here.
    distinctKeys.add(oldMessage);

    for(int i=0; i< distinctKeys.size(); i++){
      DoCampaign doCampaign = campaign.
      findCampaignByResponse((String)distinctKeys.get(i));
      Map options = new HashMap();
      // Option indexes are stored in upper case so that they match the upper-cased second word of
      // a message.
      for(int j=0; j < doCampaign.getCampOptions().size(); j++){
        options.put(((DoOption)doCampaign.getCampOptions().get(j)).
        getOptionIndex().toUpperCase(),
        ((DoOption)doCampaign.getCampOptions().get(j)).getOptionText());
      }//end for j
      optionMap.put((String)distinctKeys.get(i),options);
      textMap.put((String)distinctKeys.get(i),doCampaign.getCampText());
    }//end for i

    MessageReportDataBean bean = null;
    String response = null;
    for(int i=0; i< messageItems.size(); i++){

      bean = (MessageReportDataBean)messageItems.get(i);
      oldMessage = bean.getMessage();
      oldMessage = oldMessage.toUpperCase();
      messages = oldMessage.split(" ");

      // A one-word message is its own response. Otherwise the second word selects the option text.
      // For example, "POLL 2" with option "2"="Yes" gives "Yes".
      if(messages.length == 1 ){
        response = messages[0];
      } else {
        response = (String)((Map)optionMap.get(messages[0])).get(messages[1]);
      }

      // If no option matches, the response is the remaining words, each followed by a space. "POLL
      // HI THERE" gives "HI THERE ".
      if(response == null){
        response = "";
        for(int k=1; k < messages.length; k++){
          response += messages[k] + " ";
        }//end for k
      }
      
      modifiedItems.add(new CampaignReportDataBean(bean.getMobile(),response,
      messages[0],(String)textMap.get(messages[0]),
      bean.getDate(),bean.getTime()));
    }//end for i

    return modifiedItems;
    
  }//end processCampaignLog

  /**
   * Sorts by service and walks the list, keeping five status counters. Each time the service
   * changes, a TransactionReportDataBean is emitted and the counters are reset.
   */
  private static List processItems(String reportName, List messageItems){

    List modifiedItems = new ArrayList();
    if (messageItems.size() < 1) return modifiedItems;

    int smsCountAcc = 0;
    int smsCountRej = 0;
    int smsCountDel = 0;
    int smsCountRec = 0;
    int smsCountExp = 0;

    String current = null;

    Collections.sort(messageItems,new TransactionComparator());

    if (TRANS_REPORT.equals(reportName)) {
      current = ((MessageReportDataBean) messageItems.get(0)).getService();
      for(int i=0; i< messageItems.size(); i++){
        // A service change closes the previous run. Its counts are emitted before the counters are
        // reset for the new service.
        if(!current.equalsIgnoreCase(((MessageReportDataBean)messageItems.
        get(i)).getService())){
          modifiedItems.add(new TransactionReportDataBean(current,smsCountAcc,
          smsCountRej,smsCountDel,smsCountRec,smsCountExp));
          current = ((MessageReportDataBean)messageItems.get(i)).getService();
          smsCountAcc = 0;
          smsCountRej = 0;
          smsCountDel = 0;
          smsCountRec = 0;
          smsCountExp = 0;
        }//end if

        // A status that matches none of the five labels is counted nowhere, but its service still
        // gets a row.
        if(ACC_STATUS.
        equalsIgnoreCase(((MessageReportDataBean)messageItems.get(i)).getStatus()))
          smsCountAcc++;

        if(REJ_STATUS.
        equalsIgnoreCase(((MessageReportDataBean)messageItems.get(i)).getStatus()))
          smsCountRej++;

        if(DEL_STATUS.
        equalsIgnoreCase(((MessageReportDataBean)messageItems.get(i)).getStatus()))
          smsCountDel++;

        if(REC_STATUS.
        equalsIgnoreCase(((MessageReportDataBean)messageItems.get(i)).getStatus()))
          smsCountRec++;

        if(EXP_STATUS.
        equalsIgnoreCase(((MessageReportDataBean)messageItems.get(i)).getStatus()))
          smsCountExp++;

      }//end for

      // The final run never sees a service change, so it is emitted after the loop.
      modifiedItems.add(new TransactionReportDataBean(current,smsCountAcc,
      smsCountRej,smsCountDel,smsCountRec,smsCountExp));
      return modifiedItems;
    }

    return messageItems;

  }//end processItems

  /**
   * Returns one path per day, "<log-dir>/<logfile>.<yyyy-MM-dd>.log", and always at least one.
   * Each step keeps fromDate's time of day, so the last day is also listed when toDate's time is
   * earlier.
   */
  private static List getFileList(Date fromDate, Date toDate,String logfile) {
    List dateList = new ArrayList();
    List fileList = new ArrayList();
    Calendar cal = Calendar.getInstance();

    do{
      dateList.add(formatter.format(fromDate));

      // Get next day
      cal.setTime(fromDate);
      // Calendar.add rolls over month and year ends, for example from day 31 to day 1 of the next
      // month.
      cal.add(Calendar.DATE, 1);
      fromDate = cal.getTime();

    }while (!fromDate.after(toDate) || formatter.format(fromDate).equals(formatter.format(toDate)));

    // Generate file list
    String logDir = Configuration.getProperty("log-dir");
    String formattedDate = null;
    StringBuffer buffer = null;

    for (int i=0; i<dateList.size(); i++) {
      formattedDate = (String)dateList.get(i);
      buffer = new StringBuffer();
      fileList.add(buffer.append(logDir).append(File.separator).
      append(logfile).append(".").append(formattedDate).append(".log").toString());
    }

    return fileList;

  }//end getFileList

}//End Class
