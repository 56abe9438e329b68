/*
 * Stand-in for the SMSC (the SMPP 3.4 host behind ip-address/port and recv-ip-address/recv-port),
 * used by SMPPMultiConnect. It runs opensmpp-sim 3.0.2's simulator (org.smpp.smscsim) on a given
 * port on this machine:
 *  - binds (t, r, tr) are accepted for the configured system-id/password only;
 *  - each submit_sm is recorded and acknowledged with a fresh message id, or rejected with
 *    ESME_RINVDSTADR when its destination is not a phone number;
 *  - enquire_link and unbind are answered;
 *  - when a submit asks for a receipt, a delivery receipt goes to a receiver (r or tr) session of
 *    the same system-id, or else back on the submitting session;
 *  - a mobile-originated message is sent to a receiver session with the console line
 *      mo <from> <to> <text>      (UCS2 when the text is not Latin-1)
 *    and "quit" stops it.
 * Start: java com.elviren.standin.SmscStandIn [port (2775)] [system-id (smppclient)] [password (password)]
 */
package com.elviren.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;

import org.smpp.Data;
import org.smpp.pdu.DeliverSM;
import org.smpp.pdu.Request;
import org.smpp.pdu.Response;
import org.smpp.pdu.SubmitSM;
import org.smpp.smscsim.DeliveryInfoSender;
import org.smpp.smscsim.PDUProcessor;
import org.smpp.smscsim.PDUProcessorFactory;
import org.smpp.smscsim.PDUProcessorGroup;
import org.smpp.smscsim.SMSCListenerImpl;
import org.smpp.smscsim.SMSCSession;
import org.smpp.smscsim.ShortMessageStore;
import org.smpp.smscsim.SimulatorPDUProcessor;
import org.smpp.smscsim.util.Record;
import org.smpp.smscsim.util.Table;

public class SmscStandIn implements PDUProcessorFactory
{
	private int port;
	private boolean display = false;
	private Table users = new Table();
	private ShortMessageStore messageStore = new ShortMessageStore();
	private PDUProcessorGroup processors = new PDUProcessorGroup();
	private DeliveryInfoSender receiptSender = null;
	private SMSCListenerImpl listener = null;
	/** every submit_sm received, in order */
	public final List submits = new Vector();

	public SmscStandIn(int port, String systemId, String password)
	{
		this.port = port;
		Record user = new Record();
		user.set("name", systemId);
		user.set("password", password);
		users.add(user);
	}

	public static void main(String[] args) throws Exception
	{
		SmscStandIn smsc = new SmscStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 2775,
				args.length > 1 ? args[1] : "smppclient", args.length > 2 ? args[2] : "password");
		smsc.display = true;
		smsc.start();
		System.out.println("SMSC stand-in listening on port " + smsc.port + "; type: mo <from> <to> <text> | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !"quit".equals(line.trim()))
		{
			String[] words = line.trim().split(" ", 4);
			if (words.length == 4 && "mo".equals(words[0]))
				System.out.println(smsc.deliver(words[1], words[2], words[3]) ? "sent" : "no receiver bound");
			else if (line.trim().length() > 0)
				System.out.println("mo <from> <to> <text> | quit");
		}
		smsc.stop();
		System.exit(0);
	}

	public synchronized void start() throws IOException
	{
		receiptSender = new DeliveryInfoSender()
		{
			public void submit(PDUProcessor processor, SubmitSM submit, String messageId, int state, int error)
			{
				Processor receiver = findReceiver(((Processor) processor).getSystemId());
				super.submit(receiver == null ? processor : receiver, submit, messageId, state, error);
			}
		};
		receiptSender.start();
		listener = new SMSCListenerImpl(port, true);
		listener.setAcceptTimeout(1000);
		listener.setPDUProcessorFactory(this);
		listener.start();
	}

	/**
	 * Stops listening and drops every session, as a crashed or restarted SMSC would.
	 */
	public synchronized void stop() throws IOException
	{
		listener.stop();
		receiptSender.stop();
		PDUProcessor[] all = new PDUProcessor[processors.count()];
		for (int i = 0; i < all.length; i++)
			all[i] = processors.get(i);
		for (int i = 0; i < all.length; i++)
		{
			SMSCSession session = ((Processor) all[i]).getSession();
			session.stop();
			session.getConnection().close();
		}
	}

	/**
	 * Sends a mobile-originated message to the first receiver session; false when none is bound.
	 */
	public boolean deliver(String from, String to, String text) throws Exception
	{
		Processor receiver = findReceiver(null);
		if (receiver == null)
			return false;
		DeliverSM deliver = new DeliverSM();
		deliver.setSourceAddr(Data.GSM_TON_INTERNATIONAL, Data.GSM_NPI_ISDN, from);
		deliver.setDestAddr(to);
		if (Charset.forName("ISO-8859-1").newEncoder().canEncode(text))
			deliver.setShortMessage(text);
		else
		{
			deliver.setShortMessage(text, Data.ENC_UTF16_BE);
			deliver.setDataCoding((byte) 8);
		}
		receiver.serverRequest(deliver);
		return true;
	}

	private Processor findReceiver(String systemId)
	{
		for (int i = 0; i < processors.count(); i++)
		{
			Processor processor = (Processor) processors.get(i);
			if (processor.receiver && (systemId == null || systemId.equals(processor.getSystemId())))
				return processor;
		}
		return null;
	}

	public PDUProcessor createPDUProcessor(SMSCSession session)
	{
		Processor processor = new Processor(session);
		processor.setDisplayInfo(display);
		processor.setGroup(processors);
		processor.setDeliveryInfoSender(receiptSender);
		return processor;
	}

	/**
	 * The simulator's processor, which also rejects submits to a destination that is not a phone
	 * number and remembers whether its session may receive.
	 */
	class Processor extends SimulatorPDUProcessor
	{
		boolean receiver = false;

		Processor(SMSCSession session)
		{
			super(session, messageStore, users);
		}

		public void clientRequest(Request request)
		{
			if (request.getCommandId() == Data.SUBMIT_SM)
				submits.add(request);
			if (request.getCommandId() == Data.SUBMIT_SM
					&& !((SubmitSM) request).getDestAddr().getAddress().matches("\\+?[0-9]+"))
			{
				Response response = request.getResponse();
				response.setCommandStatus(Data.ESME_RINVDSTADR);
				try
				{
					serverResponse(response);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
			super.clientRequest(request);
			if (request.getCommandId() == Data.BIND_RECEIVER || request.getCommandId() == Data.BIND_TRANSCEIVER)
				receiver = true;
		}
	}
}
