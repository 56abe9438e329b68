/*
 * Builds a status snapshot of the SMS gateway and turns recent system-log lines into error
 * entries. findStatus fills one DoStatus from three sources in turn: status counts from today's
 * message log, a pending-row count from the outbound message table, and service, session and queue
 * figures from the local QuickServer admin port. I/O failures on the log, and any exception from
 * the database or admin calls, are caught and printed, leaving fallback values for that source
 * while the later sources still run. getStatus and getSessions split the same admin reply into
 * service and session maps. findErrorLog parses the tail of system.log into DoErrorLog entries.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.data.DoErrorLog;
import com.elviren.webclient.data.DoStatus;
import com.elviren.webclient.util.ServiceStatus;
import com.elviren.webclient.util.db.Database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.quickserver.net.qsadmin.QSAdminAPI;

public class BoStatus {
    
	/**
	 * Shared parser for the leading timestamp field of system-log lines in findErrorLog; the
	 * pattern must match how those lines are written.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    public DoStatus findStatus(){
    	DoStatus status = new DoStatus();
    	
    	int accepted = 0;
        int rejected = 0;
        int delivered = 0;
        int received = 0;
        int oldTotal = 0;
        int newTotal = 0;
        
        BufferedReader br = null;
        String file = null;
		try {
			// Loads Configuration only if nothing has loaded it yet, so that log-dir and
			// database-table are readable by the steps below.
			if(!Configuration.isLoaded())
			Configuration.load(true, "derby-ext");
			
			file= getFileName();
			// The message log is decoded with Java's UnicodeLittle charset (UTF-16 little-endian);
			// a mismatched charset would make every line fail the token checks and leave all
			// counts at zero.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UnicodeLittle"));
			
            String line = null;
            String[] tokens = null;

            while ((line = br.readLine()) != null) {
                if (line.trim().length() > 0) {
                    // Lines are pipe-separated with the status word in the second field, and a
                    // line needs at least three fields to count: "ts|Accepted|id" counts as
                    // accepted, while "ts|Accepted" is ignored.
                    tokens = line.split("\\|");
                    if (tokens.length > 2) {
                        if ("Accepted".equals(tokens[1])) {
                            accepted++;
                        }
                        if ("Rejected".equals(tokens[1])) {
                            rejected++;
                        }
                        if ("Received".equals(tokens[1])) {
                            received++;
                        }
                        if ("Delivered".equals(tokens[1])) {
                            delivered++;
                        }
                    }
                }
            }
            status.setReceivedCount(received);	
            // Accepted lines are reported as the sent count.
            status.setSentCount(accepted);
            status.setRejectedCount(rejected);
            
            // Throughput is computed by MessageUtil from the same day's log path.
            long throughput = MessageUtil.getCurrentThroughput(file);
            status.setThroughput(throughput);
            
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();			
		} finally {
            try {
                // Runs whatever happened above; any exception from closing, including when br was
                // never assigned because the file did not open, is ignored here.
                br.close();
                br = null;
            } catch (Exception e) {

            }
        }         
        
        
        // pending count in db
        
        int recordCount = -1;
		Database database = null;
		StringBuffer buffer = new StringBuffer("");
        
		// Counts outbound rows with a priority above -1 and SMS_STATUS 0. The table name comes
		// from the database-table property, and the parenthesised index clause is sent as part of
		// the SQL text, so the target database must accept that syntax.
		buffer.append("SELECT COUNT(PRIORITY_LEVEL) FROM ")
			  .append(Configuration.getProperty("database-table"))
			  .append("(index TblOutMsgs_003) ")
			  .append("WHERE PRIORITY_LEVEL > -1")
			  .append(" ")
			  .append("and SMS_STATUS=0");
		
		try {
			
			// Opened with the name sybase, unlike the no-argument Database used by the template
			// code.
			database = new Database("sybase");
			ResultSet rs = database.query(buffer.toString());
				
			// -1 marks a failed query and 0 an empty result, so callers can tell an error from
			// having no pending rows.
			if (rs.next()) {
				recordCount = rs.getInt(1);
			} else {
				recordCount = 0;
			}
			
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			recordCount =  -1;
		} finally {
			if (database!=null) {
				database.close();
			}
		}

        status.setPendingCountStar(recordCount);
        
        // pending count in client connector

        String countPending = "0";
        Map statusMap = new HashMap();
        Map sessionMap = new TreeMap();
        
        try{
	        // Both admin commands are sent within one logged-on session before logoff, and the
	        // listService reply feeds both maps; if logon fails, countPending stays "0" and both
	        // maps stay empty.
	        QSAdminAPI qsAdminApi = new QSAdminAPI("127.0.0.1", 12002);
	        if(qsAdminApi.logon()){
	        	String info = qsAdminApi.sendCommand("listService server");
	        	countPending = qsAdminApi.sendCommand("countmessages server");
	        	qsAdminApi.logoff();
	        	statusMap = getStatus(info);
	        	sessionMap = getSessions(info);
	        }else{
	        qsAdminApi.close();
	        }
        }catch(Exception e){
        	// On any exception the maps become null rather than empty, so setServerStatus and
        	// setSessionStatus may receive null.
        	statusMap = null;
        	sessionMap = null;
        	e.printStackTrace();
        }
        
        // countPending must be plain numeric text from the countmessages command; anything else
        // makes parseLong throw out of findStatus.
        status.setPendingCountCC(Long.parseLong(countPending));
        status.setServerStatus(statusMap);
        status.setSessionStatus(sessionMap);
        
    	return status;
    }
    
    /**
     * Splits the admin reply on | and keeps the entries ServiceStatus classifies as services,
     * mapping service name to status text; a repeated name keeps its last entry.
     */
    private Map getStatus(String status){
    	Map serviceStatus = new HashMap();
    	String[] services = status.split("\\|");
        ServiceStatus service = null;
        
        for(int i=0;i<services.length;i++){
        	service = ServiceStatus.parseStatus(services[i]);
        	if(service.isService()){
        		serviceStatus.put(service.getServiceName(), String.valueOf(service.getStatus()));			
        	}
        }
        
        return serviceStatus;
    }
    
    /**
     * Same parsing as getStatus but keeps session entries, in a TreeMap so sessions come out
     * sorted by name.
     */
    private Map getSessions(String status){
    	Map serviceStatus = new TreeMap();
    	String[] services = status.split("\\|");
        ServiceStatus service = null;
        
        for(int i=0;i<services.length;i++){
        	service = ServiceStatus.parseStatus(services[i]);
        	if(service.isSession()){
        		serviceStatus.put(service.getServiceName(), String.valueOf(service.getStatus()));			
        	}
        }
        
        return serviceStatus;
    }
    
    /**
     * Builds log-dir, the platform separator, then messages.<yyyy-MM-dd>.log from the current date
     * in the default time zone, so the counts start over when the date changes.
     */
    private String  getFileName(){
		java.util.Date today = null;
		java.util.Date date = null;
		SimpleDateFormat df = null;
		String fromDate = "";
					
		date = Calendar.getInstance().getTime();
		df = new SimpleDateFormat("yyyy-MM-dd");
		today = new java.util.Date(date.getTime());
		fromDate = df.format(today);
		
		String logDir = Configuration.getProperty("log-dir");
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		buffer.append(logDir)
			  .append(File.separator)
			  .append("messages")
			  .append(".").append(fromDate)
			  .append(".log");
				
		return buffer.toString();
    }
    
	/**
	 * The system log has a fixed name, system.log, under log-dir.
	 */
	private static String  getErrorFileName(){		
		String logDir = Configuration.getProperty("log-dir");
		StringBuffer buffer = null;
		
		buffer = new StringBuffer();
		buffer.append(logDir)
			  .append(File.separator)
			  .append("system")
			  .append(".log");
			
						
		return buffer.toString();
	}
    
    public List findErrorLog(){
    	String file =  null;    	
    	List errorLogList = new ArrayList();
    	DoErrorLog doError = null;
    	
        // Takes the last 20 lines of the system log as US-ASCII text; the loop reads them from the
        // end of the list, so the result is in reverse of the order getLastLines returns.
        List errorList = MessageUtil.getLastLines(getErrorFileName(), 20, "us-ascii");
        String error = null;
        String[] errorArray = null;
        int last;
        for(int i=0;i<errorList.size();i++){
        	doError = new DoErrorLog();
        	try{
		        error = (String) errorList.get(errorList.size() - (i+1));
		        // Fields 0, 1, 2 and 4 of the pipe-separated line hold timestamp, thread, type and
		        // message text.
		        errorArray = error.split("\\|");
		        
		        doError.setErrorDate(formatter.parse(errorArray[0]));
		        doError.setThread(errorArray[1]);
		        doError.setType(errorArray[2]);
		        doError.setDetailedText(errorArray[4]);
		        // Short text is at most the first 100 characters: a 250-character message keeps
		        // characters 0 to 99, and a 40-character one is kept whole.
		        last = (errorArray[4].length() < 100) ? errorArray[4].length() : 100;
		        doError.setShortText(errorArray[4].substring(0, last));
		        errorLogList.add(doError);
        	}catch(ParseException e){
        		// A line whose timestamp does not parse is printed and left out of the result.
        		e.printStackTrace();
        	}
        }
    
    	return errorLogList;
    }
}
