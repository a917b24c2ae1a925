/*
 * Shows the helmet by playing the registered "Helmet" animation on the character while it is in
 * use; the object has no drawing or size of its own and sits at the origin. Uses may overlap, so a
 * counter decides when the normal animation comes back, and calls are ignored until the helmet is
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
 * Helmet Gadget
 */
public class Helmet extends GameObject {
	public static final String TAG = Helmet.class.getName();
	public static final int GADGET_ID = 2;
	
	/**
	 * Open uses; show(false) restores the character animation once this reaches 0 or below, while
	 * reset clears it without touching the animation.
	 */
	private int timesToShow = 0;
	private Character character;
	private String animationName = "Helmet";	
	
	public Helmet(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;

		this.setPosition(0, 0);
		this.setNonFreeable(true);
		
		//add animation
		character.addCharacterAnimation(animationName, "CharacterRunLaser/CharacterRunLaser", 0.09f);
	}
	
	@Override
	public void init(float startRunX, boolean isUpperFloor) {
		super.init(startRunX, isUpperFloor);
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
	 * With two overlapping uses the first show(false) leaves 1 and keeps the helmet shown; the
	 * second leaves 0 and resets it.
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
