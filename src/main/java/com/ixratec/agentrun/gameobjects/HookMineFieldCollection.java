/*
 * Bundles a Hook and a MineField, both built from the same descriptor, into one collection, with
 * the hook added first. The mine field only reacts to the player after the rope gadget has been
 * found.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class HookMineFieldCollection extends GameObjectsCollection {

	protected Hook hook;
	protected MineField mineField;

	
	
	public HookMineFieldCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);

		hook = new Hook(game, layer, gameObjectDescriptor);
		mineField = new MineField(game, layer, gameObjectDescriptor);
		
		add(hook);
		add(mineField);
	}	
}
