/*
 * Places the player character, taking x from the play controller's player position and y from
 * Character's floor-following logic. Each update runs Character.update and then checks collisions
 * with every object on the layer. Every hit's reaction list goes to the play controller and then,
 * entry by entry, to resolveCollision. Footstep sounds are timed to animation-state crossings. A
 * separate boost sprite is positioned, updated and drawn only while boost is active. die() and
 * stumble() both play the die sound.
 */
package com.ixratec.agentrun.gameobjects.player;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Player extends Character {

	public static final String TAG = Player.class.getName();
	
	private SoundWrapper footStepSound = new SoundWrapper();
	private SoundWrapper dieSound = new SoundWrapper();
	/**
	 * Previous frame's animation state, used to detect when the state passes a footstep point.
	 */
	private float lastAnimationState = 0;
	/**
	 * Own SpriteObject, updated and drawn only while the play controller reports boost active.
	 */
	private SpriteObject boostSprite;
	
	public Player(StuntRun _game,Layer _layer, GameObjectDescriptor _gameObjectDescriptor, PlayerCollection _playerCollection) {
		super(_game, _layer, _gameObjectDescriptor, _playerCollection);
		
		characterFolder = "player/";
		body = new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "player/CharacterRun/CharacterRun", "run", 0.09f);
		setSprite(body);

		addAnimation("die", layer.getLevel().getSharedTextureAtlas(), "player/CharacterDie/CharacterDie", 0.09f);
		addAnimation("stumble", layer.getLevel().getSharedTextureAtlas(), "player/CharacterStumble/CharacterStumble", 0.09f);
		addAnimation("standing", layer.getLevel().getSharedTextureAtlas(), "player/CharacterStanding/CharacterStanding", 0.09f);
		
		setSingleRenderLevel(0);
		addRenderLevel(-1);
		footStepSound.setSound(game.getAssetManager().get("player/footStep.wav",Sound.class));
		footStepSound.setRandomPitch(0.9f, 1.1f);
		
		dieSound.setSound(game.getAssetManager().get("player/die.wav",Sound.class));

		// Lowers the character by 0.4375. The collision height shrinks by the same amount, and the
		// rectangle is shifted up by 0.4375 to match.
		yOffset = -0.4375f;
		// Floor is looked up 1 + 11/32 = 1.34375 tiles ahead of x.
		floorLookupOffset = 1+11/32.0f;
		characterWidth = 1.4f;
		characterHeight = getHeight()+yOffset;
		collisionBoundingOffset.y = -yOffset;

		// Scaling and rotation origin at 2.78125 on both axes.
		Vector2 characterAnchorPoint = new Vector2(2.78125f, 2.78125f);
		setOrigin(characterAnchorPoint.x, characterAnchorPoint.y);

		boostSprite = new SpriteObject(game, layer, _gameObjectDescriptor);
		boostSprite.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "boost/boost", "boost", 0.1f), -1);
		boostSprite.startAnimation("boost", 1);
	}
	
	@Override
	public void update() {
		super.update();
		
		handleCollisions();
		
		float animationState = getAnimationState(); 

		if(isRunning() && game.getActiveLevel().getPlayController().isStarted()) {
			// A step sounds when the state reaches 1/8 or 5/8 from below, for example going from
			// 0.10 to 0.14 passes 0.125. That gives two steps per cycle.
			if((animationState >= 1/8.0f && lastAnimationState < 1/8.0f) || 
					(animationState >= 5/8.0f && lastAnimationState < 5/8.0f)) {
				if(!layer.getLevel().getPlayController().hasDied()) {
					// After the finish, once the player is past the right edge of the camera view
					// (centre plus half width), each step lowers the target volume by 10 × frame
					// time; at 0.016 s, 1.0 becomes 0.84.
					if(game.getActiveLevel().getPlayController().isFinished() && getPosition().x > game.getCamera().position.x+game.getCamera().viewportWidth/2.0f) {
						// reduce player footstep sound
						footStepSound.setTargetVolume(footStepSound.getVolume() - Gdx.graphics.getRawDeltaTime()*10);
					} else {
						footStepSound.setTargetVolume(1.0f);
					}
					
					game.getSoundManager().playSound(footStepSound);
				}
			}
		}
		
		// Stored on every frame, running or not, so a crossing is only detected between
		// consecutive frames.
		lastAnimationState = animationState;
		
		if(layer.getLevel().getPlayController().isBoostActivated()) {
			// Boost effect sits 3.7 units behind and 0.7 above the player.
			boostSprite.setPosition(getPosition().x-3.7f, getPosition().y+0.7f);
			boostSprite.update();
		}
	}
	
	@Override
	public void die() {
		super.die();
		game.getSoundManager().playSound(dieSound);
	}
	
	public void revive() {
		// Resumes the last running animation instead of plain "run". Clearing diedAtDeadlyFloor
		// stops setPosition from pinning the target to the fall-down height.
		startAnimation(lastRunningAnimation, 1);
		running = true;
		
		diedAtDeadlyFloor = false;
	}
	
	@Override
	public void stumble() {
		super.stumble();
		game.getSoundManager().playSound(dieSound);
	}
	
	@Override
	public void stand() {
		super.stand();
	}

	@Override
	public void calculatePosition() {
		// Keeps the current y; Character.setPosition computes the new y from the floor.
		characterPosition.set(layer.getLevel().getPlayController().getPlayerPosition(), position.y);
	}

	private void handleCollisions() {
		List<GameObject> gos = layer.getGameObjects();
		
		for(int i = 0; i < gos.size(); i++) {
			GameObject go = gos.get(i);

			if(go.isCollision(collisionBoundingRect, movedVector)) {
				ArrayList<PlayerCollisionReaction> reactions = go.hasPlayerCollision();
				// The play controller sees the whole reaction list before each reaction is passed
				// to resolveCollision.
				layer.getLevel().getPlayController().resolvePlayerCollision(reactions);
				
				for(int j = 0; j < reactions.size(); j++) {
					resolveCollision(reactions.get(j));
				}
			}
		}
	}

	@Override
	public void draw(int _renderLevel) {
		super.draw(_renderLevel);
		
		if(layer.getLevel().getPlayController().isBoostActivated()) {
			// Drawn in the same render-level pass as the player, after the player.
			boostSprite.draw(_renderLevel);
		}
	}
	
	private void resolveCollision(PlayerCollisionReaction reaction) {
		
	}
}
