/*
 * Polls the "oracle" database's SMS_CLIENT_BSF_VIEW for accounts opened after a cutoff kept in the
 * internal ALERTS table, and turns each usable row into a login SMS on the SendQueue. Each
 * processData call checks that senders are active and that connections exist. It then reads the
 * cutoff, queries newer rows oldest first, builds every Message, and sends them after the cursor
 * is drained. Finally it stores the last row's opening time as the new cutoff. The suspended and
 * downTime fields record connection failures and are exposed through the getters at the end.
 */
package com.elviren.smpp.app.db;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.util.db.Database;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsfAccountCreationMonitor extends Monitor {

	private static final Logger 	_log = new Logger(BsfAccountCreationMonitor.class.getName());

	private String[]				channelTypes	= new String[] {" ", " Telephone Trading", " Intranet Trading",
			" Desktop Trading", " Power of Attorney", " "};
	private String 				mobPrefix = "966";

	private QueueProducer 		producer 		= null;	
	private Database internalDb=null;
	private Database db = null;
	private boolean	processing	= false;
	private long	downTime	= 0L;
	private boolean suspended	= false;
	
	private SimpleDateFormat formatter = null;
	private String lastReadInfo =  null;

	/**
	 * Opens both database handles; if either fails, the monitor starts suspended with one interval
	 * added to downTime, but the producer is still created so a later poll can reconnect and send.
	 */
	public BsfAccountCreationMonitor() {
	    super("BsfAccountCreationMonitor");
	    formatter = new SimpleDateFormat("MM:dd:yyyy:HH:mm:ss");
	    lastReadInfo = "select LAST_READ from ALERTS where ALERT_ID=1";
		try {
			db = new Database("oracle");
			internalDb = new Database("derby-ext");
			suspended	= false;
		} catch(Exception e) {
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			downTime	+= getInterval();		
			suspended	= true;
		}
		producer 		= new QueueProducer("SendQueue", "Database");
	}

	protected void processData() {
	    	ResultSet rs = null;
	    	String msg = null;
	    	Message message = null;
	    	String name = null;
	    	String ename = null;
	    	String title = null;
	    	String lastReadData = null;
	    	String openedDate = null;
	    	String loginId = null;
	    	Timestamp scheduledDate	= null;
	    	Map data = new HashMap();
	    	Map info	= new HashMap();
	    	List bsfLoginIds = new ArrayList();	    	
	    	String query = "select ARABIC_NAME,\tENGLISH_NAME,\tSTATUS,\tLANGUAGE_ID,\tTITLE, MOBILE,\tBSF_CASH_ACCOUNT, TO_CHAR(OPENED_DATE_TIME,'mm:dd:yyyy:HH24:MI:SS') AS  \"DATE\" FROM SMS_CLIENT_BSF_VIEW ";
	    	
	    	// Expiry is now plus message-retry minutes; the default 1440 gives 1440 × 60 × 1000 =
	    	// 86,400,000 ms, one day after this poll.
	    	long validityPeriod = Calendar.getInstance().getTimeInMillis() + (Integer.parseInt(Configuration.getProperty("message-retry", "1440")) * 60 * 1000);
		
		if(InstanceManager.getActiveSendersCount() <= 0) {
			_log.info("system", "message.consumer.unavailable", "BsfAccountCreationMonitor Monitor");
			return;
		}
		
		String rowCount	= Configuration.getProperty("database-record-count");			
		
		// Get a fresh connection, if we don't have one
		try {
			// Both handles are reopened together whenever the oracle handle is missing or invalid;
			// the internal handle is not checked on its own.
			if (db == null || !db.isValid()) {
				db = new Database("oracle");
				internalDb = new Database("derby-ext");
			}
			suspended	= false;
		} catch(Exception e) {
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			downTime	+= getInterval();		
			suspended	= true;		
			db = null;
		}
		
		if(db == null) {
			// Return if there is no connection
			processing	= false;
			return;
		}
		
		// If the monitor is already processing data
		if(processing) {
			processing	= false;
			return;
		}
		try {
			processing	= true;
			// Caps the rows one poll can read at database-record-count, which has no default here.
			db.setMaxRows(Integer.parseInt(rowCount));
			
			// reading last read date and time from database
			rs = internalDb.query(lastReadInfo);
			// The cutoff comes from the single ALERTS row with ALERT_ID=1; a null LAST_READ throws
			// into the catch below, so nothing is sent and the cutoff is unchanged.
			if (rs != null && rs.next()) {
	                    scheduledDate = rs.getTimestamp(1);
	                    if(scheduledDate == null) {
	                        throw new Exception("Unable to read Date from Internal Database for BsfAccountCreationMonitor");
	                    }	
	            }
			
			// The Java pattern MM:dd:yyyy:HH:mm:ss matches Oracle's mm:dd:yyyy:HH24:MI:SS (Oracle
			// MI is minutes), so the cutoff string round-trips exactly.
			lastReadData = formatter.format(scheduledDate);
			// Ascending order makes the last row read the newest, which is the value written back
			// as the cutoff.
			query = query + " WHERE  OPENED_DATE_TIME > " + "to_date('"+ lastReadData +"','mm:dd:yyyy:HH24:MI:SS') ORDER BY OPENED_DATE_TIME ASC";
			
			rs = db.query(query);
			
		   	if (rs != null) {
                    while(rs.next()) {
                    	name = rs.getString("ARABIC_NAME");
                    	ename = rs.getString("ENGLISH_NAME");
                    	// LANGUAGE_ID 1 selects English; any other value, including a SQL NULL
                    	// read as 0, selects Arabic.
                    	String lang = rs.getInt("LANGUAGE_ID") == 1 ? "en" : "ar";
                    	title = rs.getString("TITLE");
                    	// openedDate is taken before the skip checks, so rows skipped for a
                    	// missing account or mobile still advance the cutoff.
                    	openedDate = rs.getString("DATE");
                    	loginId = rs.getString("BSF_CASH_ACCOUNT");
                    	if(loginId == null) {
                    		continue;
                    	}                    	
                    	
                    	String mobile = rs.getString("MOBILE");
        				// Ten characters is the minimum that keeps substring(1,10) below in range.
        				if(mobile == null || mobile.length() < 10 )
        				{						
        	                continue;	
        				}
        				
        				data.put("name", ename);
        				data.put("loginId", loginId);
        				data.put("lan", lang);
        				data.put("app", "bsflogin");
        				
        				boolean unicode = lang.equals("ar");
        				
        				// The info map is shared across rows and its three keys are overwritten
        				// each time, so it needs no clearing.
        				info.put("APPL", "bsflogin");
        				info.put("SRC", "DB");
        				info.put("LAN", unicode? "AR" : "EN");
        				
        				msg= MessageUtil.createMessage(data);
        				int datacoding = MessageUtil.getMessageDataCoding(unicode, "T");
        				// Drops the first character and keeps the next nine, so a leading 0
        				// followed by nine digits becomes 966 followed by those nine digits;
        				// characters after the tenth are dropped.
        				String mob = mobPrefix + mobile.substring(1,10);
        				message = new Message(mob, msg, lang, null, false, 0,null,"0", datacoding, 0, validityPeriod);
        				message.setInfoAsString(MessageUtil.getInfoAsString(info));
        				bsfLoginIds.add(message);
        				data.clear();
        				
                    }
                }           
		   	 
		   	// Messages are sent only after the whole result set is read, and sendMessage's result
		   	// is not checked here.
		   	for(int i = 0; i < bsfLoginIds.size(); i++) {
				producer.sendMessage((Message)bsfLoginIds.get(i));
				System.out.println("writing to internal Queue");
			}
		   	
		   // updating last successfully loaded last modified date, written as a JDBC timestamp
		   // (the form the ALERTS column takes); a poll that read no row keeps the cutoff
		   if(openedDate != null) {
		    internalDb.executeSql("update ALERTS set LAST_READ='" + new Timestamp(formatter.parse(openedDate).getTime()) + "' where ALERT_ID=1");
		   }
			bsfLoginIds.clear();
			
		} catch(Exception e) {
			e.printStackTrace();
			_log.warn("system", "database.process.error", new Object[] {e.getMessage()});
		}
		
		// Set false - So, another thread can process the record
		processing	= false;
	}
	
	public void start() {
	    // database-polling-interval is in seconds; the default 30 becomes 30,000 ms.
	    long interval	= Long.parseLong(Configuration.getProperty("database-polling-interval", "30")) * 1000L;
	    setInterval(interval);
	    new Thread(this).start();
	}
	
	public boolean isInternal() {
	    return false;
	}
	
	public void close() {
		producer.close();
	}
	
	public void setDownTime(long downTime)	{
		this.downTime	= downTime;
	}
	
	public long getDownTime() {
		return downTime;
	}
	
	public boolean isSuspended() {
		return suspended;
	}

}
