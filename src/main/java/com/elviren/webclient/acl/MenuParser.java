/*
 * Reads /menu.xml from the classpath with dom4j and turns its elements into MenuItem trees. Each
 * top-level MenuHeader becomes one Menu entry, with its nested elements as children. traverseNode
 * fills the parser's Menu as a side effect, and parseMenuXML returns that same instance.
 */
package com.elviren.webclient.acl;

import java.io.InputStreamReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MenuParser {
	private Menu _menu = null;

	public MenuParser() {
		this._menu = new Menu();
	}

	public Menu parseMenuXML() {
		
		try {
			SAXReader xmlReader = new SAXReader();
			// Do not resolve external entities
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A missing resource or bad XML is caught below and printed, and the Menu comes back
			// empty.
			Document doc = xmlReader.read(new InputStreamReader(MenuParser.class.getResourceAsStream("/menu.xml")));
			Element parentElement = doc.getRootElement();
			if (parentElement.nodeCount() > 0) {
				this.traverseNode(parentElement, null);
			}
		} catch (Exception dbEx) {
			dbEx.printStackTrace();
		}

		return this._menu;
	}

	/**
	 * Traverse the Node and its children
	 * 
	 * @param parentElement
	 */
	private MenuItem traverseNode(Element parentElement, MenuItem parentMenu) {
		try {
			List nl = parentElement.elements();
			Element[] miArray = new Element[nl.size()];
			MenuItem tempItem;
			int objId, height, width;
			String text, url, img;
			boolean header = false;
			
			for (int j = 0; j < miArray.length; j++) {
				miArray[j] = (Element) nl.get(j);
				// objid, height and width must be integers; a missing or non-numeric value throws,
				// and this call returns null.
				objId = (new Integer(miArray[j].attributeValue("objid"))).intValue();
				text = miArray[j].attributeValue("name");
				url = miArray[j].attributeValue("url");
				img = miArray[j].attributeValue("img");
				height = (new Integer(miArray[j].attributeValue("height"))).intValue();
				width = (new Integer(miArray[j].attributeValue("width"))).intValue();

				header = miArray[j].getName().equals("MenuHeader");
				
				tempItem = new MenuItem(objId, height, img, text, url, width, header);

				// For a top-level MenuHeader holding a MenuItem with objid 5, the recursive call
				// adds that item to the header and returns the header as parentMenu.
				if ((miArray[j].elements("MenuItem").size() > 0) || (header)) {
					tempItem = this.traverseNode(miArray[j], tempItem);
					if(parentMenu == null)
					{
						parentMenu = tempItem;
					}
				}

				if(parentMenu != tempItem)
				{
					parentMenu.addMenuItem(tempItem);
				}
				
				// The finished header goes into the Menu, and the reset makes the next sibling
				// start a new group.
				if(miArray[j].getName().equals("MenuHeader"))
				{
					this._menu.addItem(parentMenu);
					parentMenu = null;
				}
			}
			return parentMenu;
		} catch (Exception dbEx) {
			dbEx.printStackTrace();
			return null;
		}
	}
}
