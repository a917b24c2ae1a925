/*
 * Shows a parachute sprite above the player while it is in use and changes the player's move-down
 * speed. It starts disabled. startUse enables it once per reset, plays the open animation on
 * itself and the character and sets the move-down speed to 1.8. stopUse restores that speed and
 * the character animation and switches to the "notUsed" animation. update keeps the sprite at a
 * fixed offset from the player while in use, or until the first sprite's current animation
 * finishes.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

/**
 * Parachute
 */
public class Parachute extends SpriteObject {		
	public static final String TAG = Parachute.class.getName();	
	
	protected boolean used;
	/**
	 * Stays true after stopUse, so the parachute can open only once until reset.
	 */
	protected boolean started = false;
	protected Character character;
	
	public Parachute(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "parachute/parachuteUsed", "used", 1));
		
		//not used animation
		addAnimation("notUsed", layer.getLevel().getTextureAtlas(), "parachute/parachuteNotUsed", 0.15f);
		
		//player animation
		character.addCharacterAnimation("parachute", "CharacterParachute/CharacterParachute", 1);
		
		setEnabled(false);
		setSingleRenderLevel(1);
		this.setNonFreeable(true);
		
		used = false;
	}
	
	@Override
	public void update() {
		super.update();
		
		//adjust position
		if (used || !sprites.get(0).isAnimationFinished()) {
			Vector2 playerPos = game.getPlayer().getPosition();
			
			setPosition(playerPos.x - 7.46875f, playerPos.y + 0.5625f);
		}
		
	}
	
	/**
	 * Also resets the player's move-down speed, so a reset during use does not leave the 1.8
	 * setting in place.
	 */
	public void reset() {
		setEnabled(false);
		game.getPlayer().resetMoveDownSpeed();
		this.used = false;
		this.started = false;
	}
	
	public void startUse() {
		if (!started) {
			started = true;
			setEnabled(true);
			used = true;
			character.startAnimation("parachute", 0);
			startAnimation("used", 0);
			game.getPlayer().setMoveDownSpeed(1.8f);
		}
	}
	
	public void stopUse() {
		if (used) {
			used = false;
			game.getPlayer().resetMoveDownSpeed();
			character.resetPlayerAnimation();
			startAnimation("notUsed", 0);
		}
	}
}
