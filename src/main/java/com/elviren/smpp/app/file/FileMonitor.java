package com.elviren.smpp.app.file;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.MessageProcessor;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.CCUtil;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.SMTPSender;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for monitoring a directory for incoming message
 * files. All file names carry a language indicator:
 * <ul>
 * <li>en - English messages</li>
 * <li>ar - Arabic messages</li>
 * </ul>
 * A monitored file is first verified then moved to the queue
 * 
 * 
 */
public class FileMonitor extends Monitor {
	
	private static final Logger _log = new Logger(FileMonitor.class.getName());
	

	

	QueueProducer producerTool = null;
	private File _monitoredDir;
	private FileNameFilter _filter;
	private long downTime = 0;

	public FileMonitor() {
		super("FileMonitor");
		producerTool = new QueueProducer("SendQueue", "File");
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
	
		
		// With no active sender the whole poll is skipped and the files stay in the directory for
		// the next poll.
		if (InstanceManager.getActiveSendersCount() <=0 ) {
			_log.info("system", "message.consumer.unavailable");
			return;
		}
		
		// Outside the allowed time the poll is skipped and the files stay for a later poll.
		if (! CCUtil.isRightTime()){
			_log.info("system", "message.right.time");
			return;
		}
		
		try {
			// listFiles returns null when the path is not a readable directory. The loop then
			// throws, and the outer catch logs it as file.list.error.
			File[] files = _monitoredDir.listFiles(_filter);
			FileParser parser = null;
			List messages = null;
			for (int i = 0; i < files.length; i++) {
				
			
				// Each file gets its own parser. Repeated names are still rejected because
				// FileParser keeps its sent-file list in a static field.
				parser = new FileParser(files[i]);
				try {
					messages = parser.parseFile();
					// Each non-empty batch is queued on its own thread, so this poll does not wait
					// for queueing to finish.
					if(messages != null && messages.size() > 0 ){
						//Hand the messages over to the send queue
						new Thread(new MessageProcessor(messages, producerTool)).start();
					}
					
				} catch (InfrastructureException ie) {
					_log.warn("system", "file.process.error", new Object[] { files[i].getName() + ":" + ie.getMessage() });
					SMTPSender.sendMessage(ie.getKey(), ie.getParams());
				}catch (Exception e) {
					_log.warn("system", "file.process.error", new Object[] { files[i].getName() + ":" + e.getMessage() });
					SMTPSender.sendMessage("file.process.error", new Object[] { files[i].getName() + ":" + e.getMessage() });
				}
			}
		} catch (Exception e) {
			_log.warn("system", "file.list.error", new Object[] { e });
		}

		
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
			// The interval is configured in seconds, so the default "10" becomes 10000 ms.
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

	public void close() {
		producerTool.close();
	}

	public void setDownTime(long downTime) {
		// Adds to the running total rather than replacing it.
		this.downTime += downTime;
	}

	public long getDownTime() {
		return downTime;
	}
}
