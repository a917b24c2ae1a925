// Stand-in for the Facebook Android SDK 3.x SessionState: the states the game and the Session stand-in use.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, CLOSED_LOGIN_FAILED
}
