// Stand-in for the Facebook Android SDK 3.x Session (com.facebook.Session), with only the members the
// game calls. No session ever opens: an open request closes the session as CLOSED_LOGIN_FAILED and tells
// its callbacks so.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Nothing is kept in saved state, so there is never a session to restore. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static void saveSession(Session session, Bundle bundle) {
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession.addCallback(callback);
		activeSession.loginFailed();
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	/**
	 * Always false in this stub, while in the SDK it is true once the session has opened.
	 */
	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/**
	 * Unlike the SDK, which starts a login, this stub closes the session as CLOSED_LOGIN_FAILED
	 * and calls the callbacks before returning.
	 */
	public void openForRead(OpenRequest openRequest) {
		addCallback(openRequest.callback);
		loginFailed();
	}

	private void loginFailed() {
		state = SessionState.CLOSED_LOGIN_FAILED;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, new FacebookException("No Facebook login here"));
		}
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}
}
