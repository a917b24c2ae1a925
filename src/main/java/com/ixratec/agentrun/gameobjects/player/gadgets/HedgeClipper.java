/*
 * Switches the character to the "Trimmer" run animation while the hedge clipper is in use; it
 * draws nothing and reports zero size. A counter of open uses makes the normal animation return
 * only when every use has ended, and the gadget reacts only once bought in the shop.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;

/**
 * Hedge Clipper Gadget
 */
public class HedgeClipper extends GameObject {
	public static final String TAG = HedgeClipper.class.getName();
	
	public static final int GADGET_ID = 0;
	
	protected Character character;
	private String animationName = "Trimmer";
	/**
	 * Incremented by each show(true) and decremented by each show(false); at 0 or below the
	 * character animation is reset.
	 */
	private int timesToShow = 0;
	
	public HedgeClipper(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;
		
		//add animation
		character.addCharacterAnimation(animationName, "CharacterRunTrimmer/CharacterRunTrimmer", 0.09f);
		
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	/**
	 * Besides clearing the counter, this also restores the character's normal animation at once.
	 */
	public void reset() {
		timesToShow = 0;
		character.resetPlayerAnimation();
	}
	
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
	
	/**
	 * A gadget missing from the shop is treated as not bought.
	 */
	public boolean isFound() {
		GadgetDescriptor desc = this.game.getGameState().getShopManager().getGadget(GADGET_ID);		
		return desc != null ? desc.isBought() : false;
	}
	
	public GadgetDescriptor getGadgetDescriptor() {
		return game.getGameState().getShopManager().getGadget(GADGET_ID);		
	}
	
	@Override
	public void draw(int layerLevel) {
		
	}

}
