/*
 * Moves a shark sprite back and forth inside its tank. `init` sets the swim limits from the tank's
 * x, and `update` places the shark on a sine curve between them with a small vertical bob. It
 * switches between the left and right facing animations near each end.
 */
package com.ixratec.agentrun.gameobjects.sharktank;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;

public class Shark extends SpriteObject {

	public static final String TAG = Shark.class.getName();

	protected float maxSwimBoundary;
	protected float minSwimBoundary;
	protected boolean swimDirection = true;
	protected float swimSpeed = .75f;
	protected float swimCounter = 0f;
	protected float lastT = 0f;
	protected SharkTankCollection sharkTankCollection;
	
	public Shark(StuntRun game, Layer layer, SharkTankCollection tc, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		sharkTankCollection = tc;
		// Appended per instance, so the sprites load from the "sharkTank/" subfolder.
		assetsFolder = assetsFolder + "sharkTank/";
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkRight","sharkRight",.2f));
		addAnimation("sharkLeft", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkLeft", .2f);
		startAnimation("sharkRight",0);
	}
	
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		// swim area inside the tank
		minSwimBoundary = 8f+x+2f;
		maxSwimBoundary = 22.5f+x-2f;
		setPosition(minSwimBoundary, -3f);
		swimCounter = 0f;
	}

	@Override
	public void update(){
		super.update();
		// simple swimming behavior
		
		swimCounter += Gdx.graphics.getRawDeltaTime() * swimSpeed;
		float t = ((float)Math.sin(swimCounter)+1)*.5f;
		// Three sine terms, each mapped to 0..1, sum to 0..3. Scaled by 0.1, they keep y between
		// -3 and -2.7.
		float dy = ((float)Math.sin(swimCounter*5)+1)*.5f + ((float)Math.sin(swimCounter*2)+1)*.5f + ((float)Math.sin(swimCounter*1.5f)+1)*.5f;
		// The left edge runs from the minimum limit to the maximum limit minus the width, so the
		// right edge never passes the maximum.
		setPosition(minSwimBoundary + (maxSwimBoundary-minSwimBoundary-getWidth())*t, dy*.1f-3f);

		// switching animations and swim directions based on distance
		if (t < .03f && !swimDirection){
			startAnimation("sharkRight",0);
			swimDirection = true;
		}
		else if (t > .97f && swimDirection){
			startAnimation("sharkLeft",0);
			swimDirection = false;
		}
	}
}
