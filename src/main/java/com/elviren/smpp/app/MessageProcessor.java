/*
 * Pushes a list of Message objects onto a JMS queue through a QueueProducer, in list order, on
 * whichever thread runs it. Progress is logged every 1000 messages. If a send fails, the whole
 * list is written to a file together with how many messages were already sent.
 */
package com.elviren.smpp.app;

import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.util.List;
import java.util.Map;

public class MessageProcessor implements Runnable{

    private static final int MAX_COUNT = 200;

    private static Logger _log = new Logger(MessageProcessor.class.getName());
    private List _sendList = null;
    private boolean _unicode;
    private Monitor _monitor;
    private String _info;
    private int _count;

    private QueueProducer _tool;

    public MessageProcessor(List sendList, int count){
        _sendList = sendList;
        _count = count;
    }

    public MessageProcessor(List sendList, QueueProducer producerTool){
        _sendList = sendList;
        _tool     = producerTool;
    }
    
    /**
     * run needs the producer, which only the second constructor sets.
     */
    public void run(){
        int currentCount = 0;
        try{
            for(int i = 0; i < _sendList.size(); i++){
            		_tool.sendMessage((Message) _sendList.get(i));
            		System.out.println("message sent to queue");
                currentCount++;
                // With 2500 messages, progress is logged at 1000 and 2000.
                if(currentCount % 1000 == 0){
                    _log.info("system", "message.loaded", new String[]{String.valueOf(currentCount)});
                }
            }

        }catch(Exception e){

            //on failure dump the messages to file
        	Message message = (Message) _sendList.get(0);
            Map info = MessageUtil.parseInfo(message.getInfoAsString());
            // The file name joins the first message's SRC and LAN info with this object's hash
            // code, and currentCount tells the writer how many messages from the start of the list
            // already reached the queue.
            String source = info.get("SRC")+"_"+this.hashCode()+"_"+ info.get("LAN")+".obj";
            MessageUtil.writeMessagesToFile(currentCount, _sendList, source, info);
        }

    }

}
