/*
 * Pairs one draggable Lift with its LiftPole in a single collection object, both built from the
 * same descriptor. init and update go straight to the base collection. setBroken and getLift give
 * the owning multi-lift group access to the platform itself.
 */
package com.ixratec.agentrun.gameobjects.lift;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class LiftCollection extends GameObjectsCollection {
	
	Lift lift;
	LiftPole liftPole;

	public LiftCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		lift = new Lift(game, layer, gameObjectDescriptor);
		add(lift);

		liftPole = new LiftPole(game, layer, gameObjectDescriptor);
		add(liftPole);
	}

	@Override
	public void init(float xPosition, boolean isUpperFloor) {
		super.init(xPosition, isUpperFloor);
	}
	
	@Override
	public void update() {
		super.update();
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
        return false;
    }
	
	public void setBroken(boolean broken) {
		lift.setBroken(broken);
	}
	
	public Lift getLift() {
		return lift;
	}
}
