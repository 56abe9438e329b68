/*
 * Carries one SMS request and serialises it as a single-line <msg> string. Setters fill the fields
 * and callers add entries straight into the map from getParams. toString then reads mobile, app
 * and that map. The other fields are only stored and read back through their accessors and never
 * reach the XML.
 */
package com.elviren.ccserver.handoff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SMS request holder. params starts as an empty HashMap, so callers can put into it at once.
 * toString writes the <no>/<app>/<params> form that XMLMsgsAdaptor.generateMessage reads.
 */
public class MsgHandoff {
	    private String mobile;
	    private String app;
	    private String type;
	    private String text;
	    private String lang;
	    private String priority;
	    private String validity;
	    private String schedule;
	    private String source;
	    private String delivery;
	    /**
	     * Raw Map: toString casts every key to String, so a non-String key makes it throw
	     * ClassCastException.
	     */
	    private Map params;

	    public  MsgHandoff () {
	        params = new HashMap();
	    }

	    public String getMobile() {
	        return mobile;
	    }

	    public void setMobile(String mobile) {
	        this.mobile = mobile;
	    }

	    public String getApp() {
	        return app;
	    }

	    public void setApp(String app) {
	        this.app = app;
	    }

	    public String getType() {
	        return type;
	    }

	    public void setType(String type) {
	        this.type = type;
	    }

	    public String getText() {
	        return text;
	    }

	    public void setText(String text) {
	        this.text = text;
	    }

	    public String getLang() {
	        return lang;
	    }

	    public void setLang(String lang) {
	        this.lang = lang;
	    }

	    public String getPriority() {
	        return priority;
	    }

	    public void setPriority(String priority) {
	        this.priority = priority;
	    }

	    public String getValidity() {
	        return validity;
	    }

	    public void setValidity(String validity) {
	        this.validity = validity;
	    }

	    public String getSchedule() {
	        return schedule;
	    }

	    public void setSchedule(String schedule) {
	        this.schedule = schedule;
	    }

	    public void setSource(String source) {
	        this.source = source;
	    }

	    public String getDelivery() {
	        return delivery;
	    }

	    public Map getParams() {
	        return params;
	    }

	    /**
	     * Writes mobile and app, then one element per parameter inside params.
	     */
	    public String toString () {
	        String key = null;
	        // HashMap keys come out in no fixed order, so the child elements inside <params> may
	        // appear in any order between calls.
	        Iterator itParameters = params.keySet ().iterator ();
	        StringBuffer xmlString = new StringBuffer ("<msg>");
	        // Example: mobile "123", app "A" and params {code="7"} give
	        // <msg><no>123</no><app>A</app><params><code>7</code></params></msg>.
	        xmlString.append ("<no>").append (TemplateHandoff.escapeXml (mobile)).append ("</no>");
	        xmlString.append ("<app>").append (TemplateHandoff.escapeXml (app)).append ("</app>");
	        xmlString.append ("<params>");
	        while (itParameters.hasNext ()) {
	            key = (String) itParameters.next ();
	            // The key becomes the element name as it stands; only the values go through
	            // escapeXml, so each key must already be a valid XML name.
	            xmlString.append ("<").append (key).append (">");
	            xmlString.append (TemplateHandoff.escapeXml (params.get (key)));
	            xmlString.append ("</").append(key).append(">");
	        }
	        xmlString.append ("</params>");
	        xmlString.append ("</msg>");
	        return xmlString.toString ();
	    }
}
