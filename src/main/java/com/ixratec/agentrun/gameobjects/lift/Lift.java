/*
 * A lift platform that the player drags up and down by touch, and that carries any character
 * standing on it. Each update first snaps the player and every enemy whose x lies within the
 * platform onto its top. It then follows a touch that began on the lift by moving the lift by the
 * same y distance as the finger, clamped between -5.625 and maxYPos, with a looping grind sound
 * while dragging. A broken lift ignores touch. While boost is active, a lift ahead of the camera's
 * right edge is pushed to the bottom, and after boost it gets a new random height if it is still
 * off screen.
 */
package com.ixratec.agentrun.gameobjects.lift;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashSet;

public class Lift extends TouchableSpriteObject {
	
	public static final String TAG = Lift.class.getName();
	
	protected PlayerCollisionReaction playerCollisionReaction;
	protected float yPos = 0;
	protected boolean safe = false;
	protected float yTouchPos = 0;
	protected float origYPos = 0;
	protected boolean moving = false;
	protected float maxYPos = 1.5f;
	/**
	 * Characters counted as standing on the platform. A character joins while inside the x span
	 * and less than one unit below the floor top, and leaves as soon as its x is outside that
	 * span.
	 */
	protected HashSet<Character> isOnFloorSet = new HashSet<Character>(10);
	protected boolean broken = false;
	/**
	 * Set when boost pushed the lift down, so that only one new random height is drawn after boost
	 * ends.
	 */
	private boolean movedDownForBoost = false;

	protected SoundWrapper grindSound = new SoundWrapper();
	
	public Lift(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "lift/lift", "normal", 0.1f));
		addAnimation("active", layer.getLevel().getTextureAtlas(), assetsFolder + "lift/lift_active", 0.1f);
		addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "lift/lift_broken", 0.1f);
		
		setTouchOversize(0, 2);
		
		grindSound.setSound(game.getAssetManager().get("sounds/lift/lift.wav", Sound.class));
		grindSound.setRandomPitch(0.95f, 1.05f);
		grindSound.setFadeInDuration(0.2f);
		grindSound.setFadeOutDuration(0.8f);
	}
	
	public void setBroken(boolean broken) {
		this.broken = broken;
		// While broken is set, update skips all touch handling, so the tutorial for the drag
		// gesture is hidden as well.
		if (broken) {
			startAnimation("broken", 0);
			tutorial.hideTutorial();
		} else {
			startAnimation("normal", 0);
		}
	}

	@Override
	public void update() {
		super.update();
		
		// The player is checked before the enemies, and each character is tracked on its own
		// through isOnFloorSet.
		checkCharacter(game.getPlayer());
		for (int i = 0; i < game.getActiveLevel().getEnemies().size(); i++) {
			Character enemy = game.getActiveLevel().getEnemies().get(i).getCharacter();
			checkCharacter(enemy);
		}
		
		// The tutorial is dismissed once the player has passed the lift's right edge without
		// boost.
		if (game.getPlayer().getPosition().x > getPosition().x + getWidth() && !layer.getLevel().getPlayController().isBoostActivated()) {
			tutorial.dismissTutorial();
		}

		if (!broken) {
			if (isTouchDown()) {
				// The touch y and the lift y are stored at drag start, so later frames move the
				// lift by the finger's offset. For example, with the lift at -2 and the touch
				// starting at 1, a finger at 2.5 puts the lift at -0.5.
				yTouchPos = game.getActiveLevel().getGestureProcessor().getCurrentNonStrokePosition(layer).y;
				origYPos = getPosition().y;
				moving = true;
				startAnimation("active", 0);
				game.getSoundManager().playLoopSound(grindSound);
			}
			
			// The drag lasts only while a touch is held. On release, the normal animation returns
			// and the grind loop stops.
			if (moving && Gdx.input.isTouched()) {
				setPosition(getPosition().x, origYPos + game.getActiveLevel().getGestureProcessor().getCurrentNonStrokePosition(layer).y - yTouchPos);
				// Clamps the lift to the range from -5.625 to maxYPos, the same range that
				// setRandomPosition draws from.
				if (getPosition().y < -5.625f) {
					setPosition(getPosition().x, -5.625f);
				}
				if (getPosition().y > maxYPos) {
					setPosition(getPosition().x, maxYPos);
				}
			} else if (moving) {
				moving = false;
				startAnimation("normal", 0);
				game.getSoundManager().stopSound(grindSound);
			}
		}
		
		if (layer.getLevel().getPlayController().isBoostActivated()) {
			// Only lifts beyond the camera's right edge are moved, so a visible lift never jumps.
			if (getPosition().x > game.getCamera().position.x + game.getCamera().viewportWidth / 2f) {
				yPos = -5.625f;
				setPosition(getPosition().x, yPos);
				movedDownForBoost = true;
			}
		} else {
			if (movedDownForBoost) {
				movedDownForBoost = false;
				if (getPosition().x > game.getCamera().position.x + game.getCamera().viewportWidth / 2f) {
					setRandomPosition();
				} 
			}
		}
	}
	
	/**
	 * A character is pulled up only when it is in the set and at or below the floor top. A
	 * character higher above stays in the set but is not moved. For example, with the floor at
	 * 1.0, a character at 0.4 is added and set to 1.0.
	 */
	protected void checkCharacter(Character focusCharacter) {
		Vector2 characterPosition = focusCharacter.getPosition();
		if (characterPosition.x > getPosition().x && characterPosition.x < getPosition().x + getWidth()) {
			if (getFloorLevel(0) - characterPosition.y < 1) {
				isOnFloorSet.add(focusCharacter);
			}
		} else {
			isOnFloorSet.remove(focusCharacter);
		}
		if (isOnFloorSet.contains(focusCharacter) && getFloorLevel(0) >= focusCharacter.getPosition().y) {
			focusCharacter.setPosition(characterPosition.x, getFloorLevel(0), true, true);
			if (focusCharacter == game.getPlayer()) {
				// The player's height is reported to the missions manager on every frame the lift
				// carries it.
				game.getGameState().getMissionsManager().yTravel(focusCharacter.getPosition().y, this);
			}
		}
	}
	

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setRandomPosition();
		startAnimation("normal", 0);
		safe = false;
		broken = false;
	}

	private void setRandomPosition() {
		// The span is 1.5 + 5.625 = 7.125, so yPos is uniform in [-5.625, 1.5).
		float heightVal = maxYPos - -5.625f;
		yPos = -5.625f + heightVal * game.getRandom().nextFloat();
		setPosition(getPosition().x, yPos);
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		return playerCollisionReactions;
	}
	
	@Override
	public float getFloorLevel(float xPosition) {
		// The walkable top is always 0.78125 above the lift's y, whatever the x.
		return getPosition().y + 0.78125f;
	}

	@Override
	public boolean isFloor(float xPosition) {
		// Both bounds are strict, so a point exactly on either edge is not floor.
		return xPosition > getPosition().x && xPosition < getPosition().x + getWidth();
	}
	
	@Override
	public void removedFromPool() {
		super.removedFromPool();
		// Stops a grind loop that a drag started, so it does not keep playing after removal from
		// the pool.
		game.getSoundManager().stopSound(grindSound);	
	}
	
	@Override
	public int getGesture() {
		return TutorialManager.TUTORIAL_GESTURE_UP_DOWN;
	}
}
