/*
 * Floor obstacle whose collision check asks the player to die once, unless activate has already
 * marked it resolved. init resets both flags and places the barrel 2 units right of the given x.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class Barrel extends SpriteObject {

	private boolean sentDieCommand = false;
	private boolean resolved = false;
	protected PlayerCollisionReaction playerCollisionReaction;
	
	
	public Barrel(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "barrel/barrel", "normal", 1.0f));
		
		collisionBoundingOffset.x = 2f;
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);

		sentDieCommand = false;
		resolved = false;
		
		setPosition( 2.0f + x , getPosition().y );
		
		startAnimation("normal", 0);
	}
	
	@Override 
	public void activate() {
		super.activate();
		resolved = true;
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		if ( !game.getPlayer().isSafeFromFloor() && !sentDieCommand && game.getPlayerCollection().getRopeCollection().isFound() && !resolved) {
			sentDieCommand = true;
			
			// The die reaction is added at most once per init; the next call finds sentDieCommand
			// set and clears the list, so later calls return it empty.
			playerCollisionReactions.add( playerCollisionReaction );
		}
		else {
			playerCollisionReactions.clear();
		}
		return playerCollisionReactions;
	}
	
	@Override
	public Rectangle getCollisionBoundingRect() {
		if( sprites.size() >= 1 && !collisionBoundingInitialized )
		{
			collisionBoundingInitialized = true;
			// The box is built once from the first sprite's position, shifted right by the 2-unit
			// offset, and then cached; a sprite at (10, -4) gives a 1 by 0.5 box at (12, -4).
			collisionBoundingRect.set( sprites.get(0).getX() + collisionBoundingOffset.x, sprites.get(0).getY(),
					1.0f, 0.5f );
		}
		return collisionBoundingRect;
	}
	
}
