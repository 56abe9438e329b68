/*
 * Pairs a user with the object ids they may reach and answers access checks against that list.
 */
package com.elviren.webclient.acl;

import com.elviren.webclient.tdo.TdoUser;

import java.util.List;

public class UserAcl
{

	/**
	 * @param user
	 * @param permissions
	 */
	public UserAcl(TdoUser user, List permissions)
	{
		this.user = user;
		this.permissions = permissions;
	}

	public List getPermissions()
	{
		return(this.permissions);
	}
	
	public TdoUser getUser()
	{
		return(this.user);
	}
	
	public boolean isPermitted(int businessObject)
	{
		// Id 0 is open to everyone; otherwise, with permissions [3, 7], 7 passes and 5 fails.
		if(businessObject == 0)
		{
			return(true);
		}
		else
		{
			if(permissions.contains(new Integer(businessObject)))
			{
				return(true);
			}
		}
		return(false);
	}

	private List permissions;
	private TdoUser user;
}
