/*
 * A static beam sprite drawn behind a lift at render level -15. On init it is centred 4.73125
 * units to the right of the given x, at y -5.625, which is the lowest y the lift can reach.
 */
package com.ixratec.agentrun.gameobjects.lift;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class LiftPole extends SpriteObject {

	public static final String TAG = LiftPole.class.getName();
	
	public LiftPole(StuntRun game, Layer layer, 
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), 
				assetsFolder + "lift/lift_beam", "normal", 0.02f));
		
		setSingleRenderLevel(-15);
	}

	@Override
	public void init(float xPosition, boolean isUpperFloor) {
		super.init(xPosition, isUpperFloor);
		// For example, with an x of 10 and a width of 1, the beam lands at x 14.23125.
		setPosition(getPosition().x + 4.73125f - getWidth() * 0.5f, -5.625f);
	}
}
