/*
 * Polls a configurable table in the "sybase" database for rows with SMS_STATUS 0 and turns each
 * row into a Message. Rows are taken in falling priority order and capped at
 * database-record-count. Each row is sorted into invalid, valid or expired. Only valid rows that
 * the SendQueue producer accepts are marked PROCESSED. Expired and invalid rows are marked with
 * their own codes, and all marks go out in one batched update with the shared pickup time. Rows
 * the producer rejects keep status 0 and are read again on the next poll. The suspended and
 * downTime fields record connection failures for the getters at the end.
 */
package com.elviren.smpp.app.db;

import com.elviren.ccserver.handoff.MsgHandoff;
import com.elviren.ccserver.handoff.XMLMsgsAdaptor;
import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.MessageConstants;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.util.db.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DatabaseMonitor extends Monitor {

	private static final Logger _log = new Logger(DatabaseMonitor.class.getName());

	/**
	 * Status codes written to SMS_STATUS; the query reads only rows still at 0.
	 */
	private static final int PROCESSED = 1;
	private static final int EXPIRED = 2;
	private static final int INVALID = 9;
	
	private String sourceTable= null;
	private DataSource dataSource = null;
	
	//valid, expired and error messages
	private List expired = null;
	private List valid = null;
	
	QueueProducer producer = null;
	Database database = null;
	
	
	private boolean processing = false;
	private long downTime	= 0L;
	private boolean suspended	= false;

	public DatabaseMonitor() {
		super("DatabaseMonitor");		
		
		// database-table names the source table and is spliced directly into both the select and
		// the update.
		this.sourceTable = Configuration.getProperty("database-table");		
			
		try {
			database = new Database("sybase");
			suspended	= false;			
		} catch(Exception e) {
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			downTime	+= getInterval();		
			suspended	= true;
		}
		
		// The producer is created even when the connection fails, so a later poll can reconnect
		// and send.
		producer = new QueueProducer("SendQueue", "Database");		
	}

	protected void processData() {
		String msg= null;	
		Message message = null;

		boolean readSuccessful = false;
		String author = null;
		
		// We should not pick up messages from source table if there are no senders available.
		if(InstanceManager.getActiveSendersCount() <= 0) {
			_log.info("system", "message.consumer.unavailable", "STAR Monitor");
			return;
		}

		String rowCount	= Configuration.getProperty("database-record-count");			
		
		// Get a fresh connection, if we don't have one
		try {			
			if (database == null || !database.isValid()) {
				database = new Database("sybase");				
			}
			
			suspended	= false;
		} catch(Exception e) {
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			downTime	+= getInterval();		
			suspended	= true;
			database = null;
		}
		
		if(database == null) {
			processing	= false;
			return;
		}
		
		// If the monitor is already processing data
		if(processing) {
			processing	= false;
			return;
		}					
		
		try {
			
			List validMessages = new ArrayList();
			List expiredMessages = new ArrayList();
			List invalidMessages = new ArrayList();
			
			processing	= true;
			StringBuffer download = new StringBuffer("");
			// Sybase's set rowcount limits the select to the configured count and is reset to 0
			// afterwards so later statements on the connection are not limited; setMaxRows below
			// applies the same cap at the JDBC level.
			download.append("set rowcount ").append(Integer.parseInt(rowCount)).append(" ");
			
			// Index hint that makes Sybase read the table through TblOutMsgs_003.
			download.append("SELECT * FROM ").append(sourceTable).append("(index TblOutMsgs_003) ");
			download.append("WHERE PRIORITY_LEVEL > -1");
			download.append(" ");
			download.append("and SMS_STATUS=0 ORDER BY PRIORITY_LEVEL DESC");
			download.append(" ");
			download.append("set rowcount 0");
			
			database.setMaxRows(Integer.parseInt(rowCount));
			
			ResultSet rs 	= database.query(download.toString());
			
			// One pickup time is taken per poll and stamped on every row updated in this batch.
			Timestamp pickupDate= new Timestamp(Calendar.getInstance().getTime().getTime());
			
        	Map info 		= new HashMap();
        	Timestamp scheduledDate	= null;
        	
        	String scheduleDateStr = null;
        	
			while(rs.next()) {					
				Map data = null;
				boolean templateError = false;

				// Get the required credentials				
				String messageIndex= rs.getString("UNIQUE_ID");
				int appid = rs.getInt("APPLN_ID");					
				String mobile = rs.getString("SMS_RECIPIENT");
				
				// When the recipient contains a plus sign, the first character is removed, so
				// "+12345" becomes "12345".
				if(mobile.indexOf("+") != -1) {
					mobile = mobile.substring(1, mobile.length());
				}
				// 1 - Unicode, 0=normal
				boolean unicode = rs.getInt("SMS_TYPE") != 0;							
				String lang	= unicode ? "ar" : "en";
				msg = rs.getString("SMS_MESSAGE");					
				int priority = rs.getInt("PRIORITY_LEVEL");					
				scheduledDate = rs.getTimestamp("SCHEDULED_DATE");
				boolean registeredDel = rs.getBoolean("CONFIRM_REQD");						
				
				author = rs.getString("SMS_AUTHOR");
				
				// Template messages are built from the XML handoff
				if("template".equalsIgnoreCase(author)) {
					try {						
						MsgHandoff handoff = XMLMsgsAdaptor.generateSingleMessage(msg);
						if("N".equalsIgnoreCase(handoff.getType())) {
							msg = handoff.getText();
						}	
						
						if("T".equalsIgnoreCase(handoff.getType())) {							
    						data = handoff.getParams();    						
    						data.put("lan", lang);
    						data.put("app", "" + appid);
    						
    						msg= MessageUtil.createMessage(data);
    					}
					} catch(Exception e) {						
						_log.warn("system", "template.error", new String[] {msg, e.getMessage()});
						// marked invalid below rather than sent as its markup
						templateError = true;
					}
				} else {
					// Read message data off SMS_SMART_DATA1 and SMS_SMART_DATA2
					String tmp = rs.getString("SMS_SMART_DATA1") + rs.getString("SMS_SMART_DATA2");
					
					if(unicode) {						
						msg = MessageUtil.ucsToJava(tmp);
					}
				}

				long validity = rs.getLong("VALIDITY_TIME");				
				Timestamp smsDateTime = rs.getTimestamp("SMS_TIMEANDDATE");
				scheduleDateStr = MessageConstants.UTCformatter.format(scheduledDate);
				
				int datacoding = MessageUtil.getMessageDataCoding(unicode, "T");
				
				// VALIDITY_TIME is in minutes; a value of 60 with SMS_TIMEANDDATE at time T gives
				// T + 3,600,000 ms, the same limit validMessage checks.
				long validityPeriod = smsDateTime.getTime() + (validity * 60L * 1000L);
				
				message = new Message(mobile.trim(), msg.trim(), lang, scheduleDateStr, registeredDel, priority, "",messageIndex, datacoding, 0, validityPeriod);					
		        
		        // The info map is reused across rows, and its three keys are overwritten for each
		        // message.
		        info.put("APPL", new Integer(appid));
		        info.put("SRC", "STAR");
		        info.put("LAN", unicode? "AR" : "EN");
		        
		        message.setInfoAsString(MessageUtil.getInfoAsString(info));
		        
		        // This recipient, and a template row that could not be built, are flagged INVALID
		        // before the expiry check, so they are never queued.
		        if("966500000000".equals(mobile) || templateError) { // invalid message
		        	invalidMessages.add(message);
		        } else if(validMessage(smsDateTime, validity)) { // valid message
		        	validMessages.add(message);	
		        } else { // expired
		        	expiredMessages.add(message);		    		        	
		        }						
				
			}
			
			// Close the cursor
			rs.close();
			// A single prepared update serves all three groups; each addBatch records one row's
			// parameters, and the batch runs once at the end.
			PreparedStatement upd = database.createPreparedStatement(new StringBuffer("Update ").append(sourceTable).append(" set PICKUP_DT=?, SMS_STATUS=? where UNIQUE_ID=?").toString());
			try {				
				
				int[] result = null;
				for(int i = 0; i < expiredMessages.size(); i++) {
					message = (Message)expiredMessages.get(i);
					upd.setTimestamp(1, pickupDate);
					upd.setInt(2, EXPIRED);
					upd.setString(3, message.getId());
					upd.addBatch();					
				}
				
				for(int i = 0; i < invalidMessages.size(); i++) {
					message = (Message)invalidMessages.get(i);
					upd.setTimestamp(1, pickupDate);
					upd.setInt(2, INVALID);
					upd.setString(3, message.getId());
					upd.addBatch();					
				}
				
				for(int i = 0; i < validMessages.size(); i++) {
					message = (Message)validMessages.get(i);
					
					// A message the producer refuses gets no update, so it stays at status 0 and
					// is picked up again next poll.
					if(producer.sendMessage(message)) {
						upd.setString(3, message.getId());
						upd.setTimestamp(1, pickupDate);
						upd.setInt(2, PROCESSED);					
						upd.addBatch();
					}
				}
				
				// result has one entry per batched row, so its length is the number of rows marked
				// this poll.
				result = upd.executeBatch();
				
				if(result.length != 0) {
					_log.info("system", "database.read.record", new Object[] {String.valueOf(result.length)});
				}
				
				// Close the statement
				upd.close();
				validMessages = null;
				expiredMessages = null;
				invalidMessages = null;
					
				// Close the connection
				if(database != null) {
					// The connection is closed after each successful batch.
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				_log.warn("system", "database.process.error", new Object[] {e.getMessage()});	
			} 
		}catch(Exception e) {
			e.printStackTrace();
			_log.warn("system", "database.process.error", new Object[] {e.getMessage()});
		}
		
		// Set false - So, another thread can process the record
		processing	= false;
	}
	
	/**
	 * A row stays valid up to and including SMS_TIMEANDDATE plus validityTime minutes; for
	 * example, 10 minutes after a 12:00:00 entry, it is still valid at 12:10:00 and expired one
	 * millisecond later.
	 */
	private boolean validMessage(Timestamp smsDateTime, long validityTime) {
		Date currentDate = Calendar.getInstance().getTime();
		
		if(currentDate.getTime() > smsDateTime.getTime() + (validityTime * 60L * 1000L)) {
			return false;
		}
		return true;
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
