/*
 * Lifecycle contract for application services: a name, start, stop and close control, state
 * queries, a stored down time and an internal flag.
 */
package com.elviren.smpp.app;

public interface Service {
    
    public String getServiceName();
    
    public boolean isRunning();
    
    public boolean isStopped();
    
    public boolean isSuspended();
    
    public void start();
    
    public void stop();
    
    public void close();
    
    public long getDownTime();
    
    public void setDownTime(long downTime);
    
    
    public boolean isInternal();
}
