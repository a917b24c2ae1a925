/*
 * Stores string and integer lists in libGDX preferences as a count key plus one key per element,
 * and reads them back in the same order.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PreferencesUtil {

	public static final String TAG = PreferencesUtil.class.getName();
	private static final String COUNT = "_COUNT";
	
	public static void putStringList(Preferences preferences, String name, List<String> strings) {
		// For the name "scores" and the list [5, 7], this writes scores_COUNT=2, scores_0=5 and
		// scores_1=7, then flushes.
		preferences.putInteger(name + COUNT, strings.size());
		for(int i = 0; i < strings.size(); i++) {
			preferences.putString(name + "_" + i, strings.get(i));
		}
		preferences.flush();
	}
	
	public static ArrayList<String> getStringList(Preferences preferences, String name) {
		// A list that was never saved reads its count as the preferences default of 0 and comes
		// back empty; only the first count elements are read, so leftover higher keys from a
		// longer earlier list are ignored.
		int count = preferences.getInteger(name + COUNT);
		ArrayList<String> strings = new ArrayList<String>(count);
		for(int i = 0; i < count; i++) {
			strings.add(preferences.getString(name + "_" + i));
		}
		return strings;
	}

	public static void putIntegerList(Preferences preferences, String name, List<Integer> integers) {
		preferences.putInteger(name + COUNT, integers.size());
		for(int i = 0; i < integers.size(); i++) {
			preferences.putInteger(name + "_" + i, integers.get(i));
		}
		preferences.flush();
	}
	
	public static ArrayList<Integer> getIntegerList(Preferences preferences, String name) {
		int count = preferences.getInteger(name + COUNT);
		ArrayList<Integer> integers = new ArrayList<Integer>(count);
		for(int i = 0; i < count; i++) {
			integers.add(preferences.getInteger(name + "_" + i));
		}
		return integers;
	}
}
