/*
 * Forwards a pull request to a configured HTTP server and turns the server's reply code into an
 * SMS queued for delivery. submitForm sends the fields of a SambaPullMessage as request headers
 * and reads the SMS_RESP_HDR response header. processCode turns that header into a filled-in
 * MessageTemplate text. A non-empty result is wrapped in a Message with routing info and sent
 * through the QueueProducer bound to "SendQueue". The keyword and info maps are instance fields,
 * so their entries carry over from one call to the next.
 */
package com.elviren.smpp.app.receiver;

import HTTPClient.HttpURLConnection;

import com.elviren.app.template.MessageTemplate;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestProcessor {
	

    private static Logger log = new Logger(HttpRequestProcessor.class.getName());

    private HttpURLConnection httpConnection = null;
    private String serverUrl = null;
    private String userName  = null;
    private String password  = null;
    /**
     * Template parameters for processCode; only "keyword" is set, and it is overwritten on each
     * call.
     */
    Map tempParams=null;
    private QueueProducer producer =null;
    /**
     * Routing info written into each outgoing Message; the same three keys are overwritten on
     * every send.
     */
    Map info;
    
    public HttpRequestProcessor(){
        serverUrl  = Configuration.getProperty("pull-server-url");
        userName   = null;
        password   = null;
        this.tempParams=new HashMap();
        this.info =  new HashMap();
        producer = new QueueProducer("SendQueue", "HTTP");
    }
    
    /**
     * Errors are logged and swallowed, so the caller never learns whether a message was queued.
     */
    public void submitForm(SambaPullMessage message){
    	
      InputStream responseStream = null;
      
        Message smbMessage = null;
        try {
            httpConnection = new HTTPClient.HttpURLConnection(
                    	new URL(serverUrl));
            // The request data travels only as headers; no request body is written.
            httpConnection.setRequestProperty("SMS_MOBILE_NO", message.getMobile());
            httpConnection.setRequestProperty("SMS_TRAN_REQ", message.getTransaction());
            httpConnection.setRequestProperty("SMS_LANGUAGE", message.getLanguage() + "");
            httpConnection.setRequestProperty("SMS_PULL_UNQID", message.getSequence() + "");
            
              String content;
              // Language 0 keeps the transaction text as is; any other value passes it through
              // MessageUtil.ucsToJava first.
              if(message.getLanguage()==0){
            	  tempParams.put("keyword", message.getTransaction());
              }else{
            	  tempParams.put("keyword", MessageUtil.ucsToJava(message.getTransaction()));
              }
            	  
            httpConnection.connect();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
            	String code=httpConnection.getHeaderField("SMS_RESP_HDR");
            	 content=processCode(code, tempParams);
            }else {
            	 log.warn("system", "servlet.error", new Object[]{httpConnection.getResponseCode() + ""});
            	 if(message.getLanguage()==0){
            		 content=processCode("710", tempParams);
            	 }else{
            		 content=processCode("711", tempParams);
            	 }
         	 }
              // An empty content means the code was missing or started with "00", and then nothing
              // is sent.
              if (!"".equals(content)) {
                  String mobileNo = message.getMobile();
                  // When a '+' appears anywhere, the first character is dropped, so "+9665..."
                  // becomes "9665...".
                  if (mobileNo.indexOf("+") != -1) {
                      mobileNo = mobileNo.substring(1, mobileNo.length());
                  }
                  // Check message data coding
                  int dataCoding = MessageUtil.getMessageDataCoding(
                                   message.getLanguage() == 1, "T");
                  // Validity is now plus the configured minutes. The default of 1440 adds
                  // 1440*60*1000 = 86,400,000 ms, one day.
                  long messageRetry = java.util.Calendar.getInstance().getTimeInMillis() +
                          Integer.parseInt(Configuration.getProperty("message-retry", "1440"))*60*1000;
                  // INFO :: SRC=<SRC>/CHNG=<CHNG>/APPL=<APPL>/LAN=<LAN>/TRAN=<TRAN>
                  // create message object
                  smbMessage = new Message(mobileNo,
                                                                     content,
                                                                     message.getLanguage() == 1 ? "ar" : "en",
                                                                     null,  // schedule
                                                                     false, // flash message
                                                                     9, // priority
                                                                     "",  // sender id
                                                                     "",  // profile id
                                                                     dataCoding,
                                                                     0, // Retry count
                                                                     messageRetry); // validity period
                  info.put("APPL", "100");
                  info.put("SRC", "CCE");
                  info.put("LAN", message.getLanguage() == 0 ? "EN" : "AR");
                  smbMessage.setInfoAsString(MessageUtil.getInfoAsString(info));
                  producer.sendMessage(smbMessage);
              }

        } catch (Exception ioe) {
        	// The stack trace goes to standard error as well as to the log.
        	ioe.printStackTrace();
            log.warn("system", "pull.process.error",
                     new Object[]{ message.toString(), ioe.getMessage() });
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }
    
    
    /**
     * The last character of the code is a language digit and the rest selects the template. For
     * example, "7101" gives template key "7101" in Arabic, and "001" yields an empty string.
     */
    private String processCode(String code,  Map tempParams) {
        String message = "";
        if (code!=null){
        	System.out.println("Received servlet code :"+code);
            String codeNum=code.substring(0, code.length() - 1);
            if (!"00".equalsIgnoreCase(codeNum)) {
                String language = code.substring(code.length() - 1, code.length());
                String messageTemplate = MessageTemplate.getMessage(code,
                        language.equalsIgnoreCase("1") ? "AR" : "EN");
                message = MessageUtil.createMessage(messageTemplate, tempParams);
            }
        }
        return message;
    }
    

}
