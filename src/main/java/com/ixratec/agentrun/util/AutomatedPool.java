/*
 * Recycles game objects of one class through a free list and a used list. obtain moves an object
 * from the free list to the used list and creates one by reflection when none is free. Objects
 * then mark themselves free, and update, which the caller has to run, moves them back and calls
 * removedFromPool. freeAll does the same for every used object whatever its state. New objects
 * come from the class's constructor taking StuntRun, Layer and GameObjectDescriptor, filled with
 * the pool's own fields.
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class AutomatedPool<T extends AutomatedPoolObject> {

	public static final String TAG = AutomatedPool.class.getName();

	protected ArrayList<T> freeList = new ArrayList<T>();
	protected ArrayList<T> usedList = new ArrayList<T>();

	protected StuntRun game;
	protected Layer layer;
	protected GameObjectDescriptor gameObjectDescriptor;

	protected final Class<? extends T> typeParameterClass;

	public AutomatedPool(StuntRun game, Layer layer, Class<? extends T> typeParameterClass, GameObjectDescriptor gameObjectDescriptor) {
		this.game = game;
		this.layer = layer;
		this.typeParameterClass = typeParameterClass;
		this.gameObjectDescriptor = gameObjectDescriptor;
	}

	public void init(int cache) {

		for (int i = 0; i < cache; i++) {
			freeList.add(generateObject());
		}

		usedList.ensureCapacity(cache);
	}

	public void update() {
		for (int i = 0; i < usedList.size(); i++) {
			if (usedList.get(i).isFree()) {
				usedList.get(i).removedFromPool();
				freeList.add(usedList.get(i));
				usedList.remove(i);

				// Removal shifts the next object into index i, so i is stepped back to check it.
				i--;
			}
		}
	}

	public void freeAll() {

		// Walks backwards so that removing index i does not shift objects not yet visited.
		for (int i = usedList.size() - 1; i >= 0; i--) {

			usedList.get(i).removedFromPool();
			freeList.add(usedList.get(i));
			usedList.remove(i);
		}
	}

	@SuppressWarnings("unchecked")
	private T generateObject() {

		Constructor[] ctors = typeParameterClass.getDeclaredConstructors();

		Constructor ctor = null;

		// If no constructor matches, ctor is left at the last one examined; newInstance then
		// fails, the error is logged and null is returned.
		for (int i = 0; i < ctors.length; i++) {
			ctor = ctors[i];

			if (ctor.getGenericParameterTypes().length == 3) {

				if (ctor.getGenericParameterTypes()[0].equals(StuntRun.class)
						&& ctor.getGenericParameterTypes()[1].equals(Layer.class)
						&& ctor.getGenericParameterTypes()[2].equals(GameObjectDescriptor.class)) {
					break;
				}
			}
		}

		T object;

		try {
			ctor.setAccessible(true);
			object = (T) ctor.newInstance(game, layer, gameObjectDescriptor);

		} catch (Exception e) {
			Gdx.app.error(TAG, "Error loading poolObject (" + ctor + ", " + gameObjectDescriptor.getAssetsFolder() + "): "
					+ e.getMessage());
			object = null;
		}

		return object;
	}

	public T obtain() {

		if (freeList.size() < 1) {
			freeList.add(generateObject());
		}

		// Takes from the end of the free list so no elements shift.
		T returnObject = freeList.remove(freeList.size() - 1);
		usedList.add(returnObject);

		return returnObject;
	}

	/**
	 * Returns the live list, so changes made by the caller alter the pool's state.
	 */
	public ArrayList<T> getUsedList() {
		return usedList;
	}

}
