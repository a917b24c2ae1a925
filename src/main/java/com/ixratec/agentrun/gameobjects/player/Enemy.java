/*
 * Places a chasing enemy at the player's x plus a per-enemy distance (xPosition) and a sine sway,
 * while Character's floor logic sets y. Each enemy gets a random sway phase, sway frequency, start
 * frame and frame-duration scale, so a group does not move in step. When the play controller
 * reports the player died or was picked up, the enemy runs forward until it stands at +2. Once
 * neither state holds, it restarts the chase at -2. After each Character update it tests the
 * layer's objects against its collision rectangle and calls hasEnemyCollision on each hit.
 */
package com.ixratec.agentrun.gameobjects.player;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;

import java.util.List;

/**
 * A generic enemy class to ease implementation of different enemy types. Provides generic functionality and support for animation
 * */
public class Enemy extends Character {

	public static final String TAG = Enemy.class.getName();
	/**
	 * Accumulated raw frame time that drives the sway.
	 */
	protected float timer;
	/**
	 * Sway in [-0.5, 0.5], because the sine is halved.
	 */
	protected float xOffset;
	/**
	 * Distance added to the player's x; negative values put the enemy at a lower x than the
	 * player.
	 */
	protected float xPosition;
	protected boolean standing;
	protected float timerOffset;
	protected float frequency;
	
	public Enemy(StuntRun _game,Layer _layer, GameObjectDescriptor _gameObjectDescriptor, PlayerCollection _playerCollection) {
		super(_game, _layer, _gameObjectDescriptor, _playerCollection);
		
		xPosition = -2;
		xOffset = 0;
		
		characterFolder = "enemies/";
		// Sway phase in [0, 1).
		timerOffset = game.getRandom().nextFloat();
		// Sway frequency in [1, 1.5).
		frequency = game.getRandom().nextFloat()/2.0f+1;
		
		int randomSkin = game.getRandom().nextInt(2)+1;
		body = new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "enemies/CharacterRun/CharacterRun", "run", 0.09f);
		setSprite(body);

		addAnimation("standing", layer.getLevel().getSharedTextureAtlas(), "enemies/CharacterStanding/CharacterStanding", 0.09f);
		startAnimation("run", 1, game.getRandom().nextFloat());
		// Scales frame duration by a factor in (0.9, 1].
		scaleFrameDuration(1-game.getRandom().nextFloat()*0.1f);
				
		setNonFreeable(true);
		
		floorLookupOffset = 0;
		characterWidth = 1.8125f;
		characterHeight = getHeight();
		standing = false;
	}

	@Override
	public void reset() {
		super.reset();
		standing = false;
		// After a reset the enemy starts further back, at -4, than the -2 used when a chase
		// restarts.
		xPosition = -4;
	}
	
	@Override
	public void calculatePosition() {
		if(standing && !layer.getLevel().getPlayController().hasDied() && !layer.getLevel().getPlayController().isPickedUp()) {
			// restart chase
			run();
			xPosition = -2;
		}
		
		if(!standing) {
			timer += Gdx.graphics.getRawDeltaTime();
			xOffset = (float)Math.sin(timer*frequency+timerOffset)/2.0f;
			
			// Threshold below -5.625 by one enemy height. Once under it, the enemy is parked at -8
			// and diedAtDeadlyFloor is cleared, so Character.setPosition no longer pins its target
			// to the fall-down height.
			float deadlyFloor = -5.625f-getHeight();
			
			if(position.y < deadlyFloor) {
				xPosition = -8;
				diedAtDeadlyFloor = false;
			} else if(!layer.getLevel().getPlayController().hasDied() && !layer.getLevel().getPlayController().isPickedUp()) {

				if(layer.getLevel().getPlayController().isGotHit()) {
					// While the player is hit, the enemy closes in at 2 units/s but stops at -2.
					xPosition += Gdx.graphics.getRawDeltaTime()*2;
					
					if(xPosition > -2) {
						xPosition = -2;
					}
				} else {
					// Otherwise it drifts toward -4 at 1 unit/s from either side; from -2 it takes
					// about 2 s to get back.
					if(xPosition < -4) {
						xPosition += Gdx.graphics.getRawDeltaTime();
					} else {
						xPosition -= Gdx.graphics.getRawDeltaTime();
					}
				}
			} else {
				// With the player dead or picked up, it runs ahead at 3 units/s and stands once it
				// passes +2.
				xPosition += Gdx.graphics.getRawDeltaTime()*3;
				if(xPosition > 2) {
					standing = true;
					stand();
					xPosition = 2;
				}
			}
			
			// Character.update adds speedOffset to this and passes it to setPosition.
			characterPosition.set(layer.getLevel().getPlayController().getPlayerPosition() + xPosition + xOffset, position.y);
		} else if(!onFloor) {
			// A standing enemy still follows the player's x until it lands, so it does not hang in
			// the air.
			characterPosition.set(layer.getLevel().getPlayController().getPlayerPosition() + xPosition + xOffset, position.y);
		}
	}
	
	@Override
	public void update() {
		super.update();
		
		handleCollisions();
	}

	@Override
	public void draw(int _renderLevel) {
		super.draw(_renderLevel);
	}
	
	@Override
	public void stand() {
		super.stand();
		standing = true;
	}

	public void run() {
		startAnimation("run", 1);
		standing = false;
	}
	
	/** Makes the enemy resume the chase after the player was revived. */
	public void playerGotRevived() {
		run();
		xPosition = -2;
	}
	
	public boolean isStanding() {
		return standing;
	}
	
	private void handleCollisions() {
		List<GameObject> gos = layer.getGameObjects();
		
		for(int i = 0; i < gos.size(); i++) {
			GameObject go = gos.get(i);

			// Uses the cached collision rectangle and the movement from the last setPosition call.
			if(go.isCollision(collisionBoundingRect, movedVector)) {
				go.hasEnemyCollision();
			}
		}
	}
}
