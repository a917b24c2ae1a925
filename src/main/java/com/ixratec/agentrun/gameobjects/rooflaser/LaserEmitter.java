/*
 * Gives the roof laser a touchable base. `init` places it at x with its top 0.3 above y 5 and in
 * the idle "emitter" animation. A touch in any update is passed to the collection's `onTouch`,
 * which resolves the laser. `activate` switches once to the flashing "activated" animation,
 * guarded by a flag that `init` clears.
 */
package com.ixratec.agentrun.gameobjects.rooflaser;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class LaserEmitter extends TouchableSpriteObject {

	public boolean activated =  false;
	protected RoofLaserCollection collection;

	public LaserEmitter(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, RoofLaserCollection rc) {
		super(game, layer, gameObjectDescriptor);
		this.collection = rc;
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laser","emitter",1f), 2);
		addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "laserActive", 2.f);
		// Widens the touch area by 2 in each direction.
		setTouchOversize(2f,2f);
	}
	
	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setPosition(x,5f-getHeight()+.3f);
		startAnimation("emitter", 0);
		this.activated = false;		
	}


	@Override
	public void update() {
		super.update();
		if (isTouchCollision()) collection.onTouch();
	}

	public void activate(){
		super.activate();
		// The flag keeps repeated activations from restarting the animation and flash.
		if (!activated){
			activated = true;
			flash();
			startAnimation("activated", 0);
		}
	}
	
	public boolean isEmptyBackgroundRequired(){
		return false;
	}

}
