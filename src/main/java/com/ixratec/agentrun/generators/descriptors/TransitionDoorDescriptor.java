/*
 * Door descriptor that only changes the spawned class to TransitionDoor, inheriting assets, pools
 * and all other behavior unchanged from the door descriptor.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.TransitionDoor;
import com.ixratec.agentrun.level.Layer;

public class TransitionDoorDescriptor extends DoorDescriptor {
	public TransitionDoorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return TransitionDoor.class;
	}
}
