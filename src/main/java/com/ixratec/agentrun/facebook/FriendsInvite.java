/*
 * Shows the Facebook requests web dialog from the given activity with a fixed invite message, a
 * small JSON data payload and at most one recipient, then reports the outcome with a toast. It is
 * a Runnable because the dialog must be built and shown on the UI thread, where
 * AndroidFacebookService posts it.
 */
package com.ixratec.agentrun.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FriendsInvite implements Runnable {

	private Activity activity;

	public FriendsInvite(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
		params.putString("message", "I just smashed  12 friends! Can you beat it?");
		params.putString("data", "{\"badge_of_awesomeness\":\"1\"}");
		params.putInt("max_recipients", 1);
		showDialogWithoutNotificationBar("apprequests", params);
	}

	@SuppressWarnings("deprecation")
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							// Cancelling is reported in two ways: as this exception, or as a
							// completion without a request id.
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(getActivity().getApplicationContext(), "Request cancelled",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity().getApplicationContext(), "Network Error", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// A request id in the result means the invite was actually sent.
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toast.makeText(getActivity().getApplicationContext(), "Request sent", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getActivity().getApplicationContext(), "Request cancelled",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	private Activity getActivity() {
		return activity;
	}

}
