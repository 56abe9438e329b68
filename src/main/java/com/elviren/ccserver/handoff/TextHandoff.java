package com.elviren.ccserver.handoff;

/**
 * A plain text message and its language, written as <text lang="en">...</text>, the form
 * XMLMessageAdaptor.processText reads back.
 */
public class TextHandoff {

    private String text;
    private String language;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Language and text are escaped, e.g. ("en","5<6") gives <text lang="en">5&lt;6</text>.
     */
    public String toXML () {
        StringBuffer xmlString = new StringBuffer ("<text lang=\"");
        xmlString.append (escapeXml (language)).append ("\">");
        xmlString.append (escapeXml (text)).append ("</text>");
        return xmlString.toString ();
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
