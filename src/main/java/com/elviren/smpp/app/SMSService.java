package com.elviren.smpp.app;

import java.util.List;

/**
 * This interface exposes methods to submit messages to others SMSC.
 * SMPPMultiConnect implements this class to interact with other SMSCs.
 */
public interface SMSService {
    
    /**
     * Pools and queue tasks use this to decide whether a sender can take messages.
     */
    public boolean isBound();
    
    /**
     * Submit messages different settings.
     */
    public void submit(String serviceType,List messages,String scheduledDeliveryDate,String validityPeriod,byte esmClass,byte protocolId,byte priorityFlag,byte registeredDelivery,byte replaceIfPresentFlag,byte dataCoding,byte smDefaultMsgId, int threadId);
    
    /**
     * Submit messages defualt setting
     */
    public void submit(List messages);
    
    public boolean isReceiverOnly();
    
    /**
     * Counted by InstanceManager.getProcessingSenders().
     */
    public boolean isProcessing();
}
