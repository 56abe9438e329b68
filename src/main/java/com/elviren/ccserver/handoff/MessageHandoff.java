/*
 * Models an outgoing message for one application, with a reference id and a list of mobile
 * recipients, and writes it as a message element. The type code decides how the message is
 * classed. N and T count as normal, BN and BT as bulk, and T and BT as template messages.
 * XMLMessageAdaptor uses the template check to decide whether each recipient carries text or a
 * template. toXML escapes the header values and appends the XML of the MobilesHandoff.
 */
package com.elviren.ccserver.handoff;

public class MessageHandoff {
    private String applicationName;
    private String messageType;
    private MobilesHandoff mobiles;
    private String refId;
    
    /**
     * These codes are compared with messageType case sensitively, so a lowercase n matches none of
     * them.
     */
    public static final String NORMAL = "N";
    public static final String NORMAL_TEMPLATE = "T"; 
    public static final String BULK = "BN";
    public static final String BULK_TEMPLATE = "BT";
    public static final String ERROR = "E";
    
    public  MessageHandoff () {
        // Starts with an empty recipient list, so toXML works even if setMobiles is never called.
        mobiles = new MobilesHandoff ();
    }
    
    public String toXML () {
        
        StringBuffer message = new StringBuffer ();
        message.append ("<message app=\"").append(escapeXml (applicationName));
        message.append ("\" type=\"").append (escapeXml (messageType)).append("\">");
        message.append ("<refid>").append (escapeXml (refId)).append("</refid>");
        message.append (mobiles.toXML ());
        message.append ("</message>");

        
        return message.toString ();
    }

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

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public MobilesHandoff getMobiles() {
        return mobiles;
    }

    public void setMobiles(MobilesHandoff mobiles) {
        this.mobiles = mobiles;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
    
    /**
     * The constant comes first in each equals call, so a null messageType gives false rather than
     * an exception.
     */
    public boolean isNormal(){
        if(NORMAL.equals(messageType) || NORMAL_TEMPLATE.equals(messageType)){
            return true;
        }else{
            return false;
        }
    }
    public boolean isBulk(){
        if(BULK.equals(messageType) ||BULK_TEMPLATE.equals(messageType)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * True only for T and BT, so a message can be template and normal, or template and bulk, at
     * the same time.
     */
    public boolean isTemplate(){
        if(NORMAL_TEMPLATE.equals(messageType) || BULK_TEMPLATE.equals(messageType)){
            return true;
        }else{
            return false;
        }
    }
}
