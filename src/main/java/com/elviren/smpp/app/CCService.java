package com.elviren.smpp.app;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Entry point that runs CustomerConnectService under the Java Service Wrapper.
 */
public class CCService implements WrapperListener {
	
	private CustomerConnectService server = null;
	
	public static void main(String[] args) {
		
		WrapperManager.start(new CCService(), args);
	}
	
	public Integer start(String[] args) {
		
		server = new CustomerConnectService();

		server.startServices();	
		
		// Returning null tells the Wrapper that start succeeded and the JVM should keep running.
		return null;
	}
	
	public int stop(int exitCode) {
		System.out.println("stop("+ exitCode + ")");
		
		if(server != null ){
			// Services are stopped here only when the JVM shutdown hook has not already fired.
			if(!WrapperManager.hasShutdownHookBeenTriggered()){
				server.stopServices();
			}	
			
			server = null;
		}
		return 0;
	}
	
	public void controlEvent(int event) {
		if (WrapperManager.isControlledByNativeWrapper()) {
			// The Wrapper will take care of this event
		} else {
			// We are not being controlled by the Wrapper, so
			//  handle the event ourselves.
			if ((event == WrapperManager.WRAPPER_CTRL_C_EVENT) ||
					(event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT) ||
					(event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)) {
				// stop exits the JVM with code 0 and does not return.
				WrapperManager.stop(0);
				// Will not get here.
			}
		}
	}
	
	
}
