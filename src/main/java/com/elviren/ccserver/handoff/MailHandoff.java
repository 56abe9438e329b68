/*
 * Carries one mail request and renders it as a msg element through toString. The request holds an
 * address, subject, sender, app and a map of extra values. The from, subject and mail fields come
 * first in that order, then one child element for each map entry in the map's iteration order.
 * Values are escaped, and the app field is not written.
 */
package com.elviren.ccserver.handoff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MailHandoff {
	    private String mail;
	    private String app;
	    private String subject;
	    private String from;
	    /**
	     * toString casts each key to String and uses it as an element name. Values may be any
	     * object and are written through String.valueOf.
	     */
	    private Map params;
	    
	    public  MailHandoff () {
	        params = new HashMap();
	    }

	    public String getFrom() {
	        return from;
	    }

	    public void setFrom(String from) {
	        this.from = from;
	    }

	    public String getSubject() {
	        return subject;
	    }

	    public void setSubject(String subject) {
	        this.subject = subject;
	    }
	    
	    public String getMail() {
	        return mail;
	    }

	    public void setMail(String mail) {
	        this.mail = mail;
	    }

	    public String getApp() {
	        return app;
	    }

	    public void setApp(String app) {
	        this.app = app;
	    }

	    public Map getParams() {
	        return params;
	    }

	    public void setParams(Map params) {
	        this.params = params;
	    }

	    public String toString () {
	        String key = null;
	        Iterator itParameters = params.keySet ().iterator ();
	        StringBuffer xmlString = new StringBuffer ("<msg>");
	        xmlString.append ("<from>").append (escapeXml (from)).append ("</from>");
	        xmlString.append ("<subject>").append (escapeXml (subject)).append ("</subject>");
	        xmlString.append ("<mail>").append (escapeXml (mail)).append ("</mail>");
	        while (itParameters.hasNext ()) {
	            // A key that is not a String throws ClassCastException here. The key goes into the
	            // tag name as it is, so keys must already be valid XML names.
	            key = (String) itParameters.next ();
	            xmlString.append ("<").append (key).append (">");
	            xmlString.append (escapeXml (params.get (key)));
	            xmlString.append ("</").append(key).append(">");
	        }
	        xmlString.append ("</msg>");
	        return xmlString.toString ();
	    }

	    /**
	     * Each of the five XML special characters becomes its entity, and a null value becomes the
	     * text null. For example, Tom & Jerry becomes Tom &amp; Jerry.
	     */
	    private static String escapeXml (Object value) {
	        String text = String.valueOf (value);
	        StringBuffer escaped = new StringBuffer (text.length ());
	        for (int i = 0; i < text.length (); i++) {
	            char c = text.charAt (i);
	            switch (c) {
	                case '&': escaped.append ("&amp;"); break;
	                case '<': escaped.append ("&lt;"); break;
	                case '>': escaped.append ("&gt;"); break;
	                case '"': escaped.append ("&quot;"); break;
	                case '\'': escaped.append ("&apos;"); break;
	                default: escaped.append (c);
	            }
	        }
	        return escaped.toString ();
	    }
}
