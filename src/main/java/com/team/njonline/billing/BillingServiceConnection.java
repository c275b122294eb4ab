/*
 * Receives bind callbacks for BillingManager: on connect it wraps the binder with
 * GameClient.asInterface and stores it in manager.service, and on disconnect it sets that field
 * back to null.
 */
package com.team.njonline.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {

	final BillingManager manager;

	BillingServiceConnection(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder binder) {
		this.manager.service = GameClient.asInterface(binder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.manager.service = null;
	}
}
