package com.team.njonline.billing;

import android.os.IBinder;

/** Turns the billing service's binder into its BillingService. */
public final class GameClient {

	/** The name the billing service attaches its BillingService under. */
	public static final String DESCRIPTOR = "com.team.njonline.billing.BillingService";

	/**
	 * A null binder, as when no store answers the bind, gives null.
	 */
	public static BillingService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		return (BillingService) binder.queryLocalInterface(DESCRIPTOR);
	}
}
