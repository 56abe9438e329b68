package com.elviren.smpp.app.db;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.util.db.Database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>JadwaDatabaseMonitor</code> is java class
 * where data is extracted from the database views and put into 
 * internal queue(Message queue) of STAR.
 */
public class JadwaDatabaseMonitor extends Monitor {

	private static final Logger _log = new Logger(JadwaDatabaseMonitor.class.getName());
	/**
	 * This is true only while processData is reading the views.
	 */
	private boolean processing = false;
	/**
	 * Accumulated milliseconds, one polling interval per failed pool creation.
	 */
	private long downTime = 0; 
	private boolean suspended = false;
	private QueueProducer producer = null;
	private File depositAck = null;
	private File bsfLogin = null;
	private File orderExec = null;
	private File orderExec1=null;
	
	private Database database = null;
	private Database internalDb = null;
	
	private BufferedReader br = null;
	private BufferedWriter bw = null;
	/**
	 * Indexed by CHANNEL_TYPE minus one. The first and last entries are blank.
	 */
	private String[] channelTypes = {" "," Telephone Trading", " Intranet Trading", " Desktop Trading", " Power of Attorney", " "};
	
	/**
	 * Country code put in front of each mobile number after its first character is dropped.
	 */
	private String mobPrefix = "966";

	private Message msg = null;
	
	
	/**
	 * Creates a <code>JadwaDatabaseMonitor</code> instance. One job of this
	 * instance is to extract the data from the database views 
	 * and put it into internal message queue.  
	 */
	
	public JadwaDatabaseMonitor() {

		super("JadwaDatabaseMonitor");
		
		
		try {
			//Creates a new database instance.
			
			database = new Database("oracle");

			//Creates a new internal database instance.
			
			internalDb = new Database("derby-ext");
			
			suspended = false;
		}
		catch (Exception e) {
			
			//Database pool create error.
			
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			// A failed constructor marks the monitor suspended. processData retries the Oracle
			// pool on each poll.
			downTime += getInterval();
			suspended = true;
		}

		//Creates a new queue producer.
		
		producer = new QueueProducer("SendQueue", "Database");
	}

	/**
	 * Extracts the new rows from the deposit, client, alert and
	 * order execution views and puts them into internal message queue. 
	 **/
	
	protected void processData() {
		
		String prevDepoDate = null;
		String prevBsfClientInfo = null;
		String prevAlertInfo = null;
		String prevAlertInfo1 = null;
		
		String arabicName = null;
		String englishName = null;
		String title = null;
		String channelType = null;
		String loginId = null;
		String bsfLoginId = null;
		String mobile = null;
		String language = null;
		String message = null;
		String bsfAccount = null;
		String currency = null;
		String amount = null;
		String clientInfodate = null;
		String bsfClientDate = null;
		String prevAlertDate = null;
		String subjText = null;
		
		String type = null;
		String qty = null;
		String symbol = null;
		String price = null;
		String orderNum = null;
		String symbolName = null;
		String lastOrderDate = null;
		
		
		int dataCoding = 0;
		
		Map info = new HashMap();
		Map messageMap = new HashMap();
		
		boolean infoAvailable = false;
		
		boolean unicode = false;
		List messages = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		//files holding the date of the last processed row of each view
		depositAck = new File(Configuration.getProperty("group-dir") + File.separator + "depositAck.txt");
		bsfLogin = new File(Configuration.getProperty("group-dir") + File.separator + "bsfLogin.txt");
		orderExec = new File(Configuration.getProperty("group-dir") + File.separator + "orderExec.txt");	
		orderExec1 = new File(Configuration.getProperty("group-dir") + File.separator + "orderExec1.txt");
		
		
		//Base queries; narrowed below by the last processed dates
		
		
		String depositReceipt = "select BSF_CASH_ACCOUNT, MOBILE, LANGUAGE_ID, TITLE, ARABIC_NAME,"
			+ "ENGLISH_NAME, DEPOSIT_AMOUNT, CURRENCY, TO_CHAR(RECEIPT_DATE_TIME,'mm:dd:yyyy:HH24:MI:SS') AS  \"DATE\" " +
			"from SMS_DEPOSIT_VIEW "; 
		
		
		String clientBsfAct = "select ARABIC_NAME,	ENGLISH_NAME,	STATUS,	LANGUAGE_ID,	TITLE, MOBILE,	BSF_CASH_ACCOUNT, TO_CHAR(OPENED_DATE_TIME,'mm:dd:yyyy:HH24:MI:SS') AS  \"DATE\" " +
			"FROM SMS_CLIENT_BSF_VIEW ";
			
		String execNDeliveryMsg = "select MESSAGE_TEXT, CHANNEL_IDENTIFIER, SUBJECT_TEXT, ALERT_TYPE, LANGUAGE_ID,"
			+"CHANNEL_TYPE, TO_CHAR(CREATED_DATE,'mm:dd:yyyy:HH24:MI:SS') AS  \"DATE\" " +
			"FROM SMS_ALERT_VIEW where ( ALERT_TYPE='s' or ALERT_TYPE='S') ";
		
		
		
		String execNDeliveryMsg1 = "select MOBILE, TYPE, QTY, SYMBOL, PRICE, ORDER_NO, SNAME,  "
			+"TO_CHAR(CREATED_DATE,'mm:dd:yyyy:HH24:MI:SS') AS  \"DATE\" FROM  SMS_ORDER_EXEC ";
		
		// Expiry for every message built in this poll: now plus "message-retry" minutes (default
		// 1440). For example, 1440 * 60 * 1000 = 86,400,000 ms, so messages expire 24 hours after
		// the poll.
		long validityPeriod = Calendar.getInstance().getTimeInMillis() + 
								Integer.parseInt(Configuration.getProperty("message-retry", "1440")) * 60 * 1000;
	
		/*
		 * sending the message to internal queue only when SMSC is
		 * up and running, otherwise sending the message to destination
		 * is not guaranteed.
		 */
		
		if (InstanceManager.getActiveSendersCount() <= 0) {
			
			//No active sender is available to consume the messages.
			
			_log.info("system", "message.consumer.unavailable", "STAR Monitor");
			
			// Returning here reads and writes none of the date files, so the same rows are fetched
			// on a later poll once a sender is active.
			return;
		}
		
		/*
		 * if the database is not valid then create the new instance of
		 * database otherwise do nothing.
		 */
		
		try {

			// The Oracle pool is rebuilt only when it is missing or no longer valid. A valid pool
			// is reused across polls.
			if (database == null || !database.isValid()) {
				
				//Creates a new database instance.
				
				database = new Database("oracle");
			}
			
			suspended = false;
		}
		catch (Exception e) {
			
			e.printStackTrace();
			
			//Database pool create error.
			
			_log.warn("system", "pool.create.error", new Object[] {e.getMessage()});
			
			// Each failed attempt adds one polling interval to downTime. Nulling both handles
			// makes the check below skip this poll.
			downTime += getInterval();
			
			suspended = true;
			
			database = null;
			
			internalDb = null;
		}
		
		// processing keeps a second call from running while a poll is still in progress. It is
		// cleared at the end whatever the outcome.
		if (database != null && !processing) {
			
			try {
				System.out.println("accessing jadwa database");
				
				messages = new ArrayList();
			
				processing = true;

				// Each file holds one line: the DATE text of the last row read from its view, for
				// example "03:15:2010:14:05:09". If no file exists, the view is read from its
				// first row.
				if(depositAck.exists()){
					
					br = new BufferedReader(new InputStreamReader (new FileInputStream(depositAck)));
					if(br != null){
						
						prevDepoDate = br.readLine().trim();
						System.out.println("read from client file " + prevDepoDate);
						infoAvailable = true;
						br.close();
					}
				}
				
				//verify the bsf file;
				if(bsfLogin.exists()){
					br = new BufferedReader(new InputStreamReader (new FileInputStream(bsfLogin)));
					if(br != null){
						prevBsfClientInfo = br.readLine().trim();
						System.out.println("read from bsf client file" +prevBsfClientInfo );
						infoAvailable = true;
						br.close();
					}
				}
				
				//for order execution and Delivey msgs(s,S);
				if(orderExec.exists()){
					br = new BufferedReader(new InputStreamReader(new FileInputStream(orderExec)));
					if(br != null){
						prevAlertInfo = br.readLine().trim();
						System.out.println("read from orderExec file" + prevAlertInfo);
						infoAvailable = true;
						br.close();
					}
				}
				
				//for order execution and Delivey msgs;
				if(orderExec1.exists()){
					br = new BufferedReader(new InputStreamReader(new FileInputStream(orderExec1)));
					if(br != null){
						prevAlertInfo1 = br.readLine().trim();
						System.out.println("read from orderExec1 file" + prevAlertInfo1);
						infoAvailable = true;
						br.close();
					}
				}
				
				if(infoAvailable){
					// The filter is strictly greater than the stored date, so the row whose date
					// was saved is not selected again.
					if(prevDepoDate != null){
						depositReceipt +=  " WHERE RECEIPT_DATE_TIME  >  "
							+ "to_date('" +  prevDepoDate+ "','mm:dd:yyyy:HH24:MI:SS')";
					}
					if(prevBsfClientInfo != null){
						clientBsfAct +=  " WHERE  OPENED_DATE_TIME > " + "to_date('" + prevBsfClientInfo 
									+  "','mm:dd:yyyy:HH24:MI:SS')";
					}
					if(prevAlertInfo != null){
						// This uses "and" rather than "WHERE" because this base query already
						// filters on ALERT_TYPE.
						execNDeliveryMsg += " and  CREATED_DATE > " + 
										"to_date('" + prevAlertInfo  + "','mm:dd:yyyy:HH24:MI:SS')"; 
										
					}
					if(prevAlertInfo1 != null){
						execNDeliveryMsg1 += " WHERE CREATED_DATE > " +
										"to_date('" + prevAlertInfo1  + "','mm:dd:yyyy:HH24:MI:SS')" ;
										
					}
					
				}
				
				
				
				// deposit receipt msg.... ("SMS_DEPOSIT_VIEW");

				rs = database.query(depositReceipt + " ORDER BY RECEIPT_DATE_TIME");
				
				if(rs != null){
					
					while(rs.next()){
						
						arabicName = rs.getString("ARABIC_NAME");
						englishName = rs.getString("ENGLISH_NAME");
						// LANGUAGE_ID 1 means English. Any other value is treated as Arabic and
						// sent with Unicode data coding.
						language = (rs.getInt("LANGUAGE_ID") == 1 ? "en" : "ar");
						bsfAccount = rs.getString("BSF_CASH_ACCOUNT");
						currency = rs.getString("CURRENCY");
						amount = rs.getString("DEPOSIT_AMOUNT");
						title = rs.getString("TITLE");
						mobile = rs.getString("MOBILE");
						// This is overwritten on every row, including rows skipped below. The rows
						// come oldest first, so after the loop it holds the latest date, and
						// skipped rows are not fetched again.
						clientInfodate  = rs.getString("DATE");
						
						// At least 10 characters are needed because characters 1 to 9 are taken
						// for the address.
						if(mobile != null && mobile.length() >= 10) {
							
							if(amount != null && bsfAccount != null){
							
								messageMap.put("name", englishName);
								
								messageMap.put("currency", currency != null ? currency : "");
								messageMap.put("amount", amount );
								messageMap.put("bsfaccount", bsfAccount);
								messageMap.put("date",clientInfodate);
								messageMap.put("lan", language);
								messageMap.put("app", "depositack");
								unicode = language.equals("ar") ? true: false;
								
								info.put("APPL", "depositack");
								info.put("SRC", "DB");
								info.put("LAN", unicode ? "AR" : "EN");
								
								message = MessageUtil.createMessage(messageMap);
								
								dataCoding = MessageUtil.getMessageDataCoding(unicode, "T");
								
								// The first character of the stored number is dropped and "966" is
								// put in front. For example, "0501234567" becomes "966501234567".
								msg = new Message(mobPrefix + mobile.substring(1,10), message, 
										language, null, false, 0, null, "0", dataCoding,
										0,
										validityPeriod);
								msg.setInfoAsString(MessageUtil.getInfoAsString(info));
								messages.add(msg);
								// messageMap is shared across rows and must be cleared so one
								// row's fields do not leak into the next. The keys in info are
								// simply overwritten.
								messageMap.clear();
							}	
					
						}
						
					}
				}

				
				
				// bsf client accounts ("SMS_CLIENT_BSF_VIEW")
				rs = database.query(clientBsfAct + " ORDER BY OPENED_DATE_TIME");
				if(rs != null){
					while(rs.next()){
						arabicName = rs.getString("ARABIC_NAME");
						englishName = rs.getString("ENGLISH_NAME");
						language = (rs.getInt("LANGUAGE_ID") == 1 ? "en" : "ar");
						title = rs.getString("TITLE");
						// The date is read before the null-account check, so rows without an
						// account still advance the stored date.
						bsfClientDate = rs.getString("DATE");
						bsfLoginId = rs.getString("BSF_CASH_ACCOUNT");
						if(bsfLoginId == null) continue;
						mobile =  rs.getString("MOBILE");
						
						if(mobile != null && mobile.length() >= 10) {
							messageMap.put("name", englishName);
							messageMap.put("loginId", bsfLoginId);
							messageMap.put("lan", language);
							messageMap.put("app", "bsflogin");
							unicode = language.equals("ar") ? true: false;
							info.put("APPL", "bsflogin");
							info.put("SRC", "DB");
							info.put("LAN", unicode ? "AR" : "EN");
							
							message = MessageUtil.createMessage(messageMap);
							
							dataCoding = MessageUtil.getMessageDataCoding(unicode, "T");
							
							msg = new Message(mobPrefix + mobile.substring(1,10), message, 
										language, null, false, 0, null, "0", dataCoding, 0,
										validityPeriod);
							msg.setInfoAsString(MessageUtil.getInfoAsString(info));
							messages.add(msg);
							messageMap.clear();
							
						}		
						
					}
				}
					
				
				//to check the view SMS_ALERT
				String alertMessage = null;
				rs = database.query(execNDeliveryMsg + " ORDER BY CREATED_DATE");
				
				
				if(rs != null){
						while(rs.next()){
							
							language = (rs.getInt("LANGUAGE_ID") == 1 ? "en" : "ar");
							mobile =  rs.getString("CHANNEL_IDENTIFIER");
							
							subjText = rs.getString("SUBJECT_TEXT");
							
							if(mobile != null && mobile.length() >= 10)
							{
								// Here the stored date advances only for rows with a usable
								// number. Rows with a blank subject still advance it.
								prevAlertDate = rs.getString("DATE");
								alertMessage = rs.getString("MESSAGE_TEXT");
								channelType = rs.getString("CHANNEL_TYPE");
								//if subject not equals null and not equals space then
								if(subjText != null && ! subjText.equals("") && !subjText.equals(" ")){
									
									if(subjText.equalsIgnoreCase("New Login Id")){
										
										// CHANNEL_TYPE is 1-based. For example, "2" selects index
										// 1, " Telephone Trading". The leading space separates it
										// from the message text.
										alertMessage = alertMessage +  channelTypes[Integer.parseInt(channelType)-1];
									}
									
									unicode = language.equals("ar") ? true: false;
									info.put("APPL", "smsclient");
									info.put("SRC", "DB"); 
									info.put("LAN", unicode ? "AR" : "EN");
									
									dataCoding = MessageUtil.getMessageDataCoding(unicode, "T");
									
									msg = new Message(mobPrefix + mobile.substring(1,10), alertMessage, 
												language, null, false, 0, null, "0", dataCoding, 0,
												validityPeriod);
									msg.setInfoAsString(MessageUtil.getInfoAsString(info));
									messages.add(msg);
								}	
							}
						}
					}
				
					// another view to execution Message
					
					rs = database.query(execNDeliveryMsg1 + " ORDER BY CREATED_DATE");

					if(rs != null) {
						while(rs.next()){
							mobile =  rs.getString("MOBILE");
							
							if(mobile != null && mobile.length() >= 10){

								type = rs.getString("TYPE");
								qty = rs.getString("QTY");
								 symbol = rs.getString("SYMBOL");
								 price = rs.getString("PRICE");
								 orderNum = rs.getString("ORDER_NO");
								 symbolName = rs.getString("SNAME");
								
								lastOrderDate = rs.getString("DATE");
								
								messageMap.put("type", type);
								messageMap.put("qty", qty);
								messageMap.put("symbol", symbol);
								messageMap.put("symbolName", symbolName);
								messageMap.put("price", price);
								messageMap.put("orderNum", orderNum);
								messageMap.put("app", "orderExec");
								messageMap.put("lan", "en");
								
								// Order execution messages are always sent in English with
								// non-Unicode coding, whatever the client's language.
								language = "en";
								unicode = language.equals("ar") ? true: false;
								info.put("APPL", "orderExec");
								info.put("SRC", "DB");
								info.put("LAN", unicode ? "AR" : "EN");
								
								message = MessageUtil.createMessage(messageMap);
								
								dataCoding = MessageUtil.getMessageDataCoding(unicode, "T");
								
								msg = new Message(mobPrefix + mobile.substring(1,10), message, 
											language, null, false, 0, null, "0", dataCoding, 0,
											validityPeriod);
								msg.setInfoAsString(MessageUtil.getInfoAsString(info));
								messages.add(msg);
								messageMap.clear();
							}
							
							
						}
					}
					
					
					// Messages are queued only after all four views are read, and the dates are
					// stored only after all of them are queued. An exception or a message the queue
					// did not take leaves every stored date unchanged, so the rows are read again.
					for(int i =0; i <messages.size();i++){
						if(!producer.sendMessage((Message) messages.get(i))) {
							throw new Exception("SendQueue did not take message " + i);
						}
						System.out.println("writing to internal Queue");
					}
					messages.clear();
					
					//store the last processed dates in the files;
					
					if(clientInfodate != null){
						// Each file is rewritten with a single date, but only if its view produced
						// one. Otherwise the previous date is kept.
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(depositAck)));
						if(bw != null){
							bw.write(clientInfodate);
							bw.close();
						}
					}
					
					if(bsfClientDate != null){
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bsfLogin)));
						if(bw != null){
							bw.write(bsfClientDate);
							bw.close();
						}
					}
					
					if(prevAlertDate != null){
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(orderExec)));
						if(bw != null){
							bw.write(prevAlertDate);
							bw.close();
						}
					}
					
					if(lastOrderDate != null){
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(orderExec1)));
						if(bw != null){
							bw.write(lastOrderDate);
							bw.close();
						}
					}

					
					infoAvailable = false;
				
				
				if (pst != null) {
					
					pst.close();
				}
				
				if (rs != null) {
					
					rs.close();
				}
				
				if (database != null) {
					
					// The pool is closed after every poll. The validity check at the start of the
					// next poll decides whether it is recreated.
					database.close();
				}
				
				if (internalDb != null) {
					
					internalDb.close();
				}
			}
			catch (Exception e) {
				
				e.printStackTrace();
				//Database process error.
				
				_log.warn("system", "database.process.error", new Object[] {e.getMessage()});
			}
		}
		
		// This is reached on success, on exception and when the database is null, so a failed poll
		// never blocks later ones.
		processing = false;
	}

	/**
	 * Initiates the <code>JadwaDatabaseMonitor</code> instance.
	 */
	
	public void start() {
		
		// The setting is in seconds. The default of 30 gives 30,000 ms between polls.
		long interval = Long.parseLong(Configuration.getProperty("database-polling-interval", "30")) * 1000L;
		
		//Sets the interval for which the data is fetched from data source.
		
		setInterval(interval);
		
		// The monitor runs its polling loop on its own thread. start() returns immediately.
		new Thread(this).start();
	}

	/** 
	 * Returns the downTime of the database. 
	 *
	 * @return the downTime of the database.
	 */
	
	public long getDownTime() {
		
		return downTime;
	} 

	/** 
	 * Resets the downTime of the database.
	 * 
	 * @param downTime the new downTime of the database.
	 */
	
	public void setDownTime(long downTime) {
		
		this.downTime = downTime;
	}

	/** 
	 * Returns the internal status.
	 * 
	 * @return false
	 */
	
	public boolean isInternal() {
		
		return false;
	}
	
	/**
	 * Stops the <code>JadwaDatabaseMonitor</code> instance. 
	 * Closes the queue producer. 
	 */
	
	public void close() {
		
		producer.close();
	}
}
