/*
 * Starts the game activity under Robolectric, with the Play billing bind intent routed to a
 * StoreBilling object, then queries that service through BillingManager. The test expects an empty
 * purchase list for API 3 and response code 1 for a purchase request of product "gold".
 */
package com.team.njonline.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.team.njonline.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void storeBoundAtStartReportsNothingOwned() throws Exception {
		// Routes the bind intent to an object in the same process, so the activity's bindService
		// reaches it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "store.StoreBilling"), new StoreBilling());
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Runs the main looper's queued tasks; BillingManager's service is read only after them.
		shadowOf(Looper.getMainLooper()).idle();

		BillingService store = BillingManager.getInstance().service;
		String name = game.getPackageName();
		assertTrue(store.requestBundle(3, name, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
		assertEquals(1, store.requestBundleWithExtras(3, name, "gold", "inapp", "").getInt("RESPONSE_CODE"));
	}
}
