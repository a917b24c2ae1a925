/*
 * Owns one Anchor and one Rope that are enabled and disabled together, and coordinates them with
 * the character's animations and floor safety. shoot() works only when shop gadget 1 is bought.
 * The first shot launches the anchor in non-swing mode, and a shot made while active is queued.
 * activateSwing() and pullIn() switch the rope mode; Rope itself calls pullIn() at the end of a
 * swing. The anchor calls disable() once pulled back, which fires any queued shot. update() also
 * eases leftover character rotation back to zero while the anchor is not anchored.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets.Rope;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class RopeCollection extends GameObjectsCollection {
	
	public static final int GADGET_ID = 1;
	
	/**
	 * Only the latest queued target is kept, so at most one shot waits.
	 */
	protected float queuedTargetX;
	protected float queuedTargetY;
	protected boolean activated;
	protected boolean targetInQueue;
	
	protected Character character;
	protected Anchor anchor;
	protected Rope rope;
	
	protected SoundWrapper shootSound;
	
	public RopeCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character){
		
		super(game, layer, gameObjectDescriptor);
		
		activated = false;
		targetInQueue = false;
		this.character = character;
		
		// The anchor must exist before the Rope, whose constructor reads getAnchor().
		anchor = new Anchor(game, layer, gameObjectDescriptor, character);
		rope = new Rope(game, layer, gameObjectDescriptor, character, this);
		
		anchor.setEnabled(false);
		rope.setEnabled(false);
		
		add(anchor);
		add(rope);
		
		// These names are what shoot, pullIn and activateSwing later start.
		character.addCharacterAnimation("ropeShoot", "CharacterRunHook/CharacterRunHook", 0.09f);
		character.addCharacterAnimation("ropeSwing", "CharacterHookSwing/CharacterHookSwing", 1.0f);
		
		shootSound = new SoundWrapper();
		shootSound.setSound(game.getAssetManager().get("sounds/rope/shoot.wav", Sound.class));
		shootSound.setRandomPitch(0.8f, 1.1f);
	}
	
	
	public Anchor getAnchor(){
		
		return anchor;
	}
	
	public void shoot(float targetX, float targetY){
		
		// When the gadget is not bought the shot is dropped, not queued.
		if(isFound()){
			if(!activated){
				
				game.getSoundManager().playSound(shootSound);
				
				anchor.shoot(targetX, targetY);
				activated = true;
			
				anchor.setEnabled(activated);
				rope.setEnabled(activated);
				rope.setSwing(false);
				
				character.setSafeFromFloor(true);
				character.startPlayerAnimation("ropeShoot");
			} else{
				
				targetInQueue = true;
				queuedTargetX = targetX;
				queuedTargetY = targetY;
			}
		}
	}
	
	public void disable(){
		
		// Cleared before re-shooting, so the queued shot takes the launch path instead of being
		// queued again.
		activated = false;
		anchor.setEnabled(activated);
		rope.setEnabled(activated);
		
		character.resetPlayerAnimation();
		
		if(targetInQueue){
			
			targetInQueue = false;
			shoot(queuedTargetX, queuedTargetY);
		}
	}
	
	/**
	 * Unlike disable, this drops any queued shot and changes no animation; setAnchored(false)
	 * plays no sound.
	 */
	public void reset(){
		
		activated = false;
		anchor.setAnchored(false);
		anchor.setEnabled(activated);
		rope.setEnabled(activated);
		targetInQueue = false;
		character.setSafeFromFloor(false);
		
		rope.setSwing(false);
	}
	
	@Override
	public void update() {
		
		super.update();
		
		if(!anchor.isAnchored()){
			
			float characterRotation = character.getRotation();
			
			// Only positive rotation decays, at 500 degrees per second: 35 degrees at 60 frames
			// per second reaches 0 after about 5 frames.
			if(characterRotation > 0){
				characterRotation = Math.max(0, characterRotation - (500 * Gdx.graphics.getRawDeltaTime()));
				character.setRotation(characterRotation);
			}
		}		
	}
	
	public void activateSwing(){
		
		rope.setSwing(true);
		character.startAnimation("ropeSwing" , 0);
	}
	
	public void pullIn(){
		
		character.startPlayerAnimation("ropeShoot");
		anchor.pullIn();
		rope.setSwing(false);
		character.setSafeFromFloor(false);
	}
	
	public boolean isSwinging(){
		return rope.isSwinging();
	}
	
	public boolean isAnchored(){
		return anchor.isAnchored();
	}
	
	public boolean isFound(){
		
		GadgetDescriptor desc = game.getGameState().getShopManager().getGadget(GADGET_ID);
		// A missing descriptor counts as not bought.
		return desc == null ? false : desc.isBought();
	}
	
	public GadgetDescriptor getGadgetDescriptor(){
		
		return game.getGameState().getShopManager().getGadget(GADGET_ID);
	}
}
