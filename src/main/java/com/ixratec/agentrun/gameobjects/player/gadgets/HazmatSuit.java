/*
 * Shows a hazmat suit by switching the character to the "HazmatSuit" animation while the gadget is
 * in use, with no drawing or size of its own. Overlapping uses are counted, so the character's
 * normal animation returns only after the last one ends. Nothing happens unless the gadget is
 * bought in the shop.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;

/**
 * Hazmat Suit Gadget
 */
public class HazmatSuit extends GameObject {
	public static final String TAG = HazmatSuit.class.getName();
	
	public static final int GADGET_ID = 6;
	
	/**
	 * Number of show(true) calls not yet matched by show(false); reset puts it back to 0.
	 */
	private int timesToShow = 0;
	private Character character;
	private String animationName = "HazmatSuit";	
	
	public HazmatSuit(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;

		this.setPosition(0, 0);
		this.setNonFreeable(true);
		
		//add animation
		character.addCharacterAnimation(animationName, "CharacterHazmatSuit/CharacterHazmatSuit", 0.09f);
		
	}
	
	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	public void reset() {
		timesToShow = 0;
	}
	
	/**
	 * Example: true, true, false leaves the count at 1 and the suit on; one more false drops it to
	 * 0 and resets the animation. Calls made while not bought leave the count unchanged.
	 */
	public void show(boolean isUsing) {
		if (isFound()) {
			if (isUsing) {
				
				character.startPlayerAnimation(animationName);
				
				timesToShow++;
				
			} else {
				timesToShow--;
				
				if (timesToShow <= 0)
					character.resetPlayerAnimation();
			}
		}
	}
	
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
