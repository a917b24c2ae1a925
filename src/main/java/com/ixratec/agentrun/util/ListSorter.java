package com.ixratec.agentrun.util;

import gnu.trove.list.array.TIntArrayList;

/**
 * Sorting helper for Trove's primitive int lists, which sort without boxing.
 */
public class ListSorter {

	/**
	 * Sorts the list ascending, in place.
	 */
	public static void sort(TIntArrayList list) {
		list.sort();
	}
}
