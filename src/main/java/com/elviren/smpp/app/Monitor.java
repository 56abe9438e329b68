package com.elviren.smpp.app;

import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.SMTPSender;

/**
 * Abstract Class representing a Monitor
 */
public abstract class Monitor implements Service, Runnable {

    private static Logger _log = new Logger(Monitor.class.getName());

    private SMPPConnect _connection = null;
    /**
     * Defaults to 10000 ms. run() only logs a warning when the interval is zero or negative.
     */
    private long _interval = 10000;         /* interval is 10 secs */
    /**
     * volatile so that a join() from another thread is seen by the loop in run().
     */
    private volatile boolean _keepRunning;
    private String _monitorName;

    /**
     * Creates a new instance of monitor and initializes
     *
     * @param name       <code>String</code> The name of monitor.
     */
    public Monitor(String name) {
        _monitorName = name;
        _keepRunning = false;
    }

    /**
     * Sets the interval for the monitor.
     *
     * @param interval  <code>long</code> The interval value for the monitor.
     */
    public void setInterval(long interval) {
        _interval = interval;
    }

    /**
     * Runs the monitor thread. This method automatically executes when the
     * thread is initialized. The processData & sleep is run within the while loop
     * <p>
     * When interval is invalid the details are logged and handled accordingly.
     * The monitor thread exits the process data & sleep while loop when the
     * keepRunning condition is set to false & that too by stop() method
     */
    public void run() {
        if (_interval > 0) {
            _keepRunning = true;
            while (_keepRunning) {
                // processData runs once right away, then the thread sleeps. A stop takes effect
                // only after the current sleep ends.
                processData();

                try {
                    // An interrupt is only logged and does not end the loop. Only clearing
                    // _keepRunning ends it.
                    Thread.sleep(_interval);
                } catch (InterruptedException ie) {
                    _log.warn("system", "monitor.terminated", new Object[]{_monitorName, ie});
                }
            }
            //SMTP Enabled
            _log.info("system", "monitor.stop", new Object[]{_monitorName});
            // A mail notice goes out every time the loop exits normally.
            SMTPSender.sendMessage("monitor.stop", new Object[]{_monitorName});

        } else {
            _log.warn("system", "monitor.invalid.interval");
        }
    }

    /**
     * used to stop the thread
     * the values of a variable is changed from another thread only if that variable
     * is declared as volatile
     */
    public void join() {
        // Only signals the loop; it returns without waiting for run() to finish.
        _keepRunning = false;
        _log.info("Please wait while " + this.getServiceName() + " stops...");
    }

    /**
     * processData method of type abstract , it is implemented by subclasses of monitor
     */
    abstract protected void processData();

    /**
     * Getter method for Connection
     *
     * @return _connection
     */
    public SMPPConnect getConnection() {
        return _connection;
    }

    public boolean isKeepRunning() {
        return _keepRunning;
    }

    public boolean isRunning() {
        return _keepRunning;
    }

    public String getServiceName() {
        return _monitorName;
    }

    public boolean isStopped() {
        if (_keepRunning) {
            return false;
        }
        return true;
    }

    public boolean isSuspended() {
        return false;
    }

    protected long getInterval() {
        return _interval;
    }

    abstract public void start();

    /**
     * used to stop the thread
     * the values of a variable is changed from another thread only if that variable
     * is declared as volatile
     */
    public void stop() {
        join();
    }

    public void close(){
        //nothing to close
    }
}
