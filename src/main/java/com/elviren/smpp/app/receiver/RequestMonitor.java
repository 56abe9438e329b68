/*
 * Service that drives inbound SMPP message reception. start and stop walk every registered
 * instance and start or stop receiving only on SMPPMultiConnect sessions in receiver state, then
 * set the running flag. processData pulls from the single receiver instance and is guarded by a
 * processing flag. The down time is simply stored and returned.
 */
package com.elviren.smpp.app.receiver;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.SMPPMultiConnect;
import com.elviren.smpp.app.SMSService;
import com.elviren.smpp.app.Service;
import com.elviren.smpp.app.util.Logger;

import java.util.List;

import org.smpp.Session;

public class RequestMonitor implements Service {

    private final static Logger _log =new Logger(
            RequestMonitor.class.getName());

    private boolean processing = false;
    private boolean running = false;
    private long downTime = 0;
    
    public RequestMonitor() {}

    protected void processData() {
        
        // With no receiver instance registered, nothing is received.
        SMPPMultiConnect smppConnect = InstanceManager.getReceiverInstance();
        if (smppConnect == null) {
            return;
        }

        // While a receive call is in progress, another call to processData returns at once instead
        // of overlapping it.
        if (processing) { return; }

        processing = true;
        smppConnect.receive();
        processing = false;
    }

    /**
     * Do initialization here.
     */
    public void start() {
        List receivers = InstanceManager.getAllInstances();
        SMSService connect = null;
        for (int i = 0; i < receivers.size(); i++) {
        	connect = (SMSService)receivers.get(i);
            // Other SMSService types and sessions not in STATE_RECEIVER are skipped.
            if (connect instanceof SMPPMultiConnect) {
                if (((SMPPMultiConnect)connect).getSession() != null &&
                    ((SMPPMultiConnect)connect).getSession().getState() == Session.STATE_RECEIVER ) {
                    ((SMPPMultiConnect)connect).startReceiver();
                }
            }
        }
        
        // Set even when no receiver was started.
        running = true;
    }

    public boolean isInternal() {
        return false;
    }
    
    /**
     * Set service's down time.
     */
    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }
    
    /**
     * Get service's down time.
     */
    public long getDownTime() {
        return downTime;
    }

    public String getServiceName() {
        return "RequestMonitor";
    }
    
    /**
     * Method to check whether service is running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Method to check whether service is stopped
     */
    public boolean isStopped() {
        return (!running);
    }

    /**
     * Method to check whether service is suspended
     */
    public boolean isSuspended() {
        return false;
    }
    
    /**
     * Stop the MO messaging (i.e. stop the receivers)
     */
    public void stop() {
        List receivers = InstanceManager.getAllInstances();
        SMPPMultiConnect connect = null;
        for (int i = 0; i < receivers.size(); i++) {
        	// Non-SMPPMultiConnect entries map to null and are skipped by the check below.
        	connect = receivers.get(i) instanceof SMPPMultiConnect ? (SMPPMultiConnect)receivers.get(i) : null;
            if (connect != null && connect.getSession() != null && 
            	connect.getSession().getState() == Session.STATE_RECEIVER ) {
                connect.stopReceiver();
            }
        }
        running = false;
    }
    
    public void close() {}
}
