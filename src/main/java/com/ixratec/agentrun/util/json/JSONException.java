package com.ixratec.agentrun.util.json;

/**
 * Thrown when JSON text cannot be read or a value is missing or of another type.
 */
public class JSONException extends RuntimeException {

	/**
	 * The cause is null when the text was read but had the wrong shape or a value was missing.
	 */
	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
