/*
 * Holds the ordered top-level menu entries built by the parser.
 */
package com.elviren.webclient.acl;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	private List _menuItems;
	
	public Menu() {
		this._menuItems = new ArrayList();
	}
	
	/**
	 * The given list is kept as is, not copied; null gives an empty list instead.
	 */
	public Menu(List menuItems) {
		if (menuItems != null) {
			this._menuItems = menuItems;
		} else {
			this._menuItems = new ArrayList();
		}
	}
	
	public List getMenuItems() {
		return this._menuItems;
	}
	
	public int getMenuSize() {
		return this._menuItems.size();
	}

	public void addItem(MenuItem item) {
		this._menuItems.add(item);
	}
}
