/*
 * Starts and stops a Derby network server with default settings through NetworkServerControl.
 * startServer only prints a start failure, so callers are not told of it. stopServer also only
 * prints its error, including when start never created the control object.
 */
package com.elviren.smpp.pool.database;

import org.apache.derby.drda.NetworkServerControl;

public class DerbyServer {

  NetworkServerControl server = null;
  public static String DBNAME="configdb";
  
  public DerbyServer(){
  }

  public void startServer() throws Exception {
     try {
      startNetworkServer();
    }
    catch (Exception e)
    {
      // Note any errors
      System.out.println("Failed to start DatabaseServer: "+e);
    }
  }

  public void startNetworkServer() throws Exception
  {
    startWithProperty();
  }

  private void startWithProperty() throws Exception
  {
    System.out.println("Starting Configuration Database Server");
    server = new NetworkServerControl();
    server.start(null);
  }

  public void stopServer() {
    try {
      server.shutdown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
