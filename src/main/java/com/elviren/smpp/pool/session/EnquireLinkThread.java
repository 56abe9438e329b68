/*
 * Keeps an SMPP link alive on a background thread. Every 30 seconds it sends an enquire-link if
 * bound and idle, or tries to bind if unbound. Any exception ends the loop, and stopThread takes
 * effect only after the current sleep.
 */
package com.elviren.smpp.pool.session;

import com.elviren.smpp.app.SMPPMultiConnect;

public class EnquireLinkThread extends Thread {
  private final long ENQUIRE_INTERVAL = 30000;
  private SMPPMultiConnect multiConnect = null;
  private boolean keepRunning;

  public EnquireLinkThread(SMPPMultiConnect multiConnect) {
    this.multiConnect = multiConnect;
  }

  public void run() {
    keepRunning = true;

    while(keepRunning) {
      try {
        if (multiConnect.isBound()) {
          if (!multiConnect.isProcessing()) {
            multiConnect.enquireLink();
          }
        }
        else
          multiConnect.bind();

        Thread.sleep(ENQUIRE_INTERVAL);
      }
      catch (Exception e) {
        e.printStackTrace();
        keepRunning = false;
      }
    }
 }

  public void stopThread() {
    keepRunning = false;
  }
}
