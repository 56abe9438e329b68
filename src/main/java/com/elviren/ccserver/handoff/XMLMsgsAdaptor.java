/*
 * Turns three kinds of XML request into handoff objects: a msgs document into a MsgsHandoff, a
 * single message into a MsgHandoff, and a mail request into a MailHandoff. Each method parses the
 * string with parseText, then copies the texts of child elements into setters and into the params
 * map of the result. generateMessage and generateSingleMail print and swallow any exception and
 * return what they have built so far. generateSingleMessage prints the exception and rethrows it.
 */
package com.elviren.ccserver.handoff;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLMsgsAdaptor {

    public static MsgsHandoff generateMessage (String xmlMessage) {
        
        Document document = null;
        MsgsHandoff messages = null;
        
        try {
            document = parseText (xmlMessage);
            
            
            messages = new MsgsHandoff ();
            
            Element msgsElement = document.getRootElement();
            // Every child of the root is treated as a message whatever its name, and each must
            // contain no, app and params children.
            List msgElements = msgsElement.elements();
            Element msgElement = null;
            MsgHandoff message = null;
            for (int i = 0; i < msgElements.size(); i++) {
                 msgElement = (Element) msgElements.get(i);

            
            		message= new MsgHandoff();

            		message.setMobile(msgElement.element("no").getText());
            		message.setApp(msgElement.element("app").getText());
            		List parameters=msgElement.element("params").elements();
            		
            		// Each child of params becomes one entry keyed by its element name. For
            		// example, <params><amt>5</amt></params> puts amt with the value 5 into the
            		// map.
            		for (int j =0;j<parameters.size();j++){
            			 {message.getParams().put(((Element)parameters.get(j)).getName(), ((Element)parameters.get(j)).getText());}			
            		}

                messages.addMsgs(message);
            }

        }catch (Exception e) {
        	// After an error, the partly filled collection is returned. Messages added before the
        	// failing one stay, and the failing one is dropped. Null comes back only when parsing
        	// fails.
        	e.printStackTrace ();
        }
        
        return messages;
    }
    
    public static MsgHandoff generateSingleMessage (String xmlMessage) throws Exception {
        
        Document document = null;
        MsgHandoff message = null;
        
        try {
            document = parseText (xmlMessage);
            message = new MsgHandoff ();
            String app = document.getRootElement().element("app").getText();
            String type = document.getRootElement().attributeValue("type");
            String source = document.getRootElement().attributeValue("src");
            // type is null when the root has no type attribute. Either way the exception is
            // printed and rethrown to the caller.
            if(type==null){
            	throw new Exception("Message type not defined");
            }
            if(app==null){
            	throw new Exception("Application id not defined");
            }
            String no =document.getRootElement().element("mobile").getText();
            if(no==null){
            	throw new Exception("Mobile number not defined");
            }
            
        		message.setMobile(no);
        		message.setApp(app);
            message.setType(type);	
            // Only when the src attribute is Q, in either letter case, are priority, validity,
            // schedule and lang read. In that case all four elements must be present.
            if("Q".equalsIgnoreCase(source)){
            	message.setPriority(document.getRootElement().element("priority").getText());
            	message.setSource(document.getRootElement().attributeValue("src"));
            	message.setValidity(document.getRootElement().element("validity").getText());
            	message.setSchedule(document.getRootElement().element("schedule").getText());
            	message.setLang(document.getRootElement().element("lang").getText());
            }
            // Type T is matched case sensitively. Its text element must hold a params element
            // whose children fill the params map, and setText is not called. Any other type copies
            // the content of the text element through setText.
            if("T".equals(type)){

            			List parameters=document.getRootElement().element("text").element("params").elements();
            			
            			if(parameters != null){
        					for (int j =0;j<parameters.size();j++)
        					{message.getParams().put(((Element)parameters.get(j)).getName(), ((Element)parameters.get(j)).getText());
        						}
        					}


				}else{
					String text =document.getRootElement().element("text").getText();
					message.setText(text);
				}
           
          }catch (Exception e) {
        	e.printStackTrace ();
        	// Rethrowing after printing gives the caller the original exception, unlike the other
        	// two methods in this class.
        	throw e;
        }
        return message;
    }
    
    public static MailHandoff generateSingleMail (String xmlMessage) {
        
        Document document = null;
        MailHandoff message = null;
        
        try {
            document = parseText (xmlMessage);
            message = new MailHandoff ();
            
            message.setMail(document.getRootElement().element("mail").getText());
            message.setApp(document.getRootElement().element("app").getText());
            message.setSubject(document.getRootElement().element("sub").getText());
            message.setFrom(document.getRootElement().element("from").getText());
            
            // Every child of params is copied by tag name after mail, app, sub and from, and all
            // four of those must be present.
            List parameters=document.getRootElement().element("params").elements();
                        
            for (int i = 0; i< parameters.size();i++){
                
                 message.getParams().put(((Element)parameters.get(i)).getName(), ((Element)parameters.get(i)).getText());
            }
            
           
        } catch (Exception e) {
        	// On failure the partly filled MailHandoff is returned, or null if parsing failed.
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
}
