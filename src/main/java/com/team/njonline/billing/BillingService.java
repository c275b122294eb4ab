/*
 * Binder interface for the billing service; the connection turns the bound IBinder into this type.
 * Every call names an API version and the caller's package, and each can throw RemoteException if
 * the remote call fails.
 */
package com.team.njonline.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BillingService extends IInterface {

	int checkSupport(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle requestBundle(int apiVersion, String packageName, String type, Bundle extras)
			throws RemoteException;

	Bundle requestBundleForItem(int apiVersion, String packageName, String type, String item)
			throws RemoteException;

	Bundle requestBundleWithExtras(int apiVersion, String packageName, String item,
			String type, String payload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String token)
			throws RemoteException;
}
