package com.elviren.smpp.app.util;

import com.elviren.smpp.app.Monitor;

import java.util.Date;

/**
 * Monitor running with a one minute interval; its processing step does nothing.
 */
public class GhostMessageReaper extends Monitor {

    /**
     * One minute is 60,000 ms, used as the polling interval.
     */
    private final static int MINUTE = 1000 * 60;
    private static Logger logger = new Logger(GhostMessageReaper.class.getName());

    private long time = 2;
    private volatile boolean stopFlag;

    public GhostMessageReaper() {
        super("GhostMessageReaper");
        setInterval(MINUTE);
    }
    
    public String info() {
        StringBuffer sb = new StringBuffer();
        sb.append("GhostMessageReaper");
        return sb.toString();
    }
    
    /**
     * Get current system time
     * @return Current system time in milliseconds
     */
    private long getCurrentTime() {
        return new Date().getTime();
    }
    
    /**
     * Do nothing.
     */
    protected void processData() {}

    /**
     * Run the monitor in a new thread.
     */
    public void start() {
        // Each call starts another thread on this same instance.
        new Thread(this).start();
    }

    /**
     * Internal service. Its down time is always 0, and setDownTime ignores its argument.
     */
    public boolean isInternal() {
        return true;
    }
    
    /**
     * Get service's down time.
     */
    public long getDownTime() {
        return 0;
    }
    
    /**
     * Set service's down time.
     */
    public void setDownTime(long downTime) {}

}
