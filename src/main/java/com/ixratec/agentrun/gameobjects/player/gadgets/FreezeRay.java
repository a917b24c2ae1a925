/*
 * Tracks a freeze ray in two steps, drawn and firing, by switching the character between the
 * "FreezeRay" and "FreezeRayOn" animations it registers; it draws nothing itself and reports zero
 * size. Drawing and firing happen only once the gadget is bought in the shop. Each step starts its
 * animation only when its flag changes, so repeated calls do not restart it. deactivateRay drops
 * back to the drawn animation, and deactivate clears both steps and restores the character's
 * normal animation.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;

/**
 * Freeze Ray Gadget
 */
public class FreezeRay extends GameObject {
	public static final int GADGET_ID = 3;
	private String animationName = "FreezeRay";
	private String animationNameOn = "FreezeRayOn";	

	//variables
	protected boolean gunIsOut = false;
	protected boolean gunIsActive = false;
	
	//related objects
	protected Character character;
	
	public FreezeRay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;
		this.setNonFreeable(true);
		
		//add animations
		character.addCharacterAnimation(animationName, "CharacterFreeze/CharacterFreeze", 0.09f);
		character.addCharacterAnimation(animationNameOn, "CharacterFreezeGun/CharacterFreezeGun", 0.09f);
		
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	public void activateDevice() {
		if (isFound()) {
			if (!gunIsOut) {
				gunIsOut = true;
				character.startPlayerAnimation(animationName);
			}
		}
	}
	
	public void activateRay() {
		if (isFound()) {
			if (!gunIsActive) {
				character.startPlayerAnimation(animationNameOn);
				gunIsActive = true;
			}
		}
	}
	
	public void deactivateRay() {
		gunIsActive = false;
		character.startPlayerAnimation(animationName);
	}
	
	public void deactivate() {
		character.resetPlayerAnimation();
		gunIsOut = false;
		gunIsActive = false;
	}
	
	/**
	 * Looks the gadget up in the shop by GADGET_ID; an id the shop does not know counts as not
	 * bought.
	 */
	public boolean isFound() {
		GadgetDescriptor desc = this.game.getGameState().getShopManager().getGadget(GADGET_ID);		
		return desc == null ? false : desc.isBought();
	}
	
	public GadgetDescriptor getGadgetDescriptor() {
		return game.getGameState().getShopManager().getGadget(GADGET_ID);		
	}
	
	@Override
	public void draw(int layerLevel) {
		
	}
}
