// Stand-in for the Facebook Android SDK 3.x GraphObject, with only the members the game calls.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();
}
