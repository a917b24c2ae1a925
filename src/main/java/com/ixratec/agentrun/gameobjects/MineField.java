package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.HookMineFieldCollectionDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

/**
 * Floor mine field that explodes once when the player touches it after picking up the rope, unless
 * the player is safe from the floor. Activation also explodes it and disables later collisions.
 */
public class MineField extends SpriteObject {

	/**
	 * Indicates whether the player collision caused the mine field to explode.
	 * Makes sure the collision reaction is only reported once.
	 */
	private boolean sentDieCommand = false;
	
	protected boolean exploding = false;
	protected SoundWrapper explosionSound = new SoundWrapper();
	
	/**
	 * Indicates whether this game objects has been resolved which means
	 * that every collision should be ignored.
	 */
	private boolean resolved = false;
	
	/**
	 * Reaction reported on a player collision.
	 */
	protected PlayerCollisionReaction playerCollisionReaction = new PlayerCollisionReaction(this);
	
	/**
	 * Separate sprite object that displays the explosion
	 * centered on the mine field.
	 */
	private SpriteObject explosion;
	
	public MineField(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);

		// Reaction reported when the player steps on the live field.
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
		
		// Sprite for existing mine field
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "mineField/mineField", "normal", 1));
		
		// Separate sprite for when the field blew up
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "mineField/mineFieldExploded", "exploded", 1), -51);
		
		explosionSound.setSound(game.getAssetManager().get("sounds/minefield/explosion.wav", Sound.class));
		
		addRenderLevel(1);
		
		explosion = new SpriteObject(game, layer, gameObjectDescriptor);
		explosion.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "smallExplosion/smallExplosion", "explode", 0), 1);
		
		// Shifts the collision area 2 units right of the sprite origin.
		collisionBoundingOffset.x = 2;
	}

// Overrides --------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void init (float startX, boolean isUpperFloor) {
		
		super.init(startX, isUpperFloor);
		
		sentDieCommand = false;
		exploding = false;
		resolved = false;
		// Explosion visibility is reset because it is hidden when its animation finishes.
		explosion.setVisible(true);
		
		startAnimation("normal", 0);
	}
	
	/**
	 * Explodes the mine field after activation
	 */
	@Override
	public void activate () {
		
		super.activate();
		
		explode();
		
		// Set after explode so later collision checks are ignored.
		resolved = true;
	}	

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision () {

		// Make sure player is not safe from floor and that the rope has been picked up
		if (	!game.getPlayer().isSafeFromFloor() 
				&& !sentDieCommand 
				&& game.getPlayerCollection().getRopeCollection().isFound() 
				&& !resolved) {

			sentDieCommand = true;
			// The reaction is returned only on the frame that triggers the explosion. Every other
			// call clears the list.
			playerCollisionReactions.add(playerCollisionReaction);
			explode();
		}
		else {
			playerCollisionReactions.clear();
		}

		return playerCollisionReactions;
	}	
	
	private void explode () {
		
		game.getSoundManager().playSound(explosionSound);
		
		startAnimation("exploded", 0);
		
		// Throw out exploding parts
		for (int i = 0; i < 3; i++) {
			
			ExplodingPartsCollection parts = ((HookMineFieldCollectionDescriptor) gameObjectDescriptor).getExplodingMineFieldParts();
			parts.setStartPosition(	getPosition().x + getWidth() / 2.0f, 
									getPosition().y + getHeight() / 2.0f);
			parts.setCone(MathUtils.HALF_PI);
			parts.setForce(5);
			parts.setDirection(MathUtils.HALF_PI);
			parts.init(getPosition().x, false);
			layer.addGameObject(parts);
		}
		
		// Overlay the real explosion sprite
		explosion.setPosition(	getPosition().x + getWidth() * 0.5f - explosion.getWidth() * 0.5f,
								getPosition().y + getHeight() * 0.5f - explosion.getHeight() * 0.5f);
		explosion.startAnimation("explode", 0);
		
		exploding = true;
	}
	
	/**
	 * The bounding rectangle is a small 1 x 0.5 area at the bottom of the sprite,
	 * shifted right by the collision offset. It is set up only once.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle getCollisionBoundingRect () {
		
		// Before any sprite exists, the rectangle is returned unset and not marked initialized.
		if (sprites.size() < 1) {
			return collisionBoundingRect;
		}
		
		if (!collisionBoundingInitialized) {
			collisionBoundingInitialized = true;
			// Fixed once from the first sprite, so moving the field afterwards does not move the
			// rectangle.
			collisionBoundingRect.set(collisionBoundingOffset.x + sprites.get(0).getX(), sprites.get(0).getY(), 1, 0.5f);
		}

		return collisionBoundingRect;
	}
	
	@Override
	public void update () {
		
		super.update();
		
		if (exploding) {
			
			explosion.update();
			
			if (explosion.isAnimationFinished()) {
				
				explosion.setVisible(false);
			}
		}
	}
	
	@Override
	public void draw (int level) {
		
		super.draw(level);
		
		// The explosion is drawn only on render level 1, added in the constructor.
		if (exploding && level == 1) {
			explosion.draw(1);
		}
	}	
}
