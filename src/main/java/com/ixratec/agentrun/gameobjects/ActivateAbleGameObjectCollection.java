/*
 * Abstract base that passes construction straight to GameObjectsCollection and redeclares activate
 * as abstract, so each concrete subclass must supply its own activate.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

abstract public class ActivateAbleGameObjectCollection extends GameObjectsCollection {

	public ActivateAbleGameObjectCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
	}

	@Override
	abstract public void activate();
	
}
