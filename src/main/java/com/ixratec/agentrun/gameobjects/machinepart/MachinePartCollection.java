/*
 * Groups one MachinePart with decorative sprite animations at y -4.5. A "current" sprite is always
 * present, and three more are added when the descriptor's lastPart parameter is true. init places
 * every animation at yPos, restarts its "default" animation and makes it visible. The machine part
 * calls hideAnimations when its countdown ends, and reads getYPos to sit at the same height.
 */
package com.ixratec.agentrun.gameobjects.machinepart;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

import java.util.ArrayList;
import java.util.List;

public class MachinePartCollection extends GameObjectsCollection {

	public static final String TAG = MachinePartCollection.class.getName();
	
	/**
	 * Shared height: MachinePart.init reads it through getYPos, so changing it moves the body and
	 * the animations together.
	 */
	protected float yPos = -4.5f;
	protected List<SpriteObject> animations = new ArrayList<>();
    protected MachinePart machinePart;
	
	public MachinePartCollection(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		machinePart = new MachinePart(game, layer, gameObjectDescriptor, this);
		add(machinePart);
		
		animations.add(new SpriteObject(game, layer, "current", gameObjectDescriptor, layer.getLevel().getTextureAtlas()));
		
		// containsKey guards against a missing key. A key that is present must hold a Boolean, or
		// the cast throws ClassCastException.
		if (gameObjectDescriptor.getParameters().containsKey("lastPart") && (Boolean) gameObjectDescriptor.getParameters().get("lastPart")) {
			animations.add(new SpriteObject(game, layer, "glassPipes", gameObjectDescriptor, layer.getLevel().getTextureAtlas()));

			animations.add(new SpriteObject(game, layer, "needle", gameObjectDescriptor, layer.getLevel().getTextureAtlas()));
			animations.add(new SpriteObject(game, layer, "venti", gameObjectDescriptor, layer.getLevel().getTextureAtlas()));
		}
		
		// The animations are added to the collection after the machine part, in list order.
		for (int i = 0; i < animations.size(); i++) {
			add(animations.get(i));
		}
		
		debugFree = false;
	}
	
	@Override
	public void init(float xPosition, boolean isUpperFloor) {
		super.init(xPosition, isUpperFloor);
		
		for (int i = 0; i < animations.size(); i++) {
			// Only y is reset here; each animation keeps its current x.
			animations.get(i).setPosition(animations.get(i).getPosition().x, yPos);
			animations.get(i).startAnimation("default", 1);
			// Restores visibility that an earlier hideAnimations call may have turned off.
			animations.get(i).setVisible(true);
		}
	}
	
	public void hideAnimations() {
		for (int i = 0; i < animations.size(); i++) {
			animations.get(i).setVisible(false);
		}
	}
	
	public float getYPos() {
		return yPos;
	}
}
