package com.elviren.conf.log4j;

/**
 * A logging category of the desktop GSM program, as handed out by Configure.getCategory.
 */
public interface CategoryIntf
{
	public void setInfo(String message);

	public void setDebug(String message);
}
