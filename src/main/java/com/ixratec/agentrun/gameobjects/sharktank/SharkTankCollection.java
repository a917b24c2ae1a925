/*
 * Combines a tank, a swimming shark and an activation symbol into one obstacle. The symbol is
 * added first, and `init` places it 8 units right of the obstacle's x at height 1. `activate`
 * forwards to the symbol; the getters expose the tank and shark to other code.
 */
package com.ixratec.agentrun.gameobjects.sharktank;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class SharkTankCollection extends GameObjectsCollection {
	
	public static final String TAG = SharkTankCollection.class.getName();

	// aquarium
	Tank tank;
	// shark in the aquarium with sinusoid swimming behavior
	Shark shark; 
	protected ActivationSymbolCollection activationSymbol;

	public SharkTankCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
						   super(game, layer, gameObjectDescriptor);
		// aquarium sharks etc.
		tank = new Tank(game, layer, this, gameObjectDescriptor);
		shark = new Shark(game, layer, this, gameObjectDescriptor);
		activationSymbol = new ActivationSymbolCollection(game, layer, gameObjectDescriptor, true, -1);
		add(activationSymbol);
		add(tank);
		add(shark);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		activationSymbol.setPosition(x+8f, 1f);
	}
	
	public Tank getTank(){
		return tank;
	}
	
	public Shark getShark(){
		return shark;
	}
	
	public void activate(){
		super.activate();
		activationSymbol.activate();
	}
	
}
