/*
 * Boots and supervises the gateway process: construction loads configuration, attaches a rolling
 * system log, starts an embedded ActiveMQ broker and registers the services, and startServices
 * then starts them in registration order. Services are kept twice, in a name-keyed map for lookup
 * and stopping and in a list that fixes start order. stopServices walks the map, stopping and
 * closing each service, then closes the queue manager and stops the broker. A timer task reads the
 * same map each minute to add up down time and mail alerts, and listServiceStatus merges service
 * states with the SMS session states taken from InstanceManager.
 */
package com.elviren.smpp.app;

import com.elviren.app.template.CampaignTemplate;
import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.db.BsfAccountCreationMonitor;
import com.elviren.smpp.app.db.DatabaseMonitor;
import com.elviren.smpp.app.file.FileMonitor2;
import com.elviren.smpp.app.file.FileProcessor;
import com.elviren.smpp.app.jms.ActiveQueueManager;
import com.elviren.smpp.app.mail.MailMonitor;
import com.elviren.smpp.app.mq.MQMonitor;
import com.elviren.smpp.app.receiver.RequestMonitor;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.SMTPSender;
import com.elviren.webclient.util.ServiceStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.JMSException;

import org.activemq.broker.BrokerContainer;
import org.activemq.broker.BrokerContext;
import org.activemq.spring.SpringBrokerContainerFactory;
import org.activemq.util.IdGenerator;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.springframework.core.io.ClassPathResource;

public class CustomerConnectService
{

	private static Logger _log = new Logger(CustomerConnectService.class.getName());

	static String dbgDir = null;

	/**
	 * Keyed by getServiceName(); registering a second service under an existing name replaces the
	 * first here, while serviceOrder gets the name a second time.
	 */
	private Map services = null;

	/**
	 * Names in registration order, read only by startServices; removeService leaves its name here,
	 * so a removed service is still attempted at start and fails with service.notRegistered, which
	 * is logged and mailed.
	 */
	private List serviceOrder = null;

	/**
	 * Assigned near the end of initialize, so getCountMessages can use it on any instance whose
	 * constructor has returned.
	 */
	private QueueManager queueMonitor = null;

	BrokerContainer broker = null;

	Timer statusTimer = null;

	// Indicates the downtime and how much time to wait before sending
	// notifications
	private Map downTimes = null;

	/**
	 * The constructor does all the setup; a broker start failure reaches the caller as a
	 * RuntimeException and no instance is returned.
	 */
	public CustomerConnectService()
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Customer Connect service being intialized.." });
		services = new HashMap();
		serviceOrder = new ArrayList();
		statusTimer = new Timer();

		initialize();

		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Initialization completed" });
	}

	public void loadConfiguration()
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Loading configuration from database..." });
		Configuration.load(true, "derby");
	}

	public void loadTemplates()
	{
		MessageTemplate.reloadTemplates();
	}

	public void loadCampaigns()
	{
		CampaignTemplate.reloadCampaigns();
	}

	private void initialize()
	{
		// Configuration has to be loaded first because the log directory and the enable-* flags
		// read below come from it.
		loadConfiguration();

		// Initialize log4j here with the loaded configuration options
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Calling intialize method..." });

		// The log goes to <log-dir>/system.log, rolls over at 2000KB and keeps up to five backups;
		// it is added to the root logger, so output from every log4j logger also lands here.
		String fileName = new StringBuffer().append(Configuration.getProperty("log-dir")).append(File.separator).append("system.log").toString();
		RollingFileAppender appender = new RollingFileAppender();
		appender.setMaxBackupIndex(5);
		appender.setMaxFileSize("2000KB");
		appender.setFile(fileName);
		appender.setImmediateFlush(true);
		appender.setAppend(true);

		PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss}|[%t]|%-5p|%x|%m%n");
		appender.setLayout(layout);
		appender.activateOptions();
		org.apache.log4j.Logger.getRootLogger().addAppender(appender);

		// Registered first, so startServices starts InstanceManager before any monitor.
		registerService(new InstanceManager());
		SMTPSender.initialize();

		// JAXP factory lookups made after these lines, including parsing of activemq.xml when the
		// broker is created below, use the Xerces and Xalan classes named here.
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
		System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");

		SpringBrokerContainerFactory factory = new SpringBrokerContainerFactory();
		factory.setResource(new ClassPathResource("activemq.xml"));
		IdGenerator idgen = new IdGenerator();
		
		// If the broker fails to start, the error is printed and the constructor fails, so no
		// service is wired to a broker that is not running.
		broker = factory.createBrokerContainer(idgen.generateId(), BrokerContext.getInstance());
		try {
			broker.start();
		} catch (JMSException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}

		// The queue manager gets the running broker before any of the services below are
		// constructed.
		ActiveQueueManager queueManager = ActiveQueueManager.getInstance();
		queueManager.initialize(broker);

		// Register File monitoring service
		if (Configuration.getPropertyAsBoolean("enable-file-monitor"))
			registerService(new FileMonitor2());
		// FileProcessor, the BSF monitor, MQMonitor, RequestMonitor and the queue monitor are
		// registered on every start; only the file, database and POP3 monitors depend on enable-*
		// flags.
		registerService(new FileProcessor());
		

		// Register BSF account creation monitor
		registerService(new BsfAccountCreationMonitor());

		// Register the database, POP3 mail and IBM MQ monitors
		if (Configuration.getPropertyAsBoolean("enable-database-monitor"))
			registerService(new DatabaseMonitor());
		if (Configuration.getPropertyAsBoolean("enable-pop3-monitor"))
			registerService(new MailMonitor());
		registerService(new MQMonitor());

		// Register request monitor
		registerService(new RequestMonitor());

		// Queue statistics monitor
		queueMonitor = new QueueManager(broker);
		// It shares the broker with ActiveQueueManager and, being registered last, is started
		// last.
		registerService(queueMonitor);

		// Status timer for every 60 seconds
		statusTimer.schedule(new StatusTask(this), 0, 600 * 100);

	}

	/**
	 * A failed start does not end the loop: an InfrastructureException (name not registered, or
	 * service already running) is printed, logged and mailed, and the next name is tried.
	 */
	public void startServices()
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Activating all the services..." });
		String serviceName = null;
		for (int i = 0; i < serviceOrder.size(); i++)
		{
			try
			{
				serviceName = (String) serviceOrder.get(i);
				startService(serviceName);
			}
			catch (InfrastructureException ie)
			{
				ie.printStackTrace();
				_log.warn("system", "monitor.start.error", new Object[] { ie });
				SMTPSender.sendMessage("monitor.start.error", new Object[] { ie });
			}
		}
	}

	public void stopServices()
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { "Stopping all the services..." });
		Service service = null;
		// Iteration follows HashMap order, not registration order; an exception from one service
		// is logged and mailed and the loop continues, and the queue manager and broker are
		// stopped only after every service.
		Iterator it = services.keySet().iterator();
		while (it.hasNext())
		{
			try
			{
				Object name = it.next();
				service = (Service) services.get(name);
				stopService(service.getServiceName());
				service.close();
			}
			catch (Exception ie)
			{
				_log.warn("system", "monitor.stop.error", new Object[] { ie });
				SMTPSender.sendMessage("monitor.stop.error", new Object[] { ie });
			}
		}
        try
        {
			// The queue manager is closed before the broker it uses is stopped; failures here are
			// only printed.
			ActiveQueueManager.getInstance().close();
			broker.stop();
		} catch (JMSException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	
	}

	//////////////////////////////SERVICE MANAGEMENT///////////////////////////

	public void registerService(Service service)
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { new StringBuffer("Regsitering service: ").append(service.getServiceName()).toString() });
		services.put(service.getServiceName(), service);
		serviceOrder.add(service.getServiceName());
	}

	public void removeService(String serviceName)
	{
		if (_log.isDebugEnabled())
			_log.debug("system", "system.info", new Object[] { new StringBuffer("Unregsitering service: ").append(serviceName).toString() });
		services.remove(serviceName);
	}

	public void startService(String serviceName) throws InfrastructureException
	{
		Service service = (Service) services.get(serviceName);
		if (service == null)
			throw new InfrastructureException("service.notRegistered", new Object[] { serviceName });
		// A running service makes this throw instead of restarting it.
		if (service.isRunning())
			throw new InfrastructureException("service.running", new Object[] { serviceName });
		service.start();
	}

	public void stopService(String serviceName) throws Exception
	{
		Service service = (Service) services.get(serviceName);
		// Unknown names and services that are not running are ignored without an error.
		if (service != null && service.isRunning())
		{
			if (service instanceof Monitor)
			{
				Monitor monitor = (Monitor) service;
				monitor.stop();
			}
			else
				service.stop();
		}
	}
	
	public List listServiceStatus()
	{
		List status = new ArrayList();

		// add service status first
		try
		{
			Iterator it = services.values().iterator();
			Service service = null;
			while (it.hasNext())
			{
				service = (Service) it.next();
				// Internal services are left out; a service that reports none of stopped,
				// suspended or running adds no entry.
				if (service.isInternal())
					continue;
				// status codes: 0 stopped, 1 running, 2 suspended, 3 processing
				if (service.isStopped())
					status.add(new ServiceStatus(service.getServiceName(), "SERVICE", ServiceStatus.STOPPED));
				else if (service.isSuspended())
					status.add(new ServiceStatus(service.getServiceName(), "SERVICE", ServiceStatus.SUSPENDED));
				else if (service.isRunning())
					status.add(new ServiceStatus(service.getServiceName(), "SERVICE", ServiceStatus.RUNNING));
			}

			// process sessions
			List sessions = InstanceManager.getAllInstances();
			String sessionName = "";
			SMSService multiConnect = null;
			// Sessions are numbered per kind from 1, so receiver, transmitter, receiver gives
			// Receiver-1, Transmitter-1, Receiver-2.
			int recvCount = 1;
			int transCount = 1;
			for (int i = 0; i < sessions.size(); i++)
			{
				multiConnect = (SMSService) sessions.get(i);
				if (multiConnect.isReceiverOnly())
					sessionName = new StringBuffer("Receiver-").append(recvCount++).toString();
				else
					sessionName = new StringBuffer("Transmitter-").append(transCount++).toString();

				// An unbound session counts as STOPPED even while processing; a bound one is
				// PROCESSING or else RUNNING.
				if (!multiConnect.isBound())
					status.add(new ServiceStatus(sessionName, "SESSION", ServiceStatus.STOPPED));
				else if (multiConnect.isProcessing())
					status.add(new ServiceStatus(sessionName, "SESSION", ServiceStatus.PROCESSING));
				else
					status.add(new ServiceStatus(sessionName, "SESSION", ServiceStatus.RUNNING));
			}
			return status;
		}
		catch (Exception e)
		{
			// The list returned after an exception holds only the entries collected before it.
			e.printStackTrace();
		}
		return status;
	}

	public Collection getAllServices()
	{
		return services.values();
	}

	public Service getService(String name)
	{
		return (Service) services.get(name);
	}

	public String getCountMessages()
	{
		long messageCount = 0;
			messageCount = queueMonitor.getMessageCount();
		return String.valueOf(messageCount);
	}

	// accumulates service down times and mails a notice once a service is down too long
	static class StatusTask extends TimerTask
	{
		private CustomerConnectService service;

		private File messageDir;

		public StatusTask(CustomerConnectService service)
		{
			this.service = service;

		}

		public void run()
		{
			StringBuffer buffer = new StringBuffer("");
			try
			{
				// The timer fires every 600 * 100 = 60000 ms, so each run adds 60000 ms to a
				// non-internal service seen stopped or suspended, and one check in any other state
				// resets it to 0.
				Object[] services = this.service.getAllServices().toArray();
				Service service = null;
				for (int i = 0; i < services.length; i++)
				{
					service = (Service) services[i];
					if (!service.isInternal())
					{
						if (service.isStopped() || service.isSuspended())
							service.setDownTime(service.getDownTime() + 60000);
						else
							service.setDownTime(0);
						// After ten down runs in a row the total is exactly 600000, which is not
						// greater, so the notice goes out on the eleventh run; the reset then
						// makes the next one come eleven runs later.
						if (service.getDownTime() > 600000)
						{
							if ("SMSCService".equalsIgnoreCase(service.getServiceName()))
								buffer.append("Gateway connection unavailable");
							else
								buffer.append(service.getServiceName()).append(" is not running\n");
							service.setDownTime(0);
						}
					}
				}
				// All notices of one run go in a single mail; nothing is sent when every service
				// is up.
				if (buffer.length() > 0)
					SMTPSender.sendMessage(buffer.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args)
	{
		CustomerConnectService service = new CustomerConnectService();
		// Construction already started the broker; this call starts the registered services.
		service.startServices();
	}
}
