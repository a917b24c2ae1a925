/*
 * Abstract base for sprite objects that carry the player out of a level. Subclasses supply how a
 * pickup starts from a start offset, how it resets or ends when play continues, how its sound
 * stops, and where the carried player is drawn.
 */
package com.ixratec.agentrun.gameobjects.vehicles;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

public abstract class PickupVehicle extends SpriteObject
{

	public PickupVehicle(StuntRun mainGame, Layer layer, GameObjectDescriptor gameObjectDescriptor)
	{
		super(mainGame, layer, gameObjectDescriptor);
	}
	
	public abstract void reset();
	
	public abstract void pickup(float startOffset);
	
	public abstract void stopSound();
	
	public abstract void continueGame();
	
	public abstract Vector2 getPlayerPosition();
}
