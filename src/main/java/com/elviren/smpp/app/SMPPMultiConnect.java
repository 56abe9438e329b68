package com.elviren.smpp.app;

import biz.minaret.log4j.DatedFileAppender;

import com.elviren.app.template.CampaignTemplate;
import com.elviren.smpp.SMSCErrorCodes;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.receiver.HttpRequestProcessor;
import com.elviren.smpp.app.receiver.SambaPullMessage;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.pool.session.EnquireLinkThread;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.smpp.Data;
import org.smpp.ServerPDUEvent;
import org.smpp.ServerPDUEventListener;
import org.smpp.Session;
import org.smpp.TCPIPConnection;
import org.smpp.pdu.BindReceiver;
import org.smpp.pdu.BindRequest;
import org.smpp.pdu.BindResponse;
import org.smpp.pdu.BindTransciever;
import org.smpp.pdu.BindTransmitter;
import org.smpp.pdu.DeliverSM;
import org.smpp.pdu.PDU;
import org.smpp.pdu.Request;
import org.smpp.pdu.SubmitSM;
import org.smpp.pdu.SubmitSMResp;
import org.smpp.pdu.Unbind;

/**
 * One SMPP session to the SMSC, bound as transmitter, receiver or transceiver by bind-mode (t, r,
 * tr) and used synchronously or asynchronously by sync-mode (sync, async). Each submit result,
 * incoming message and delivery receipt is written to the "MessageLog" logger, each campaign
 * answer also to the "CampaignLog" logger. On a lost link it marks itself unbound and puts the
 * unsent messages back on SendQueue; its EnquireLinkThread keeps the link alive and binds it again.
 */
public class SMPPMultiConnect implements SMSService
{
	private static final long RECEIVE_TIMEOUT = 2000;

	private static Logger _log = new Logger(SMPPMultiConnect.class.getName());
	private static Logger _messageLog = null;
	private static Logger _campaignLog = null;
	// INFO of accepted messages that asked for a receipt, by SMSC message id, for the Delivered line
	private static Map receipts = new Hashtable();

	private int index;
	private boolean receiverOnly;
	private Config config = new Config();
	private Session session = null;
	// volatile: read by the queue, receiver and link threads
	private volatile boolean bound = false;
	private boolean asynchronous = false;
	private boolean processing = false;
	private volatile boolean receiving = false;
	private EnquireLinkThread linkThread = null;
	private HttpRequestProcessor pullProcessor = null;
	// async mode: messages waiting for their submit_sm_resp, by sequence number
	private Map pending = new Hashtable();

	public SMPPMultiConnect(int index, boolean receiverOnly)
	{
		this.index = index;
		this.receiverOnly = receiverOnly;
		try
		{
			if (_messageLog == null)
			{
				_messageLog = new Logger("MessageLog");
				_campaignLog = new Logger("CampaignLog");
				initMessageLogger(_messageLog, "messages.");
				initMessageLogger(_campaignLog, "campaign.");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Config getConfig()
	{
		return config;
	}

	public Session getSession()
	{
		return session;
	}

	/**
	 * Never throws: a failed bind is logged and leaves the session unbound. The first call starts
	 * the EnquireLinkThread, which calls bind again while the session is unbound.
	 */
	public synchronized void bind()
	{
		if (isBound())
			return;
		close();
		try
		{
			asynchronous = "async".equalsIgnoreCase(config.getProperty("sync-mode"));
			String mode = config.getProperty("bind-mode");
			BindRequest request = "r".equalsIgnoreCase(mode) ? (BindRequest) new BindReceiver()
					: "tr".equalsIgnoreCase(mode) ? (BindRequest) new BindTransciever() : new BindTransmitter();
			request.setSystemId(config.getProperty("system-id", ""));
			request.setPassword(config.getProperty("password", ""));
			request.setSystemType(config.getProperty("system-type", ""));
			request.setInterfaceVersion(Data.SMPP_V34);
			request.setAddressRange(Byte.parseByte(config.getProperty("range-ton", "0")),
					Byte.parseByte(config.getProperty("range-npi", "0")), config.getProperty("range-address", ""));
			session = new Session(new TCPIPConnection(config.getProperty("ip-address"),
					Integer.parseInt(config.getProperty("port"))));
			BindResponse response = asynchronous ? session.bind(request, new Listener()) : session.bind(request);
			bound = response != null && response.getCommandStatus() == Data.ESME_ROK;
			_log.info("system", "system.info", new Object[] { new StringBuffer("SMPP session ").append(index)
					.append(bound ? " bound as " : " not bound as ").append(mode).append(" to ")
					.append(config.getProperty("ip-address")).append(":").append(config.getProperty("port"))
					.append(response == null ? "" : ", status " + response.getCommandStatus()).toString() });
		} catch (Exception e)
		{
			_log.warn("system", "system.info", new Object[] { "SMPP bind failed: " + e });
		}
		if (!bound)
			close();
		if (linkThread == null)
		{
			linkThread = new EnquireLinkThread(this);
			linkThread.setDaemon(true);
			linkThread.start();
		}
	}

	/**
	 * Bound until unbound or until the SMSC closes the connection.
	 */
	public boolean isBound()
	{
		return bound && session.getConnection().isOpened();
	}

	public boolean isProcessing()
	{
		return processing;
	}

	public boolean isReceiverOnly()
	{
		return receiverOnly;
	}

	public void submit(List messages)
	{
		submit("CMT", messages, "", "", (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0);
	}

	/**
	 * One submit_sm per Message, with the Message's own data coding, esm class, registered
	 * delivery, priority, schedule and validity (the callers pass zeros for these). A message whose
	 * PDU cannot be built is logged Rejected; a failed send ends the batch and requeues the rest.
	 */
	public synchronized void submit(String serviceType, List messages, String scheduledDeliveryDate,
			String validityPeriod, byte esmClass, byte protocolId, byte priorityFlag, byte registeredDelivery,
			byte replaceIfPresentFlag, byte dataCoding, byte smDefaultMsgId, int threadId)
	{
		processing = true;
		int i = 0;
		try
		{
			for (; i < messages.size(); i++)
			{
				Message message = (Message) messages.get(i);
				SubmitSM request = null;
				try
				{
					request = createSubmit(serviceType, message);
				} catch (Exception e)
				{
					logMessage("Rejected", message.getMobile(), message.getInfoAsString(), message.getMessage(), e.toString());
					continue;
				}
				if (asynchronous)
				{
					request.assignSequenceNumber();
					pending.put(new Integer(request.getSequenceNumber()), message);
				}
				SubmitSMResp response = session.submit(request);
				if (!asynchronous && response == null)
					break;
				if (!asynchronous)
					logResult(message, response);
			}
		} catch (Exception e)
		{
			_log.warn("system", "system.info", new Object[] { "SMPP submit failed: " + e });
		} finally
		{
			if (i < messages.size())
				linkLost(messages.subList(i, messages.size()));
			processing = false;
		}
	}

	private SubmitSM createSubmit(String serviceType, Message message) throws Exception
	{
		SubmitSM request = new SubmitSM();
		request.setServiceType(serviceType);
		request.setSourceAddr(Byte.parseByte(Configuration.getProperty("source-ton", "0")),
				Byte.parseByte(Configuration.getProperty("source-npi", "0")), Configuration.getProperty("source-address", ""));
		request.setDestAddr(Byte.parseByte(Configuration.getProperty("destination-ton", "0")),
				Byte.parseByte(Configuration.getProperty("destination-npi", "0")), message.getMobile());
		request.setShortMessage(message.getMessage(), message.isUnicode() ? Data.ENC_UTF16_BE : Data.ENC_ISO8859_1);
		request.setDataCoding((byte) message.getDataCoding());
		request.setEsmClass((byte) message.getEsmClass());
		request.setRegisteredDelivery((byte) message.getRegisteredDelivery());
		request.setPriorityFlag((byte) message.getPriority());
		if (message.getScheduleTime() != null && message.getScheduleTime().length() > 0)
			request.setScheduleDeliveryTime(message.getScheduleTime());
		if (message.getValidity() > 0)
			request.setValidityPeriod(MessageConstants.UTCformatter.format(new Date(message.getValidity())));
		if (message.getTotalSegments() > 1)
		{
			request.setSarMsgRefNum((short) message.getReference());
			request.setSarTotalSegments((short) message.getTotalSegments());
			request.setSarSegmentSeqnum((short) message.getSequence());
		}
		return request;
	}

	private void logResult(Message message, SubmitSMResp response)
	{
		int status = response.getCommandStatus();
		if (status == Data.ESME_ROK)
		{
			if (message.getRegisteredDelivery() != 0)
				receipts.put(response.getMessageId(), String.valueOf(message.getInfoAsString()));
			logMessage("Accepted", message.getMobile(), message.getInfoAsString(), message.getMessage(), "No Error");
		} else
		{
			String error = SMSCErrorCodes.getError(status);
			logMessage("Rejected", message.getMobile(), message.getInfoAsString(), message.getMessage(),
					error == null ? String.valueOf(status) : error);
		}
	}

	/**
	 * Sync mode sends an enquire_link and waits for its answer; no answer or an error means the
	 * link is lost.
	 */
	public synchronized void enquireLink()
	{
		try
		{
			if (session.enquireLink() == null && !asynchronous)
				linkLost(null);
		} catch (Exception e)
		{
			_log.warn("system", "system.info", new Object[] { "SMPP enquire link failed: " + e });
			linkLost(null);
		}
	}

	/**
	 * Sync mode: takes one PDU from the SMSC (waiting up to RECEIVE_TIMEOUT) and handles it.
	 */
	public synchronized void receive()
	{
		if (!isBound() || asynchronous)
			return;
		try
		{
			PDU pdu = session.receive(RECEIVE_TIMEOUT);
			if (pdu != null)
				handle(pdu);
		} catch (Exception e)
		{
			_log.warn("system", "system.info", new Object[] { "SMPP receive failed: " + e });
			linkLost(null);
		}
	}

	/**
	 * Receives in a thread of its own until stopReceiver, across lost links and new binds. In async
	 * mode the session's listener does the receiving.
	 */
	public void startReceiver()
	{
		receiving = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (receiving)
				{
					if (isBound() && !asynchronous)
						receive();
					else
						try
						{
							Thread.sleep(RECEIVE_TIMEOUT);
						} catch (InterruptedException e)
						{
						}
				}
			}
		}, "Receiver-" + index).start();
	}

	public void stopReceiver()
	{
		receiving = false;
	}

	private void handle(PDU pdu) throws Exception
	{
		if (pdu instanceof SubmitSMResp)
		{
			Message message = (Message) pending.remove(new Integer(pdu.getSequenceNumber()));
			if (message != null)
				logResult(message, (SubmitSMResp) pdu);
		} else if (pdu instanceof DeliverSM)
		{
			session.respond(((DeliverSM) pdu).getResponse());
			deliver((DeliverSM) pdu);
		} else if (pdu instanceof Unbind)
		{
			session.respond(((Unbind) pdu).getResponse());
			linkLost(null);
		} else if (pdu.isRequest())
		{
			session.respond(((Request) pdu).getResponse());
		}
	}

	/**
	 * A delivery receipt is logged Delivered; a mobile-originated message is logged Received and
	 * handed to the pull server, whose answer HttpRequestProcessor queues as the reply, unless its
	 * first word is a campaign's response code: such an answer is logged to the campaign log.
	 */
	private void deliver(DeliverSM sm) throws Exception
	{
		boolean unicode = (sm.getDataCoding() & 0x0C) == 0x08;
		String text = unicode ? sm.getShortMessage(Data.ENC_UTF16_BE) : sm.getShortMessage();
		String mobile = sm.getSourceAddr().getAddress();
		if ((sm.getEsmClass() & Data.SM_SMSC_DLV_RCPT_TYPE) != 0)
		{
			String id = text.indexOf("id:") == -1 ? "" : text.substring(text.indexOf("id:") + 3).split(" ")[0];
			String info = (String) receipts.remove(id);
			logMessage("Delivered", mobile, info == null ? "" : info, text, "No Error");
		} else
		{
			String info = "SRC:PULL~LAN:" + (unicode ? "AR" : "EN");
			logMessage("Received", mobile, info, text, "No Error");
			if (CampaignTemplate.isCampaign(text.trim().split(" ")[0]))
			{
				logMessage(_campaignLog, "Received", mobile, info, text, "No Error");
				return;
			}
			if (pullProcessor == null)
				pullProcessor = new HttpRequestProcessor();
			pullProcessor.submitForm(new SambaPullMessage(mobile, unicode ? MessageUtil.stringToHex(text) : text,
					unicode ? 1 : 0, sm.getSequenceNumber()));
		}
	}

	/**
	 * Marks the session unbound, closes it and puts the given unsent messages back on SendQueue.
	 */
	private void linkLost(List unsent)
	{
		bound = false;
		close();
		pending.clear();
		if (unsent == null || unsent.size() == 0)
			return;
		QueueProducer producer = new QueueProducer("SendQueue", "SMPP");
		for (int i = 0; i < unsent.size(); i++)
			producer.sendMessage((Message) unsent.get(i));
		producer.close();
	}

	private void logMessage(String status, String mobile, String info, String text, String error)
	{
		logMessage(_messageLog, status, mobile, info, text, error);
	}

	private void logMessage(Logger log, String status, String mobile, String info, String text, String error)
	{
		StringBuffer line = new StringBuffer();
		line.append(Calendar.getInstance().getTimeInMillis()).append("|").append(mobile).append("|").append(info)
				.append("|").append(text).append("|").append(error);
		log.info("system", "message.log", new Object[] { status, line.toString() });
	}

	/**
	 * Unbinds and closes the session and ends the receiver and the EnquireLinkThread.
	 */
	public synchronized void stop()
	{
		receiving = false;
		if (linkThread != null)
			linkThread.stopThread();
		try
		{
			if (isBound())
				session.unbind();
		} catch (Exception e)
		{
			_log.warn("system", "system.info", new Object[] { "SMPP unbind failed: " + e });
		}
		bound = false;
		close();
	}

	/**
	 * Closes the connection; safe to call more than once.
	 */
	public void close()
	{
		try
		{
			if (session != null && session.getConnection().isOpened())
				session.getConnection().close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void initMessageLogger(Logger log, String prefix) throws Exception
	{
		try
		{
			DatedFileAppender appender = new DatedFileAppender();
			appender.setName(log.getLogger().getName());
			appender.setDirectory(Configuration.getProperty("log-dir"));
			appender.setEncoding("UTF-16LE");
			appender.setPrefix(prefix);
			appender.setSuffix(".log");
			appender.setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS}|%m%n"));
			appender.setThreshold(Priority.INFO);
			appender.activateOptions();
			log.getLogger().setAdditivity(false);
			log.getLogger().addAppender(appender);
		} catch (Exception e)
		{
			_log.warn("system", "error.message.log", new Object[] { e });
			throw e;
		}
	}

	/**
	 * Session settings that InstanceManager fills in before bind; values may be null.
	 */
	public static class Config
	{
		private Map properties = new HashMap();

		public void addProperty(String name, String value)
		{
			properties.put(name, value);
		}

		public String getProperty(String name)
		{
			return (String) properties.get(name);
		}

		public String getProperty(String name, String def)
		{
			return properties.get(name) == null ? def : (String) properties.get(name);
		}
	}

	/**
	 * Async mode: every PDU from the SMSC arrives here.
	 */
	class Listener implements ServerPDUEventListener
	{
		public void handleEvent(ServerPDUEvent event)
		{
			try
			{
				handle(event.getPDU());
			} catch (Exception e)
			{
				_log.warn("system", "system.info", new Object[] { "SMPP receive failed: " + e });
			}
		}
	}
}
