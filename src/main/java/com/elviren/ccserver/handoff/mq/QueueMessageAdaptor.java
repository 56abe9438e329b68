/*
 * Converts one XML handoff string into a Message ready for sending. The XML is first parsed into a
 * MsgHandoff, whose fields become the Unicode flag, priority, data coding, schedule and validity.
 * Type "N" handoffs keep their own text; any other type has its text built from the handoff's
 * parameters by MessageUtil.createMessage. Every Message takes its id from a static counter shared
 * by all calls, and gets an info string naming the application, the source and the language.
 */
package com.elviren.ccserver.handoff.mq;

import com.elviren.ccserver.handoff.MsgHandoff;
import com.elviren.ccserver.handoff.XMLMsgsAdaptor;
import com.elviren.smpp.app.MessageConstants;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QueueMessageAdaptor
{
    /**
     * Id counter for the whole process: each Message takes the current value and then increments
     * it, so ids run 0, 1, 2 and so on across calls from the start of each run.
     */
    private static long messageIndex = 0;
    public QueueMessageAdaptor()
    {       
    }
    public static Message generateSingleMessage(String xmlMessage)
    {
        // Stays null if any step below throws, so callers get null instead of an exception when
        // the input is malformed.
        Message message =null;
        try
        {
            //generate MsgHandoff
            MsgHandoff messageHandoff = XMLMsgsAdaptor.generateSingleMessage(xmlMessage);
            // Only the language code "ar", in any case, selects Unicode; every other language,
            // including a missing one, is treated as non-Unicode.
            boolean unicode = "ar".equalsIgnoreCase(messageHandoff.getLang());
            int priority = 9;
            // Priority defaults to 9 when the handoff has none; a non-numeric value throws here
            // and the method returns null.
            if(messageHandoff.getPriority() != null) priority = Integer.parseInt(messageHandoff.getPriority());
            // Registered delivery is requested only for exactly "Y"; "y" or a missing value leaves
            // it off.
            boolean regDelivery = "Y".equals(messageHandoff.getDelivery());
            String validityStr = messageHandoff.getValidity();
            String scheduleDate = messageHandoff.getSchedule();
            if(scheduleDate != null)
            {
                // The schedule text is parsed by the Date(String) constructor and then rendered
                // with MessageConstants.UTCformatter; text that cannot be parsed throws, which
                // ends the method with null.
                scheduleDate = MessageConstants.UTCformatter.format(new Date(scheduleDate));
            }
            int dataCoding = MessageUtil.getMessageDataCoding(unicode,"T");
            // Validity has no default: a missing or non-numeric value throws here, so every
            // handoff must carry one.
            long validity = Long.parseLong(validityStr);
            Map info = new HashMap();
    
            // getType() must not be null or this throws; "N" sends the handoff text as it is, and
            // any other type is built from parameters.
            if(messageHandoff.getType().equals("N"))
            {
                message = new Message(messageHandoff.getMobile(),
                                    messageHandoff.getText(),
                                    messageHandoff.getLang(),
                                    scheduleDate,   
                                    regDelivery,    //registered delivery
                                    priority,
                                    "",//sr_mobile                      
                                    new StringBuffer().append(messageIndex++).toString(),
                                    dataCoding,     // Unicode/English       
                                    0,              //msg waiting facility, particular message_id
                                    validity);
            }
            else
            {
                // The lan and app keys are added to the parameter map so that createMessage can
                // pick the template and language from it.
                info = messageHandoff.getParams();
                info.put("lan",messageHandoff.getLang());
                info.put("app",messageHandoff.getApp());
                String messageText = MessageUtil.createMessage(info);
                
                message = new Message(messageHandoff.getMobile(),
                                    messageText,
                                    messageHandoff.getLang(),
                                    scheduleDate,   
                                    regDelivery,    //registered delivery
                                    priority,
                                    "",//sr_mobile                      
                                    new StringBuffer().append(messageIndex++).toString(),
                                    dataCoding,     // Unicode/English       
                                    0,              //msg waiting facility, particular message_id
                                    validity);
            }            
            // The map is reused for metadata, so the template keys put in above do not appear in
            // the info string.
            info.clear();
            info.put("APPL",new Integer(messageHandoff.getApp()));
            info.put("SRC","QUEUE");
            // LAN follows the Unicode flag worked out above: AR for "ar", EN for everything else.
            info.put("LAN",unicode?"AR":"EN");
            message.setInfoAsString(MessageUtil.getInfoAsString(info));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return message;
    }
}
