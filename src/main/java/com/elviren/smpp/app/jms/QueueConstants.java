/*
 * Names shared by the queue code: broker name, in-VM broker URL, queue names and a client ID.
 */
package com.elviren.smpp.app.jms;

public class QueueConstants {
	public static final String BROKER_NAME="SMSBroker";
	public static final String QUEUE_URL="vm://localhost";
	public static final String SEND_QUEUE="SendQueue";
	public static final String BACKUP_QUEUE="BackupQueue";
	public static final String RECEIVE_QUEUE="ReceiveQueue";
	public static final String CLIENT_ID="SMSClient";

}
