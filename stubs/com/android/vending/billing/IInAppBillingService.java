// Stand-in for the Play Store's in-app billing service interface (IInAppBillingService, billing API 3),
// with only the calls IabHelper makes. It cannot talk to a store: any binder that does not carry this
// interface in the same process answers every call with BILLING_UNAVAILABLE (3), so nothing is ever paid.
// Only a service made in this process from Stub (a test's own) answers otherwise.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			// A null binder gives an Unavailable here, where generated AIDL code gives null. A
			// remote binder gets no proxy.
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return new Unavailable(binder);
		}

		private static class Unavailable implements IInAppBillingService {
			private static final int BILLING_UNAVAILABLE = 3;
			private final IBinder binder;

			Unavailable(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return BILLING_UNAVAILABLE;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				return unavailable();
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				return unavailable();
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				return unavailable();
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return BILLING_UNAVAILABLE;
			}

			private Bundle unavailable() {
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
				return bundle;
			}
		}
	}
}
