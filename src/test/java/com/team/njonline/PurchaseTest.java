/*
 * Checks that a cancelled or unparseable store result queues nothing to send. Setup builds the
 * activity, then reaches by reflection into the connection's outgoing list and empties it, so the
 * test can count what gets queued.
 */
package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.game.ServerConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A purchase result (request 1002) that must forward nothing: these read the client's outgoing
 * queue, which holds the packets while the client is not connected. A good result reaching the
 * server is in ServerFlowTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private GameActivity game;
	private List<?> outgoing;

	@Before
	public void start() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Both fields are private: outQueue holds an object whose own queue field is the list
		// itself.
		Field queue = ServerConnection.class.getDeclaredField("outQueue");
		queue.setAccessible(true);
		Object messages = queue.get(ServerConnection.getInstance());
		queue = messages.getClass().getDeclaredField("queue");
		queue.setAccessible(true);
		outgoing = (List<?>) queue.get(messages);
		// Emptied so that packets queued while the activity started up don't count in the final
		// size check.
		outgoing.clear();
	}

	private static Intent purchase(String data) {
		return new Intent().putExtra("INAPP_PURCHASE_DATA", data);
	}

	@Test
	public void cancelledOrMalformedForwardsNothing() {
		game.onActivityResult(1002, Activity.RESULT_CANCELED, null);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output goes to a buffer so the parse message can be checked; finally restores it even if
		// the call throws.
		System.setOut(new PrintStream(log, true));
		try {
			// The JSON lacks its closing brace, so parsing fails.
			game.onActivityResult(1002, Activity.RESULT_OK, purchase("{\"productId\":\"gold_100\""));
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("Failed to parse purchase data."));
		assertEquals(0, outgoing.size());
	}
}
