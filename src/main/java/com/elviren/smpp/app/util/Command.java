package com.elviren.smpp.app.util;

/**
 * This class is responsible for defining the usage of command methods (i.e. the client/server communication)
 */
public class Command {

    /** Client operation to start the server (on client's side) */
    public static final int START_SERVER = 0;

    /** Client operation to start the file monitor (on client's side) */
    public static final int START_FILE_MONITOR = 1;

    /** Client operation to start the mail monitor (on client's side) */
    public static final int START_MAIL_MONITOR = 2;
    
    /** Client operation to list the services */
    public static final int LIST_RUNNABLE = 3;
    
    /** Client operation to send a message */
    public static final int SEND_MESSAGE = 4;

    /** Client operation to stop the server (on client's side) */
    public static final int STOP_SERVER = 5;
    
    /** Client operation to stop the file monitor (on client's side) */
    public static final int STOP_FILE_MONITOR = 6;

    /** Client operation to stop the mail monitor (on client's side) */
    public static final int STOP_MAIL_MONITOR = 7;

    /** Server response for successful execution */
    public static final String RESPONSE_SUCCESS = "Successful";

    /** Server response for execution error */
    public static final String RESPONSE_ERROR = "Error";
}
