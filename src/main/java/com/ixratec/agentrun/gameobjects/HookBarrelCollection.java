/*
 * Bundles a Hook and a Barrel, both built from the same descriptor, into one collection so they
 * are placed and updated together. The hook is added first, and the collection reports that it
 * needs an empty background.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class HookBarrelCollection extends GameObjectsCollection {

	protected Hook hook;
	protected Barrel barrel;
	
	public HookBarrelCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);

		hook = new Hook(game, layer, gameObjectDescriptor);
		barrel = new Barrel(game, layer, gameObjectDescriptor);
		
		add(hook);
		add(barrel);
	}	
	
	@Override
	public boolean isEmptyBackgroundRequired () {
		return true;
	}	
}
