/*
 * Collectible coin built from two sprites in the shared atlas: the background sprite handled by
 * SpriteObject and a foreground kept in step by the setPosition and setOrigin overrides. It
 * carries an inactive dynamic physics body. The first time it is touched after init, its collision
 * check hands the player a reaction worth one coin, hides the coin and plays the collect sound.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

public class Coin extends SpriteObject {
	public static final String TAG = Coin.class.getName();
	protected AnimatedSprite foreground;
	
	// the collect sound
	private SoundWrapper collectSound;
	
	private boolean collected = false;
	
	protected PlayerCollisionReaction playerCollisionReaction;
	
	public Coin(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		collectSound = new SoundWrapper();

		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "coin/coinBg"));
		foreground = new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "coin/coinFg");
	
		// Centres the rotation origin on both sprites.
		setOrigin( getWidth()/2.0f, getHeight()/2.0f );
		
		setPhysical(BodyDef.BodyType.DynamicBody, 1.0f, true);
		// The body stays inactive after creation; init only zeroes its velocity.
		physicsBody.setActive(false);
 
		//we need a collisionReaction
		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setValueInt(1);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
		
		collectSound.setSound( game.getAssetManager().get( "sounds/coin/collect.wav" , Sound.class) );
		
	}
	
	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setEnabled( true );
		collected = false;
		visible = true;
		physicsBody.setLinearVelocity( 0.0f, 0.0f );
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Covers any call made before the constructor assigns foreground.
		if( foreground != null ) {
			foreground.setPosition(x, y);		
		}
	}

	@Override
	public void setOrigin( float x, float y ) {
		super.setOrigin( x, y );
		if( foreground != null ) {
			foreground.setOrigin( x, y );		
		}
	}
	
	@Override
	public void update() {
		super.update();
		
		// The foreground animation freezes once the coin is collected.
		if ( !collected ) {
			// update the foreground animation
			if( foreground != null ) {
				foreground.update();	
			}
		}		
	}
	
	@Override
	public void draw(int level ) {
		if( visible ) {
			super.draw(level);
			//Draw the coin animation
			beginFlashShader();
			// Only the foreground is drawn between the flash shader calls.
			foreground.draw(game.getSpriteBatch());
			endFlashShader();
		}			
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
	
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		playerCollisionReactions.clear();

		// The list is cleared first, so after collection, or once the player has died, the call
		// returns an empty list and the coin counts only once per init.
		if (  !collected  && !game.getActiveLevel().getPlayController().hasDied() )
		{						
			setVisible(false);
			game.getSoundManager().playSound(collectSound);
			collected = true;
			playerCollisionReactions.add( playerCollisionReaction );
		}		
		return playerCollisionReactions;
	}
}
