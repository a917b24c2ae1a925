/*
 * Opens the Facebook app-request dialog addressed to one user, carrying a gadget as JSON, and maps
 * the dialog's outcome to a FacebookDialogListener. run() fills the request parameters and shows
 * the dialog. The listener, which may be null, hears sent, canceled or error.
 */
package com.ixratec.agentrun.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.ixratec.agentrun.gameobjects.player.gadgets.Gadget;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class SendPart implements Runnable {
	private Gadget gadget;
	private SocialMediaUserData user;
	private FacebookService.FacebookDialogListener listener;
	private Activity activity;
	
	public SendPart(Activity activity, Gadget gadget, SocialMediaUserData user, FacebookService.FacebookDialogListener listener) {
		this.activity = activity;
		this.gadget = gadget;
		this.user = user;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Bundle params = new Bundle();
		// The to field limits the request to this one recipient, and data carries the gadget's
		// JSON for the receiver.
		params.putString("message", "Send gadget to " + user.name + "?");
		
		params.putString("data", gadget.toJSON().toString());
		params.putString("to", user.id);
		
		showDialogWithoutNotificationBar("apprequests", params);
	}
	
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
		// WebDialog shows Android UI, so run() has to be called on the UI thread of the given
		// Activity.
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(getActivity(),
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							// A cancellation exception counts as canceled; any other exception is
							// reported as error.
							if (error instanceof FacebookOperationCanceledException) {
								if (listener != null) {
									listener.canceled();
								}
							} else {
								if (listener != null) {
									listener.error();
								}
							}
						} else {
							// A dialog that completes without a request id was closed without
							// sending, so it is reported as canceled.
							final String requestId = values.getString("request");
							if (requestId != null) {
								if (listener != null) {
									listener.sent();
								}
								
							} else {
								if (listener != null) {
									listener.canceled();
								}
							}
						}   
					}
				})
                .build();
		requestsDialog.show();
	}
	
	private Activity getActivity() {
		return activity;
	}
}
