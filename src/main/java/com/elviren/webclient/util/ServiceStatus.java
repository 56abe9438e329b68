/*
 * Value object for a named service or session and its numeric status, with predicates for the
 * status codes and the type. Its text form is name:type:status, which parseStatus reads back.
 */
package com.elviren.webclient.util;

public class ServiceStatus {
	
	public static final int RUNNING = 1;
	public static final int STOPPED = 0;
	public static final int SUSPENDED = 2;
	public static final int PROCESSING = 3;
	
	public static final String TYPE_SERVICE = "SERVICE";
	public static final String TYPE_SESSION = "SESSION";
	
	private String serviceName;
	private String serviceType;
	private int status;
	
	public ServiceStatus(String serviceName,String serviceType, int status){
		this.serviceName = serviceName;
		this.status = status;
		this.serviceType = serviceType;
	}

	public String getServiceName(){
		return this.serviceName;
	}
	
	public int getStatus(){
		return this.status;
	}
	
	public boolean isRunning(){
		if(this.status == RUNNING){
			return true;
		}
		return false;
	}
	
	public boolean isSuspended(){
		if(this.status == SUSPENDED){
			return true;
		}
		return false;
	}
	
	public boolean isStopped(){
		if(this.status == STOPPED){
			return true;
		}
		return false;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(serviceName).append(":")
		.append(serviceType).append(":").append(status);
		return buffer.toString();
	}
	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}
	/**
	 * @param serviceType the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	
	public boolean isSession(){
		// Type checks ignore case, so session and SESSION both count as a session.
		return TYPE_SESSION.equalsIgnoreCase(serviceType);
	}
	
	public boolean isService(){
		return TYPE_SERVICE.equalsIgnoreCase(serviceType);
	}

	/**
	 * Splits on colons and expects at least three fields, so a name or type containing a colon
	 * shifts the fields; Sender:SERVICE:1 builds a running service. Too few fields throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric third field throws NumberFormatException.
	 */
	public static ServiceStatus parseStatus(String statusString){
		String[] details = statusString.split(":");
		return new ServiceStatus(details[0], details[1],Integer.parseInt(details[2]));
	}
}
