/*
 * Polls a configured directory and handles each accepted message file by its name and extension.
 * Mail files (elm, xlm and pdf) go to BulkMessageSender when it is configured. Other files are
 * parsed into SMS messages and rewritten through MessageUtil as chunk files of at most MAX_RECORDS
 * messages each. SMS handling also needs the allowed send time and at least one active sender; if
 * either check fails, the current poll ends and the remaining files wait for the next poll. start
 * must run first, since it sets the directory, interval and filter and then runs this monitor on
 * its own thread.
 */
package com.elviren.smpp.app.file;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.mail.BulkMessageSender;
import com.elviren.smpp.app.util.CCUtil;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.app.util.SMTPSender;
import com.elviren.smpp.app.util.SambaMail;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for monitoring a directory for incoming message
 * files. All file names carry a language indicator:
 * <ul>
 * <li>en - English messages</li>
 * <li>ar - Arabic messages</li>
 * </ul>
 * A monitored file is first verified, then either sent by mail or split into
 * message files of at most MAX_RECORDS messages.
 * 
 * 
 */
public class FileMonitor2 extends Monitor{
	
	/**
	 * Upper bound on messages per chunk file written in processData.
	 */
	public static final int MAX_RECORDS =5000;
	private static final Logger _log = new Logger(FileMonitor2.class.getName());
	private File _monitoredDir;
	private FileNameFilter _filter;
	private long downTime = 0;
	
	/**
	 * Created in the constructor and shared by all mail branches; each branch checks isConfigured
	 * before using it.
	 */
	private BulkMessageSender messageSender = null;
	
	
	
	public FileMonitor2() {
		super("FileMonitor");	
		messageSender = new BulkMessageSender();
	}
	
	

	public void setMonitoredFile(File file) {
		if (file.isDirectory()) {
			_monitoredDir = file;
		}
	}

	/**
	 * Implement abstract (template) method in Monitor. Checks for new files
	 * (filter), moves them to the holding directory, then processes them.
	 */
	protected void processData() {
	
	
		
		// Reused for each file; holds the name split on dots, whose last element is the extension.
		String [] extension =null;
		StringBuffer toMailID = new StringBuffer();
		try {
			// If start was not called, _filter is null and listFiles returns every file in the
			// directory.
			File[] files = _monitoredDir.listFiles(_filter);
			FileParser2 parser = null;
			for (int i = 0; i < files.length; i++) {
			
				// Only InfrastructureException is caught per file; any other exception reaches the
				// outer catch and ends the whole poll.
				try{
					parser = new FileParser2();
					FileData data = null;
					System.out.println("file name..............."+files[i]);
					 // For example, "a.b.pdf" splits into ["a","b","pdf"], so the last element is
					 // checked against "pdf".
					 extension = files[i].getName().split("\\.");
					if(files[i].getName().indexOf("SABB.SMS") != -1 || files[i].getName().indexOf("Sabb.SMS") != -1){
						  data = parser.validateFormatForSABB(files[i]);
					
					}else if (extension != null && extension[extension.length - 1].equalsIgnoreCase("pdf")){
						System.out.println("file is pdf");
						  data = parser.validateFormatForJadwa(files[i]);
						  // the file name without its extension is the recipient address
						  toMailID.setLength(0);
						  // Joins every part except the extension with dots, so "a.b.pdf" gives
						  // "a.b." and the trailing dot is removed below to leave "a.b". A name
						  // that reaches this branch has at least two parts, so the buffer is
						  // never empty.
						  for(int index =0; index<= extension.length-2; index++){
							  toMailID.append(extension[index]+".");
						  }
						
						  toMailID.delete(toMailID.length() - 1, toMailID.length());
						  data.setFileName(toMailID.toString());
						  System.out.println("to mail id is ::"+toMailID);
						  data.setExtension("pdf");

					}
					else{
						  data = parser.validateFormat(files[i]);
					}
					
					
					if ("elm".equalsIgnoreCase(data.getExtension())) {
						if(messageSender.isConfigured()){		
							SambaMail message = parser.parseFileForSambaMail(data, files[i]);
							messageSender.sendMessage(message, data);
						}else{
							_log.warn("system", "mail.service.unavailable", files[i].getName() );
						}								
					}
					else if ("xlm".equalsIgnoreCase(data.getExtension())) {
						if(messageSender.isConfigured()){
							List messages = parser.parseFileForTemplateMail(data, files[i]);
							messageSender.sendMessage(messages, data);							
						}else{
							_log.warn("system", "mail.service.unavailable", files[i].getName() );
						}
					}
					else if ("pdf".equalsIgnoreCase(data.getExtension())) {
						if(messageSender.isConfigured()){							
							messageSender.sendJadwaEmails(data);							
						}else{
							_log.warn("system", "mail.service.unavailable", files[i].getName() );
						}
					}
					else{
						  
					     // Mail files above skip these checks; only SMS files wait for the allowed
					     // time and an active sender.
					     if(CCUtil.isRightTime()){
					    	 
					     
					    	if (InstanceManager.getActiveSendersCount() > 0) {
			
								try {
									List messages = null;
									if(files[i].getName().indexOf("SABB.SMS") != -1 || files[i].getName().indexOf("Sabb.SMS") != -1){
										messages = parser.parseFileForSABBSMS(data, files[i]);
									}else{
										messages = parser.parseFileForSMS(data, files[i]);
									}
								System.out.println("Message count after reading from file..."+messages.size());
									if(messages != null && messages.size() > 0 ){
										int noOfFiles =0;
										int fromIndex =0;
										int toIndex =0;
										// Adds one chunk beyond the full ones. For example, 12000
										// messages give 3 chunks, [0,5000), [5000,10000) and
										// [10000,12000), written as name_5000.p, name_10000.p and
										// name_12000.p, where p is the priority.
										noOfFiles = (messages.size()/MAX_RECORDS)+1;
										
										String fileName=null;
										String fName = files[i].getName();
										// The first message's priority names every chunk, so all
										// chunks of a file share one priority suffix.
										int priority = ((Message)messages.get(0)).getPriority();
										for(int count=0; count<noOfFiles; count++){
											fromIndex = count*MAX_RECORDS;	   
											toIndex = ((count+1)*MAX_RECORDS);
											// Caps the last chunk at the list size so subList
											// stays in range.
											if(toIndex >= messages.size()){
												toIndex = messages.size();
											}
											// With exactly 10000 messages the third chunk would be
											// [10000,10000); this check skips writing that empty
											// file.
											if(fromIndex != toIndex){
												fileName = fName+"_"+toIndex+"."+priority;
												MessageUtil.writeMessagesToFile(messages.subList(fromIndex,toIndex), fileName);
											}
											
										}
										
									}
									
								} catch (InfrastructureException ie) {
									ie.printStackTrace();
									_log.warn("system", "file.process.error", new Object[] { files[i].getName() + ":" + ie.getMessage() });
									SMTPSender.sendMessage(ie.getKey(), ie.getParams());
								}catch (Exception e) {
									e.printStackTrace();
									_log.warn("system", "file.process.error", new Object[] { files[i].getName() + ":" + e.getMessage() });
									SMTPSender.sendMessage("file.process.error", new Object[] { files[i].getName() + ":" + e.getMessage() });
								}
					    	}else{
					    		_log.info("system", "message.consumer.unavailable", "FileMonitor :"+files[i].getName() );
					    		// Returning here leaves this file and all later ones in the
					    		// directory for the next poll.
					    		return;
					    	}
							
					     }else{
							_log.warn("system", "message.right.time");
							return;
					     }
					}
				}catch(InfrastructureException ie){
					// A file that fails validation is logged and the loop moves on to the next
					// file.
					_log.warn("system", "file.validate.error", new Object[]{ie.getMessage()});
				}

			}
		} catch (Exception e) {
			_log.warn("system", "file.list.error", new Object[] { e });
		}

		
	}

	

	public void setDownTime(long downTime) {
		// Replaces the stored value rather than adding to it.
		this.downTime = downTime;
	}

	public long getDownTime() {
		return downTime;
	}
	public FileNameFilter getFilter() {
		return _filter;
	}

	public File getMonitoredDir() {
		return _monitoredDir;
	}

	/**
	 * Starts the file monitor process
	 */
	public void start() {
		String filePath = Configuration.getProperty("message-source-dir");
	
		_log.info("system", "system.info", new Object[] { "Monitoring " + filePath + " for message files" });
		File file = new File(filePath);
		if (file.isDirectory()) {
			_monitoredDir = file;
			// The property is in seconds, so the default "10" becomes an interval of 10000 ms.
			long filePollingInterval = Long.parseLong(Configuration.getProperty("file-polling-interval", "10")) * 1000;
			setInterval(filePollingInterval);
			_filter = new FileNameFilter();
			new Thread(this).start();
		} else {
			_log.warn("system", "file.location.invalid", new Object[] { file.getAbsolutePath() });
			SMTPSender.sendMessage("file.location.invalid", new Object[] { file.getAbsolutePath() });
		}
	}

	public boolean isInternal() {
		return false;
	}
	


	
}
