package com.elviren.conf;

import com.elviren.sms.GSMService;

/**
 * One GSM modem port of a pool: its COM port, baud rate and service type ("Send", "Receive",
 * anything else = both). The modem is opened on the first getService().
 */
public class Port
{
	private String name;

	private int baudRate;

	private String serviceType;

	private GSMService service = null;

	public Port(String name, int baudRate, String serviceType)
	{
		this.name = name;
		this.baudRate = baudRate;
		this.serviceType = serviceType;
	}

	/**
	 * A modem that cannot be opened is kept anyway: it reports isConnected() false and its
	 * sendMessage fails.
	 */
	public synchronized GSMService getService()
	{
		if (service == null)
		{
			service = new GSMService(name, baudRate);
			try
			{
				service.connect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return service;
	}

	public String getServiceType()
	{
		return serviceType;
	}
}
