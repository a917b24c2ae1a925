package com.ixratec.agentrun.inapppurchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (billing API 3) for one-time items: binds to it, queries the
 * inventory, runs the purchase flow and consumes purchases. Every listener is called on the UI thread. Setup
 * success is reported only once the service has connected, which is after the activity's onCreate; a
 * service that cannot be bound is reported at once.
 * Purchase signatures are not checked here: the public key is taken and not used.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/** The helper's own failure: the service failed or gave an answer that cannot be read. */
	private static final int IABHELPER_ERROR = -1000;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private Context context;
	/**
	 * Query, purchase and consume work is posted to the main looper, so every listener runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ServiceConnection serviceConnection;
	private IInAppBillingService service;

	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept so the service binding does not hold on to the activity
		// that created the helper.
		context = ctx.getApplicationContext();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection is stored before binding, so dispose can unbind it whether or not it has
		// connected yet.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = connected.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				}
				// The service is kept only when billing is supported. Otherwise later calls answer
				// billing unavailable (3).
				if (response == BILLING_RESPONSE_RESULT_OK)
					service = connected;
				listener.onIabSetupFinished(new IabResult(response));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a lost connection, later calls report billing unavailable (3).
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The bind intent is limited to the Play Store package.
		intent.setPackage("com.android.vending");
		// When the service cannot be bound, the listener is answered at once and there is nothing
		// for dispose to unbind.
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	/**
	 * Opens the store's buy screen for the SKU; its result comes back through handleActivityResult with the
	 * given request code. extraData is the developer payload the store returns with the purchase.
	 */
	public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
						response = getResponseCode(buyIntentBundle);
						if (response == BILLING_RESPONSE_RESULT_OK) {
							PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
							// The code and listener are stored just before the launch.
							// handleActivityResult accepts only a result that matches them.
							purchaseRequestCode = requestCode;
							purchaseListener = listener;
							act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
							return;
						}
					}
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				} catch (IntentSender.SendIntentException e) {
					// Clearing the listener keeps a later activity result from being taken for
					// this failed launch.
					purchaseListener = null;
					response = IABHELPER_ERROR;
				}
				// Every path that did not open the buy screen ends here, so the caller always
				// hears back.
				listener.onIabPurchaseFinished(new IabResult(response), null);
			}
		});
	}

	/**
	 * Reads the result of the purchase flow. Returns false for a request code that is not the flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A second result with the same code is ignored, because the listener is cleared before it
		// is called.
		if (requestCode != purchaseRequestCode || purchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;

		// Any result other than RESULT_OK counts as user cancelled (1), whatever the store put in
		// data.
		int response = resultCode != Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data == null ? IABHELPER_ERROR : getResponseCode(data.getExtras());
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				// An OK code without purchase data becomes the helper's error (-1000).
				if (purchaseData == null)
					response = IABHELPER_ERROR;
				else
					purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				response = IABHELPER_ERROR;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response), purchase);
		return true;
	}

	/**
	 * Reads the owned purchases and, if asked, the details of the given SKUs.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
						response = getResponseCode(owned);
						for (String purchaseData : getList(owned, response, "INAPP_PURCHASE_DATA_LIST"))
							inv.addPurchase(new Purchase(purchaseData));
					}
					// When service is null, response stays 3 and this block is skipped, so service
					// is never used while null here.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						Bundle skus = new Bundle();
						// moreSkus must not be null when querySkuDetails is true. It is copied
						// into the ArrayList that the Bundle takes.
						skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
						Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, skus);
						response = getResponseCode(details);
						for (String json : getList(details, response, "DETAILS_LIST"))
							inv.addSkuDetails(new SkuDetails(json));
					}
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				} catch (JSONException e) {
					response = IABHELPER_ERROR;
				}
				// After a failure, the inventory still holds whatever had been read before it.
				listener.onQueryInventoryFinished(new IabResult(response), inv);
			}
		});
	}

	/**
	 * Uses up a purchase so the item can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				// A purchase without a token fails without calling the store.
				if (purchase == null || purchase.token.length() == 0) {
					response = IABHELPER_ERROR;
				} else if (service != null) {
					try {
						response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
					} catch (RemoteException e) {
						response = IABHELPER_ERROR;
					}
				}
				listener.onConsumeFinished(purchase, new IabResult(response));
			}
		});
	}

	/**
	 * A second call does nothing more. A purchase result arriving after dispose is ignored.
	 */
	public void dispose() {
		if (serviceConnection != null)
			context.unbindService(serviceConnection);
		serviceConnection = null;
		service = null;
		purchaseListener = null;
	}

	/** The store leaves the response code out when it is OK. */
	private static int getResponseCode(Bundle bundle) {
		// No bundle at all counts as the helper's error (-1000).
		if (bundle == null)
			return IABHELPER_ERROR;
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null)
			return BILLING_RESPONSE_RESULT_OK;
		// Any Number type is accepted, e.g. a code stored as a Long. A code of another type gives
		// -1000.
		return code instanceof Number ? ((Number) code).intValue() : IABHELPER_ERROR;
	}

	/** The list under key of an OK answer; nothing for any other. */
	private static List<String> getList(Bundle bundle, int response, String key) {
		// Lists are read only from OK answers. A missing list gives an empty one, so callers can
		// loop without null checks.
		List<String> list = response == BILLING_RESPONSE_RESULT_OK ? bundle.getStringArrayList(key) : null;
		return list == null ? new ArrayList<String>() : list;
	}
}
