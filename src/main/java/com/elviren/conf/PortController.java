package com.elviren.conf;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Pools of GSM modem ports, read from ports.properties in the working directory (the file
 * the COM-port dialog saves). Per pool: <pool>.ports=N and, for i = 1..N, <pool>.port<i>=COM1,
 * <pool>.baudrate<i>=9600, <pool>.type<i>=Send|Receive|Both.
 */
public class PortController
{
	public static final String PORTS_FILE = "ports.properties";

	private static PortController instance = null;

	private Properties settings = new Properties();

	// pool name -> Vector of Port
	private Hashtable pools = new Hashtable();

	// ports lent out by getPortConnection
	private Vector busy = new Vector();

	public static synchronized PortController getInstance()
	{
		if (instance == null)
			instance = new PortController();
		return instance;
	}

	private PortController()
	{
		reload();
	}

	/**
	 * Reads ports.properties again, after the COM-port dialog saved it: the next
	 * getPortConnection hands out the new ports. Ports lent out stay lent until freed.
	 */
	public synchronized void reload()
	{
		settings = new Properties();
		pools.clear();
		try
		{
			FileInputStream in = new FileInputStream(PORTS_FILE);
			settings.load(in);
			in.close();
		}
		catch (IOException e)
		{
			System.out.println("GSM ports file not read: " + e);
		}
	}

	/**
	 * Every configured port of the pool, in file order; an unknown pool has none.
	 */
	public synchronized Vector getAllPortConnections(String pool)
	{
		Vector ports = (Vector) pools.get(pool);
		if (ports == null)
		{
			ports = new Vector();
			int count = Integer.parseInt(settings.getProperty(pool + ".ports", "0").trim());
			for (int i = 1; i <= count; i++)
			{
				ports.addElement(new Port(settings.getProperty(pool + ".port" + i).trim(),
						Integer.parseInt(settings.getProperty(pool + ".baudrate" + i, "9600").trim()),
						settings.getProperty(pool + ".type" + i, "Both").trim()));
			}
			pools.put(pool, ports);
		}
		return new Vector(ports);
	}

	/**
	 * Lends a free port that may send (not "Receive"), or returns null when none is free.
	 */
	public synchronized Port getPortConnection(String pool)
	{
		Vector ports = getAllPortConnections(pool);
		for (int i = 0; i < ports.size(); i++)
		{
			Port port = (Port) ports.elementAt(i);
			if (!busy.contains(port) && !"Receive".equals(port.getServiceType()))
			{
				busy.addElement(port);
				return port;
			}
		}
		return null;
	}

	public synchronized void freePortConnection(String pool, Port port)
	{
		busy.removeElement(port);
	}
}
