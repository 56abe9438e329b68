package com.elviren.smpp.app;

/**
 * The single SMPP connection of a Monitor (Monitor.getConnection). The gateway's sessions are
 * SMPPMultiConnect instances owned by InstanceManager; no monitor holds one of these.
 */
public class SMPPConnect {
}
