/*
 * Parses one message document with dom4j and builds a MessageHandoff from it. It reads the root's
 * app and type attributes, the refid text, and the npi attribute of the mobiles element, then
 * builds one MobileItems for each it child. The type is set before the loop because isTemplate
 * decides, for each item, whether its content comes from a text child or a template child. Any
 * failure is caught inside generateMessage, so callers never get an exception.
 */
package com.elviren.ccserver.handoff;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLMessageAdaptor {

    public static MessageHandoff generateMessage (String xmlMessage) {
        
        Document document = null;
        MessageHandoff message = null;
        
        try {
            document = parseText (xmlMessage);
            
            
            message = new MessageHandoff ();
            
            List noElements = new ArrayList ();
            
            Element mobileElement = null;
            Element textElement = null;
            Element noElement = null;
            Element templateElement = null;
            Element messageElement = document.getRootElement ();
            message.setApplicationName(messageElement.attributeValue("app"));
            // attribute("type") is used without a check, so a missing type attribute throws and
            // lands in the catch block. A missing app attribute only leaves the name null.
            String messageType = messageElement.attribute("type").getValue();
            message.setMessageType(messageType);
            
            Element refIdElement = messageElement.element("refid");
            message.setRefId(refIdElement.getText());
            mobileElement = messageElement.element("mobiles");
            
            MobilesHandoff mobiles = new MobilesHandoff ();
            mobiles.setNpi (Integer.parseInt (mobileElement.attribute("npi").getValue ()));
            noElements = messageElement.element("mobiles").elements("it");
            
            String mobileNo = null;
            String cptNo = null;
            MobileItems item = null;

            for (int i = 0, k = noElements.size (); i < k; i++) {
                
                noElement = (Element) noElements.get(i);
                mobileNo = noElement.element("no").getText();
                cptNo = noElement.element("cpt").getText();

                // For example, type BT makes isTemplate true, so each it element must hold a
                // template child. Type N or BN reads a text child instead.
                if (! message.isTemplate()) {
                	item = new MobileItems (mobileNo, processText (noElement.element("text")), cptNo);
                } else {
                	item = new MobileItems (mobileNo, processTemplate (noElement.element("template")), cptNo);
                }
                mobiles.addMobileItem (item);
            }

            message.setMobiles (mobiles);
        } catch (Exception e) {
        	e.printStackTrace ();
        }
        
        return message;
    }
    
    // Parses the message with external entities and DTDs disabled.
    private static Document parseText (String xmlMessage) throws Exception {
        SAXReader reader = new SAXReader ();
        reader.setFeature ("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read (new StringReader (xmlMessage));
    }
    
    private static TextHandoff processText (Element element) {
        
        TextHandoff text = new TextHandoff ();
        
        text.setLanguage (element.attributeValue ("lang"));
        
        text.setText ((element.getText ()));
        
        return text;
    }

    private static TemplateHandoff processTemplate (Element element) {
        
        TemplateHandoff template = new TemplateHandoff ();
        template.setLanguage (element.attributeValue ("lang"));
        template.setTemplateName (element.attributeValue ("name"));

        // Parameters are added in document order, but TemplateHandoff keeps them in a HashMap, so
        // the output order may differ.
        List params = element.elements ("param");
        Element paramElement = null;
        for (int i = 0, k = params.size (); i < k; i++) {
            paramElement = (Element) params.get(i);
            template.addParameter (paramElement.attributeValue("name"), paramElement.getText());
        }
        
        return template;
    }
}
