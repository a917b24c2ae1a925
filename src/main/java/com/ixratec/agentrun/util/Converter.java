/*
 * Parses values written as text, mostly parenthesised comma-separated lists, and formats
 * durations. The list parsers only act when the trimmed string starts with "(" and ends with ")";
 * otherwise they return a zero vector or an empty list. Each element is passed to the standard
 * parse methods, which throw NumberFormatException on bad numbers.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Class with conversion methods for string data types.
 */
public class Converter {

	/**
	 * Converts the specified string to a Vector2
	 * 
	 * @param data
	 * @return
	 */
	public static Vector2 toVector2(String data) {

		Vector2 retVal = new Vector2();
		String s = data.trim();

		if (s.startsWith("(") && s.endsWith(")")) {

			// "(1.5, 2)" gives x 1.5 and y 2; fewer than two components throws
			// ArrayIndexOutOfBoundsException, and extra components are ignored.
			String[] components = s.substring(1, s.length() - 1).split(",");

			retVal.x = Float.parseFloat(components[0].trim());
			retVal.y = Float.parseFloat(components[1].trim());
		}

		return retVal;
	}

	public static List<String> toStringList(String data) {

		List<String> retVal = new ArrayList<String>();
		String s = data.trim();

		if (s.startsWith("(") && s.endsWith(")")) {

			String[] components = s.substring(1, s.length() - 1).split(",");

			for (int i = 0; i < components.length; i++) {

				String part = components[i];
				part = part.trim();
				// Each element loses its first and last character, so "('a', 'b')" gives [a, b];
				// an element shorter than two characters throws.
				part = part.substring(1, part.length() - 1);

				retVal.add(part);
			}

		}

		return retVal;
	}

	/**
	 * Converts the specified string to a list of integers
	 * 
	 * @param data
	 * @return
	 */
	public static List<Integer> toIntegerList(String data) {
		List<Integer> retVal = new ArrayList<Integer>();

		String s = data.trim();

		if (s.startsWith("(") && s.endsWith(")")) {

			String[] components = s.substring(1, s.length() - 1).split(",");

			for (int i = 0; i < components.length; i++) {
				// "(1, 2,3)" gives [1, 2, 3]; "()" splits into one empty string, which parseInt
				// rejects.
				retVal.add(Integer.parseInt(components[i].trim()));
			}
		}

		return retVal;
	}

	public static Integer toInt(String data) {
		return Integer.parseInt(data.trim());
	}

	public static Long toLong(String data) {
		return Long.parseLong(data.trim());
	}

	public static float toFloat(String data) {
		return Float.parseFloat(data.trim());
	}

	public static boolean toBoolean(String data) {
		// True only for "true" in any letter case; every other text gives false.
		return Boolean.parseBoolean(data.trim());

	}

	public static String[] splitWithoutEmpty(String line, String expr) {
		List<String> found = new ArrayList<String>();

		// expr is a regular expression; "a, ,b" split on "," gives [a, b] once the blanks are
		// dropped.
		String[] splits = line.split(expr);
		for (String part : splits) {
			part = part.trim();

			if (!part.contentEquals("")) {
				found.add(part);
			}
		}

		String[] retArr = new String[found.size()];
		found.toArray(retArr);

		return retArr;
	}

	/**
	 * Gets the max value in the specified array
	 * 
	 * @param arr
	 * @return
	 */
	public static float getMaxInArray(float[] arr) {
		// An empty array returns -Float.MAX_VALUE; a NaN element makes the result NaN.
		float max = -Float.MAX_VALUE;

		for (float value : arr) {
			max = Math.max(max, value);
		}

		return max;
	}

	/**
	 * Gets the min value in the specified array
	 * 
	 * @param arr
	 * @return
	 */
	public static float getMinInArray(float[] arr) {
		// An empty array returns Float.MAX_VALUE.
		float min = Float.MAX_VALUE;

		for (float value : arr) {

			min = Math.min(min, value);
		}

		return min;
	}

	public static String longToNiceTimeString(long time) {

		String retTime = "";

		// time is in milliseconds: 90,061,000 gives 1 day, 1 hour and 1 minute, so "1d 1h 1m".
		// Seconds are dropped, zero days or hours are left out, and minutes always appear, so 0
		// gives "0m".
		long days = time / (24 * 60 * 60 * 1000);
		long afterDays = time - days * (24 * 60 * 60 * 1000);

		long hours = afterDays / (60 * 60 * 1000);
		long afterHours = afterDays - hours * (60 * 60 * 1000);

		long minutes = afterHours / (60 * 1000);
		long leftover = afterHours - minutes;

		if (days > 0) {
			retTime += Long.toString(days) + "d ";
		}

		if (hours > 0) {
			retTime += Long.toString(hours) + "h ";
		}

		retTime += Long.toString(minutes) + "m";

		return retTime;

	}
}
