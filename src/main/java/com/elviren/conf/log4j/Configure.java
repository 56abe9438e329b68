package com.elviren.conf.log4j;

import com.elviren.smpp.app.util.Logger;

/**
 * Hands out the logging categories of the desktop GSM program over the project's Logger. The
 * messages are plain text, not bundle keys, so they go to the log4j logger as they are.
 */
public class Configure
{
	public static CategoryIntf getCategory(String name)
	{
		final Logger logger = new Logger(name);
		return new CategoryIntf()
		{
			public void setInfo(String message)
			{
				logger.getLogger().info(message);
			}

			public void setDebug(String message)
			{
				logger.getLogger().debug(message);
			}
		};
	}
}
