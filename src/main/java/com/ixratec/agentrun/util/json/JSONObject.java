package com.ixratec.agentrun.util.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * A JSON object read from its text.
 */
public class JSONObject {

	private final JsonValue value;

	/**
	 * @throws JSONException if the text is not a JSON object
	 */
	public JSONObject(String source) {
		try {
			// A top-level array or primitive parses without error, so the object shape is checked
			// separately below.
			value = new JsonReader().parse(source);
		} catch (RuntimeException e) {
			throw new JSONException("Cannot read JSON text", e);
		}
		// Null covers text that yields no value at all.
		if(value == null || !value.isObject()) {
			throw new JSONException("JSON text is not an object", null);
		}
	}

	public boolean has(String key) {
		return value.has(key);
	}

	/**
	 * @throws JSONException if the key is missing or its value is not a boolean
	 */
	public boolean getBoolean(String key) {
		JsonValue child = value.get(key);
		// A present key holding another type, such as the string "true", fails the same way as a
		// missing key.
		if(child == null || !child.isBoolean()) {
			throw new JSONException("JSONObject[" + key + "] is not a Boolean.", null);
		}
		return child.asBoolean();
	}
}
