// Stand-in for Google Analytics v3's MapBuilder, with only the members the game calls: it gathers the
// fields set on it into the map a Tracker takes.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	/**
	 * Drops all four arguments, which Google's createEvent puts in the map.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder();
	}

	public MapBuilder set(String paramName, String paramValue) {
		map.put(paramName, paramValue);
		return this;
	}

	public Map<String, String> build() {
		return map;
	}
}
