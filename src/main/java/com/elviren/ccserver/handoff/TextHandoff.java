package com.elviren.ccserver.handoff;

/**
 * A plain text message and its language, written as <text lang="en">...</text>, the form
 * XMLMessageAdaptor.processText reads back.
 */
public class TextHandoff {

    private String text;
    private String language;

    public void setText(String text) {
        this.text = text;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Language and text are escaped, e.g. ("en","5<6") gives <text lang="en">5&lt;6</text>.
     */
    public String toXML () {
        StringBuffer xmlString = new StringBuffer ("<text lang=\"");
        xmlString.append (TemplateHandoff.escapeXml (language)).append ("\">");
        xmlString.append (TemplateHandoff.escapeXml (text)).append ("</text>");
        return xmlString.toString ();
    }
}
