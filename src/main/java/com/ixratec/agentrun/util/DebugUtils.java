/*
 * Static timing helpers for profiling. measureTime logs the milliseconds since its previous call
 * once they reach a threshold, and getIntermediateTime returns nanoTime deltas in milliseconds.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.Gdx;

public class DebugUtils {

	public static final String TAG = DebugUtils.class.getName();

	static long lastTimeStamp;
	static long lastIntermediateTimeStamp;

	public static boolean measureTime(String tag, long threshold) {
		long timeStamp = System.currentTimeMillis();

		long time = timeStamp - lastTimeStamp;

		boolean result = false;

		// A threshold of -1 turns logging off, but the timestamp is still reset below; the first
		// call measures from 0.
		if (time >= threshold && threshold != -1) {
			Gdx.app.log(TAG, "measured Time (" + tag + ");" + time);
			result = true;
		}

		lastTimeStamp = timeStamp;

		return result;
	}

	public static boolean measureTime(String tag) {

		return measureTime(tag, 0);
	}

	public static float getIntermediateTime() {

		long timeStamp = System.nanoTime();

		long time = timeStamp - lastIntermediateTimeStamp;

		lastIntermediateTimeStamp = timeStamp;

		return time / 1000000f;
	}

}
