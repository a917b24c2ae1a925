/*
 * Sprite object that plays the character run animation from the level's texture atlas with debug
 * drawing on. On each update it spins around a fixed anchor point while staying pinned at the
 * origin.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class AtlasTest extends SpriteObject {
	boolean pingPong = true;
	protected Vector2 characterAnchorPoint = new Vector2(2.78125f,2.78125f);

	public AtlasTest( StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor ) {
		super( game, layer, gameObjectDescriptor );
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "player/CharacterRun/CharacterRun"));
		
		addAnimation("anim", layer.getLevel().getTextureAtlas(), "player/CharacterRun/CharacterRun", 0.5f);
		debugDraw = true;
		startAnimation("anim", 1);
	}
	
	@Override 
	public void update() {
		super.update();
		setOrigin( characterAnchorPoint.x, characterAnchorPoint.y );
		
		// Rotation grows at 20 units per second of raw frame time, about 0.33 per frame at 60
		// frames per second.
		setRotation(getRotation() + 20.f * Gdx.graphics.getRawDeltaTime());
		
		setPosition(0, 0 );
		pingPong = !pingPong;
	}
	
}
