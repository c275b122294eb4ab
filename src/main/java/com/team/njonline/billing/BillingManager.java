/*
 * Keeps one shared instance that binds to the store's billing service through
 * BillingServiceConnection, which fills or clears the service field as the binding comes and goes.
 * Completed purchases do not use the binding: processPurchase hands the product id and token
 * directly to PacketSender.
 */
package com.team.njonline.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import net.PacketSender;

/** Binds to the in-app billing service and forwards completed purchases to the server. */
public final class BillingManager {

	/**
	 * Null until onServiceConnected runs and again after a disconnect, so callers must check it.
	 */
	BillingService service;
	private ServiceConnection connection;
	private Activity activity = null;
	private String packageName = "";

	private static BillingManager instance = null;

	public static void processPurchase(String skuid, String token) {
		System.out.println(">> process purchase: " + skuid + " token: " + token);
		PacketSender.getInstance().sendTwoStringsC(skuid, token);
	}

	/**
	 * Returns the shared BillingManager, creating it on first use.
	 */
	public static BillingManager getInstance() {
		if (instance == null)
			instance = new BillingManager();

		return instance;
	}

	public final void bindService(final Activity instance) {
		this.connection = new BillingServiceConnection(this);
		Intent connectIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to one package makes it resolve only to that app's service.
		connectIntent.setPackage("com.android.vending");

		instance.bindService(connectIntent, this.connection,
				Context.BIND_AUTO_CREATE);

		// These are recorded after the bind call whether or not the service ever connects.
		this.packageName = instance.getPackageName();
		this.activity = instance;

	}

}
