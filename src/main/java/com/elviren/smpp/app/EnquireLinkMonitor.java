package com.elviren.smpp.app;

import com.elviren.smpp.app.util.SMTPSender;

import java.util.List;

/**
 * Rebinds every unbound session from InstanceManager on each interval.
 */
public class EnquireLinkMonitor extends Monitor
{
	private final long ENQUIRE_INTERVAL = 10000;

	List instances = null;

	

	public EnquireLinkMonitor()
	{
		super("LinkMonitor");
		setInterval(ENQUIRE_INTERVAL);
		// This list, obtained once here, is reused on every pass.
		instances = InstanceManager.getAllInstances();
	}

	protected void processData()
	{
		// rebind gateway sessions that are no longer bound
		SMPPMultiConnect multiConnect = null;
		for (int i = 0; i < instances.size(); i++)
		{
			// HTTP and GSM senders have no link to rebind and are skipped.
			multiConnect = instances.get(i) instanceof SMPPMultiConnect ? (SMPPMultiConnect) instances.get(i) : null;
			if (multiConnect != null && !multiConnect.isBound())
				multiConnect.bind();
		}
	}

	public void start()
	{
		new Thread(this).start();
		SMTPSender.sendMessage("monitor.started", new Object[] { getServiceName() });
	}

	public boolean isInternal()
	{
		return false;
	}

	/**
	 * Down time is always 0, so StatusTask never mails a notice for this monitor.
	 */
	public void setDownTime(long downTime) 
	{		
	}

	public long getDownTime() 
	{
		return 0;
	}
}
