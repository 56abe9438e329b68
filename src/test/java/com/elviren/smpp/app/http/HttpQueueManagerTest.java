package com.elviren.smpp.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviren.smpp.app.FeederSupport;
import com.elviren.smpp.app.util.Message;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpQueueManager hands what it drains from SendQueue to the bound sender (in a class of its own:
 * its stop() leaves its consumer draining).
 */
public class HttpQueueManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		FeederSupport.start(new Properties());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		FeederSupport.stop();
	}

	@Test
	public void handsWhatItDrainsToTheSenders() throws Exception {
		FeederSupport.queue(2);
		new HttpQueueManager().start();
		assertTrue(FeederSupport.submittedCount(2, 10000));
		assertEquals("966501234561", ((Message) FeederSupport.submitted.get(1)).getMobile());
	}
}
