/*
 * Loads the menu tree once and, for each user, keeps only the entries the user's ACL permits,
 * grouped by header text.
 */
package com.elviren.webclient.acl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuAcl
{
	private static Menu _menu = null;

	/**
	 * Runs once per class load, so changes to the menu file are not seen until the class is loaded
	 * again.
	 */
	static
	{
		try
		{
			// Build the Menu items
			_menu = AclDataFactory.createMenuData();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static Map createUserMenu(UserAcl acl)
	{
		List menuList = _menu.getMenuItems();
		Map menus = populateMenu(menuList, acl);
		return(menus);
	}
	/**
	 * Only top-level headers and their direct children are checked. A header with no permitted
	 * child is left out, and a repeated header text replaces the earlier entry.
	 */
	private static Map populateMenu(List menuList, UserAcl acl)
	{
		Map menuMap = new HashMap();
		MenuItem menuItem;
		List menuItems = null;
		MenuItem subMenuItem;
		int counter, j;

		for(counter=0; counter<menuList.size(); counter++)
		{
			menuItem = (MenuItem) menuList.get(counter);
			if(menuItem.isHeader())
			{
				menuItems = new ArrayList();
				subMenuItem = null;
				for(j=0; j<menuItem.getMenuItems().size(); j++)
				{
					subMenuItem = (MenuItem) menuItem.getMenuItems().get(j);
					if(acl.isPermitted(subMenuItem.getBusinessObject()))
					{
						menuItems.add(subMenuItem);
					}
				}
				if(menuItems.size() > 0)
				{
					menuMap.put(menuItem.getText(), menuItems);
				}
			}
		}
		return(menuMap);
	}

	public static void main(String[] args) 
	{
		UserAcl acl = AclDataFactory.createUserData("demo.user");
		System.out.println(MenuAcl.createUserMenu(acl));
	}
}
