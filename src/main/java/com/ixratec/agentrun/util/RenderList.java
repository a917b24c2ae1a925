/*
 * Keeps game objects in insertion order for update, and groups them into buckets keyed by the
 * render-order numbers each object reports.
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.gameobjects.GameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RenderList {

	protected HashMap<Integer, ArrayList<GameObject>> drawOrder = new HashMap<Integer, ArrayList<GameObject>>();
	protected ArrayList<GameObject> objects = new ArrayList<GameObject>();
	protected ArrayList<Integer> order = new ArrayList<Integer>();

	/**
	 * Adds object to a list of renderable objects.
	 */
	public void addObject(GameObject gameObject) {
		objects.add(gameObject);
		if (gameObject.getRenderOrder() != null) {
			// An object listing several numbers is placed in each matching bucket, and each number
			// is also appended to order, which is re-sorted after every add.
			for (int i : gameObject.getRenderOrder()) {
				if (!drawOrder.containsKey(i)) {
					drawOrder.put(i, new ArrayList<GameObject>());
				}
				drawOrder.get(i).add(gameObject);
				order.add(i);
			}
			Collections.sort(order);
		}
	}

	/**
	 * Updates all objects in the list.
	 */
	public void update() {
		for (int i = 0; i < objects.size(); i++) {
			objects.get(i).update();
		}
	}

	/**
	 * Walks the objects in ascending render order.
	 */
	public void draw() {
		// Buckets are visited in ascending key order, as kept sorted by addObject.
		for (Integer i : order) {
			for (int j = 0; j < drawOrder.get(i).size(); j++) {
				drawOrder.get(i).get(j);
			}
		}
	}
}
