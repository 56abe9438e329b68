/*
 * Holds one recipient entry: a number, a cpt value, and either a TextHandoff or a TemplateHandoff
 * as content. Each of the two package-private constructors sets one kind of content and nulls the
 * other. toXML writes the number, whichever content is present, and then cpt, all inside an it
 * element.
 */
package com.elviren.ccserver.handoff;

public class MobileItems {

    private String number;
    private TemplateHandoff template;
    private TextHandoff text;
    private String cpt;
    
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public TemplateHandoff getTemplate() {
        return template;
    }

    public void setTemplate(TemplateHandoff template) {
        this.template = template;
    }

    public TextHandoff getText() {
        return text;
    }

    public void setText(TextHandoff text) {
        this.text = text;
    }

    public String getCpt() {
        return cpt;
    }

    public void setCpt(String cpt) {
        this.cpt = cpt;
    }
    
    /**
     * Used for template messages. It leaves text null, so toXML writes only the template.
     */
    MobileItems (String number, TemplateHandoff template, String cpt) {
        this.number = number;
        this.template = template;
        this.cpt = cpt;
        this.text = null;
    }

    MobileItems (String number, TextHandoff text, String cpt) {
        this.number= number;
        this.text = text;
        this.cpt = cpt;
        this.template = null;
    }
    
    public String toXML () {
        
        StringBuffer items = new StringBuffer ("<it>");
        items.append ("<no>").append (escapeXml (number)).append ("</no>");
        // If both kinds of content are set through the setters, the template is written before the
        // text. If neither is set, the it element holds only no and cpt.
        if (template != null)
            items.append (template.toXML ());
        if (text != null)
            items.append (text.toXML ());
        // A null number or cpt is written as the text null by escapeXml.
        items.append ("<cpt>").append (escapeXml (cpt)).append ("</cpt>");
        items.append ("</it>");
        
        return items.toString ();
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
}
