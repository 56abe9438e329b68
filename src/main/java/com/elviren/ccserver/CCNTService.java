package com.elviren.ccserver;

import com.elviren.jetty.start.Main;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Service wrapper listener that runs the command server.
 */
public class CCNTService implements WrapperListener  {
	private CCCommandServer server = null;
	private Main main = null;

	/**
	 * 
	 * Creates the instance of the service and hands it to the wrapper.
	 */
	public static void main(String[] args) {
		// Control passes to the wrapper, which then calls start, stop and controlEvent on this
		// listener.
		WrapperManager.start(new CCNTService(), args);
		
	}

    /**
     * Called when wrapper is started.
     * @param arguments
    */
	public Integer start(String[] arguments)  {
        this.server = new CCCommandServer() ;
        server.startServer(arguments);
        
    	String[] args = new String[] {  "etc/admin.xml", "etc/jetty.xml" } ;
    	main = new Main();
    	main.start(args);
         // For the wrapper, null means startup succeeded; an Integer would be an exit code.
         return null ;
		
	}
	
    /**
     * When stopped
     * @return
     */
    public int stop(int exitCode) {
        System.out.println("stop(" + exitCode + ")");
        if (server != null) {
        	// When the JVM shutdown hook has already fired, stopService is not called from here.
        	if(!WrapperManager.hasShutdownHookBeenTriggered()) {
        		try {
					server.stopService();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	server = null;
        }
        if (main != null) {
        	main.stop();
        }
        // Always reports exit code 0, whatever code was passed in.
        return 0;
    }

	/* (non-Javadoc)
	 * @see org.tanukisoftware.wrapper.WrapperListener#controlEvent(int)
     */
    public void controlEvent(int event) {
        // Only outside the native wrapper do console close, Ctrl-C and shutdown events stop the
        // JVM here.
        if ((!WrapperManager.isControlledByNativeWrapper()) &&
            (event == WrapperManager.WRAPPER_CTRL_C_EVENT ||
             event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT ||
             event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)) {
            WrapperManager.stop(0);
        }
    }


}
