/*
 * Builds and holds the pools of outbound and inbound SMS connections that the rest of the
 * application draws from. start reads the configuration, then creates SMPP senders and receivers,
 * HTTP senders or a single GSM sender depending on the configured protocol. It binds the SMPP ones
 * and starts a link monitor, while stop undoes this and empties the pools. The pools, round-robin
 * cursors and running flag are static, so every caller and every InstanceManager object shares one
 * set. The constructor points the SMPP library's global debug and event logs at the configured log
 * directory, and other services read the pools through the static getters.
 */
package com.elviren.smpp.app;

import org.smpp.SmppObject;
import com.elviren.smpp.app.util.Configuration;
import org.smpp.debug.Debug;
import org.smpp.debug.Event;
import org.smpp.debug.FileDebug;
import org.smpp.debug.FileEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstanceManager implements Service {
    
    private static final int MAX_THREADS = 4;
    
    /**
     * Static pools filled by start and emptied by stop; every object of this class shares them,
     * and other services read them directly through the static getters.
     */
    private static List senderInstances = null;
    private static List receiverInstances = null;
    
    /**
     * Replaced on each construction and installed into SmppObject, so the last InstanceManager
     * built decides where library logging goes.
     */
    static Debug debug = null;
    static Event event = null;
       
    private static List consumers = null;
    
    private long downTime = 0;
    private boolean suspended = false;
    
    public static boolean processing = false;
    /**
     * Static, so isRunning gives the same answer for every InstanceManager; it is set only at the
     * end of start and in stop.
     */
    public static boolean running = false;
    /**
     * Next index for the round-robin getters; it may exceed the pool size after the pool shrinks,
     * and it is wrapped to 0 on its next use.
     */
    public static int currentSenderInstance = 0;
    public static int currentReceiverInstance = 0;
    EnquireLinkMonitor linkMonitor = null;
    static {
        // The pools exist from class load, so the getters see an empty list rather than null
        // before start.
        senderInstances = new ArrayList();
        receiverInstances = new ArrayList();
    }
    
    
    
    public InstanceManager() {
        
        // String.valueOf turns a missing log-dir into the text "null", so the logs would then go
        // to a directory of that name.
        String dbgDir = new StringBuffer(String.valueOf(Configuration.getProperty("log-dir"))).append(File.separator).toString();
        debug = new FileDebug(dbgDir, "debug.log");
        event = new FileEvent(dbgDir, "event.log");
        
        SmppObject.setDebug(debug);
        SmppObject.setEvent(event);
        
    }
    
    /**
     * Round-robin over senders. The cursor wraps before use, so with 3 senders successive calls
     * return 0, 1, 2, 0. Returns null when the pool is empty. The cursor is a plain static int,
     * moved under the class lock.
     */
    public static synchronized SMPPMultiConnect getSenderInstance() {
        SMPPMultiConnect instance = null;
        if (senderInstances.size() > 0) {
            if (currentSenderInstance >= senderInstances.size()) {
                currentSenderInstance = 0;
            }
            instance = (SMPPMultiConnect)senderInstances.get(currentSenderInstance);
            currentSenderInstance++;
        }
        return instance;
    }
    
    /**
     * Same round robin as getSenderInstance, but over the receiver pool with its own cursor, so
     * the two sequences advance independently.
     */
    public static synchronized SMPPMultiConnect getReceiverInstance() {
        SMPPMultiConnect instance = null;
        if (receiverInstances.size() > 0) {
            if (currentReceiverInstance >= receiverInstances.size()) {
                currentReceiverInstance = 0;
            }
            instance = (SMPPMultiConnect)receiverInstances.get(currentReceiverInstance);
            currentReceiverInstance++;
        }
        return instance;
    }
    
    /**
     * Direct lookup with no wrapping and no lock; an index outside 0..senderSize()-1 makes the
     * list throw IndexOutOfBoundsException, and the round-robin cursor is never moved here.
     */
    public static SMPPMultiConnect getSenderInstance(int number) {
        
       
        return (SMPPMultiConnect)senderInstances.get(number);
       
    }
    
    
    public static int senderSize() {
        return senderInstances.size();
    }
    
    public static int receiverSize() {
        return receiverInstances.size();
    }
    
    public String getServiceName() {
        return "SMSCService";
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public boolean isStopped() {
        return !running;
    }
    
    /**
     * Suspension is derived, not stored: it is true whenever no sender reports isBound, for
     * example when all SMPP sessions are unbound or before start fills the pool.
     */
    public boolean isSuspended() {
        //suspended if there are no senders
        if (getActiveSendersCount() == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public void start() {
        SMSService smppInstance = null;
        int iMaxThread = 0;
        // Logging follows enable-debug on every start, so a change to that key takes effect at the
        // next start.
        if (Configuration.getPropertyAsBoolean("enable-debug")) {
            debug.activate();
            event.activate();
        } else {
            debug.deactivate();
            event.deactivate();
        }
        String maxThread = Configuration.getProperty("max-threads");
        // Integer.parseInt throws NumberFormatException if max-threads is missing or not a number,
        // before any instance is created.
        iMaxThread = Integer.parseInt(maxThread);

        String msgSendType = Configuration.getProperty("msgsendprotocol");
        // "smpp" in any case builds senders and receivers, "gsm" builds one GSM sender, and any
        // other value builds HTTP senders. Instances are appended, so a second start without stop
        // in between adds to the existing pools.
        if(msgSendType.equalsIgnoreCase("smpp"))
        {
            for (int i = 0; i < iMaxThread; i++) {
                // Configuration is copied into the instance before bind, so bind uses the
                // transmitter settings; senders get false as the second argument, and receivers
                // below get true.
                smppInstance = new SMPPMultiConnect(i,false);
                initializeTransmitter(smppInstance);
                if (smppInstance != null) {
                    ((SMPPMultiConnect)smppInstance).bind();
                }
                senderInstances.add(smppInstance);
            }
        
            // The receiver count comes from its own key, recv-max-threads, with the same parse
            // rule.
            maxThread = Configuration.getProperty("recv-max-threads");
            iMaxThread = Integer.parseInt(maxThread);
            for (int i = 0; i < iMaxThread; i++) {
                smppInstance = new SMPPMultiConnect(i,true);
                initializeReceiver(smppInstance);
                if (smppInstance != null) {
                    ((SMPPMultiConnect)smppInstance).bind();
                }
                receiverInstances.add(smppInstance);
            }
        } else if(!msgSendType.equalsIgnoreCase("gsm")) 
        {
            //creating HTTP Type
            System.out.println("creating HttpMultiConnect instances");
            // max-threads gives the HTTP sender count; these get no per-instance configuration and
            // are not bound here.
            for (int i = 0; i < iMaxThread; i++) {
                smppInstance = new ClickATellHttpMultiConnect();
                senderInstances.add(smppInstance);
            }
        } else
        {	
        	System.out.println("creating GsmMultiConnect instances");
        	// Only one GSM instance is created, whatever max-threads says.
        	smppInstance = new GsmMultiConnect();
        	senderInstances.add(smppInstance);
        }
        
        // Rebinds unbound SMPP sessions every 10 s; it takes the pools as filled above.
        linkMonitor = new EnquireLinkMonitor();
        linkMonitor.start();
        // running is set only after the pools are filled and the monitor is started, so an
        // exception above leaves it false.
        running = true;
    }
    
    public void stop() {
        
        // The link monitor goes first, or it binds the sessions stopped below again.
        if (linkMonitor != null) linkMonitor.stop();
        SMPPMultiConnect smppInstance = null;
        // Only SMPP instances have sessions to stop; HTTP and GSM entries are simply dropped when
        // the pool is cleared.
        for(int i = 0; i < senderInstances.size(); i++) {
            smppInstance = senderInstances.get(i) instanceof SMPPMultiConnect ? (SMPPMultiConnect)senderInstances.get(i) : null;
            if(smppInstance != null) {
                smppInstance.stop();
            }
        }
        
        // removeAll with the list itself empties it in place, so a reference obtained earlier from
        // getSenders sees an empty list afterward.
        senderInstances.removeAll(senderInstances);
        for(int i = 0; i < receiverInstances.size(); i++) {
            smppInstance = receiverInstances.get(i) instanceof SMPPMultiConnect ? (SMPPMultiConnect)receiverInstances.get(i) : null;
            if(smppInstance != null) {
                smppInstance.stop();
            }
        }
        
        receiverInstances.removeAll(receiverInstances);
        
        //disabling logging
        debug.deactivate();
        event.deactivate();
        
        running = false;
    }
    
    
    public boolean isInternal() {
        return false;
    }
    
    
    /**
     * Returns a fresh list, senders first and then receivers; later changes to the pools do not
     * show in it.
     */
    public static List getAllInstances() {
        ArrayList instances = new ArrayList();
        instances.addAll(senderInstances);
        instances.addAll(receiverInstances);
        return instances;
    }
    
    /**
     * Copies the shared connection keys into this instance's own configuration; the casts mean
     * only SMPPMultiConnect instances may be passed.
     */
    private void initializeTransmitter(SMSService smppInstance) {
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("ip-address", Configuration.getProperty("ip-address"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("port", Configuration.getProperty("port"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("system-id", Configuration.getProperty("system-id"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("system-type", Configuration.getProperty("system-type"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("password", Configuration.getProperty("password"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("bind-mode", Configuration.getProperty("bind-mode"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("sync-mode", Configuration.getProperty("sync-mode"));
           // Only in bind mode "tr", in any case, are the source-* keys also stored as the bind's
           // address range; for example, bind-mode TR copies source-ton into range-ton.
           if ("tr".equalsIgnoreCase(Configuration.getProperty("bind-mode"))) {
            ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-ton", Configuration.getProperty("source-ton"));
            ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-npi", Configuration.getProperty("source-npi"));
            ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-address", Configuration.getProperty("source-address"));
        }
    }
     
     /**
      * Reads the recv-* keys, so receivers can use another host and account than senders, though
      * sync-mode is the same key the senders use; the range keys are always set here.
      */
     private void initializeReceiver(SMSService smppInstance) {
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("ip-address", Configuration.getProperty("recv-ip-address"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("port", Configuration.getProperty("recv-port"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("system-id", Configuration.getProperty("recv-system-id"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("system-type", Configuration.getProperty("recv-system-type"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("password", Configuration.getProperty("recv-password"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-ton", Configuration.getProperty("recv-range-ton"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-npi", Configuration.getProperty("recv-range-npi"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("range-address", Configuration.getProperty("recv-range-address"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("bind-mode", Configuration.getProperty("recv-bind-mode"));
        ((SMPPMultiConnect)smppInstance).getConfig().addProperty("sync-mode", Configuration.getProperty("sync-mode"));
    }
     
     /**
      * Holds only bound senders in pool order, so its indices shift whenever a session unbinds;
      * QueueManager's tasks index into it by position.
      */
     public static List getActiveSenders() {
        List activeSenders = new ArrayList();
        SMSService multiConnect = null;
        for (int i = 0; i < senderInstances.size(); i++) {
            multiConnect = (SMSService)senderInstances.get(i);
            if (multiConnect != null && multiConnect.isBound()) {
                activeSenders.add(multiConnect);
            }
        }
        return activeSenders;
    }
    
    /**
     * Returns the live pool, not a copy; QueueManager uses its size at start to decide how many
     * receive tasks to schedule.
     */
    public static List getSenders() {
        System.out.println("from getsenders of IM senderInstances is " + senderInstances.size());
        return senderInstances;
    }
    
    public static List getReceivers() {
        return receiverInstances;        
    }
    
    /**
     * Gives the same number as getActiveSenders().size(), without building the list.
     */
    public static int getActiveSendersCount() {
        int activeSendersCount = 0;

        SMSService multiConnect = null;

        for(int i = 0; i < senderInstances.size(); i++) {
            multiConnect = (SMSService)senderInstances.get(i);
            if(multiConnect != null && multiConnect.isBound()) {
                activeSendersCount++;
            }
        }
        return activeSendersCount;
    }
    
    /**
     * This method returns the number of sender instances that are submitting SMS.
     */
    public static int getProcessingSenders() {
        int processingCount = 0;
        SMSService multiConnect = null;
        for (int i = 0; i < senderInstances.size(); i++) {
            multiConnect = (SMSService)senderInstances.get(i);
            if (multiConnect != null && multiConnect.isProcessing()) {
                processingCount++;
            }
        }
        return processingCount;
    }
    
    /**
     * This method must be called to cleanup all resources
     */
    
    public void close() {
        // Since stop empties both pools, close reaches sessions only if it runs before stop; the
        // pools themselves are left as they are.
        List instances = InstanceManager.getAllInstances();
        for (int i = 0; i < instances.size(); i++) {
            if (instances.get(i) instanceof SMPPMultiConnect) ((SMPPMultiConnect)instances.get(i)).close();
        }
    }
    
    
    /**
     * The down time is only stored and returned; this class never sets a value itself.
     */
    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }
    
    public long getDownTime() {
        return this.downTime;
    }
    
}
