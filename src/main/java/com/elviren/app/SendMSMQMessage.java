package com.elviren.app;

/**
 * Declares no fields or methods, only the implicit default constructor.
 */
public class SendMSMQMessage {

}
