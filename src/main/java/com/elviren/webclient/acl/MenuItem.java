/*
 * Describes one menu node, either a header or a link, with its image size, the business object id
 * that gates access, and child nodes that are added after construction.
 */
package com.elviren.webclient.acl;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
	private String _text;
	private String _url;
	private String _img;
	private int _businessObject;
	private int _width;
	private int _height;
	private List _menuItems;	
	private boolean _header;
	
	/**
	 * Argument order is businessObject, height, img, text, url, width, header; height and width
	 * are both ints far apart, so swapping them still compiles.
	 */
	public MenuItem(int businessObject, int height, String img, String text, String url, int width, boolean header) {
		
		this._text = text;			// Name of the Menu
		this._url = url;			// URL to which the Menu points to
		this._img = img;			// Image of the Menu
		this._width = width;		// Width of the Image
		this._height = height; 		// Height of the Image
		this._businessObject = businessObject;		// Business object associated with this menu
		// Header status comes only from this flag, not from whether the item has children.
		this._header = header;
		this._menuItems = new ArrayList();
	}
	
	public int getBusinessObject() {
		return this._businessObject;
	}
	
	public int getHeight() {
		return this._height;
	}
	
	public String getImg() {
		return this._img;
	}
	
	/**
	 * Always the opposite of hasSubMenus.
	 */
	public boolean isLeafItem() {
		if (this._menuItems.size() == 0) {
			return true;
		}
		
		return false;
	}
	
	public List getMenuItems() {
		return this._menuItems;
	}
	
	public int getItemCount() {
		return this._menuItems.size();
	}
	
	public boolean hasSubMenus() {
		if (this._menuItems.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	public String getText() {
		return this._text;
	}
	
	public String getUrl() {
		return this._url;
	}
	
	public int getWidth() {
		return this._width;
	}
	
	public void addMenuItem(MenuItem item) {
		this._menuItems.add(item);
	}
	
	public boolean isHeader()
	{
		return(this._header);
	}
}
