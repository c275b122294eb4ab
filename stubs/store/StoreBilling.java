package store;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.team.njonline.billing.BillingService;
import com.team.njonline.billing.GameClient;

import java.util.ArrayList;

/**
 * Stand-in for the app store's billing service (a billing service is not rebuilt). It answers
 * unpaid: billing is supported, nothing is owned, a buy request is cancelled and nothing can be
 * consumed. Tests, and the start runner, hand it to the store bind
 * ("com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending").
 */
public final class StoreBilling extends Binder implements BillingService {

	static final int OK = 0, CANCELLED = 1, NOT_OWNED = 8;

	public StoreBilling() {
		attachInterface(this, GameClient.DESCRIPTOR);
	}

	public IBinder asBinder() {
		return this;
	}

	public int checkSupport(int apiVersion, String packageName, String type) {
		return OK;
	}

	/** A query: nothing is owned, so the data list is empty. */
	public Bundle requestBundle(int apiVersion, String packageName, String type, Bundle extras) {
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return answer;
	}

	/** A query for one item: likewise empty. */
	public Bundle requestBundleForItem(int apiVersion, String packageName, String type, String item) {
		return requestBundle(apiVersion, packageName, type, null);
	}

	/** A buy request: cancelled, so no purchase data. */
	public Bundle requestBundleWithExtras(int apiVersion, String packageName, String item,
			String type, String payload) {
		// Every buy answers cancelled here; the store's billing service instead returns a buy
		// intent for approval.
		return answer(CANCELLED);
	}

	public int consumePurchase(int apiVersion, String packageName, String token) {
		return NOT_OWNED;
	}

	private static Bundle answer(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
