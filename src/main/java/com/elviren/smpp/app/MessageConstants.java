package com.elviren.smpp.app;

import java.text.SimpleDateFormat;

/**
 * This class acts similar to a properties file. It defers from the
 * resource bundle in the sense that this class contains constants stored in 
 * the Java source file itself.
 * Note: All constants are clubbed into this class itself, rather than expanding them
 * class for each message type
 */
public class MessageConstants {

    //Date Format: yyMMddHHmmss followed by the fixed suffix 012+
    public static SimpleDateFormat UTCformatter = new SimpleDateFormat("yyMMddHHmmss'012+'");
    /**
     * Four consecutive message type ids, 97 to 100.
     */
    public static final int BULK_ID = 97;
    public static final int PERSONALIZED_ID = 98;
    public static final int GROUP_ID = 99;
    public static final int SYSTEM_ID = 100;
}
