package com.ixratec.agentrun.util;

import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * Maps int keys, negative ones too, to objects. get gives null for a key that is not there.
 */
public class SparseArray<E> {

	/**
	 * The Trove map is keyed by primitive int, so lookups do not box keys.
	 */
	private final TIntObjectHashMap<E> map = new TIntObjectHashMap<E>();

	public E get(int key) {
		return map.get(key);
	}

	public void put(int key, E value) {
		map.put(key, value);
	}

	public void clear() {
		map.clear();
	}
}
