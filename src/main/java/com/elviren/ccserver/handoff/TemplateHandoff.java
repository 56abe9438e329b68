/*
 * Represents a named template in a given language with a map of named parameter values.
 * XMLMessageAdaptor fills it from a template element, and toXML writes it back out. addParameter
 * goes through getParameters, so a map set to null by setParameters is recreated before the put.
 */
package com.elviren.ccserver.handoff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TemplateHandoff {
	
    private String templateName;
    private String language;
    private  Map parameters;

    
    
    
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Replaces a null map with a new empty HashMap, so callers of getParameters and addParameter
     * never get null.
     */
    public Map getParameters() {
        if (parameters == null) {
            parameters = new HashMap();
        }
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
    /**
     * The map is created here, so the null check in getParameters only matters after
     * setParameters(null).
     */
    public TemplateHandoff () {
        parameters = new HashMap ();
    }
    
    /**
     * A duplicate key replaces the earlier value, as HashMap.put does. So two param elements with
     * the same name keep only the last one.
     */
    public void addParameter (Object key, Object value) {
        getParameters().put(key,value);
    }
    
    /**
     * Writes name and lang as attributes, then one param element per entry. HashMap iteration
     * order decides the parameter order. Keys and values are escaped. For example, ("amt","5<6")
     * gives <param name="amt">5&lt;6</param>.
     */
    public String toXML () {
        Object key;
        Iterator itParameters = parameters.keySet ().iterator ();
        StringBuffer xmlString = new StringBuffer ("<template name=\"");
        	xmlString.append (escapeXml (templateName)).append ("\"");
        	xmlString.append (" lang=\"");
        	xmlString.append (escapeXml (language)).append ("\">");
        while (itParameters.hasNext ()) {
            key = itParameters.next ();
            xmlString.append ("<param name=\"").append (escapeXml (key)).append ("\">");
            xmlString.append (escapeXml (parameters.get (key))).append ("</param>");
        }
        xmlString.append ("</template>");
        return xmlString.toString ();
    }

    /**
     * Package-private, unlike the private copies in the other classes, so other classes in this
     * package can call TemplateHandoff.escapeXml.
     */
    static String escapeXml (Object value) {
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
