/*
 * Zip-line gadget that fills in its base class's hooks. loadAssets registers the animation and
 * stores its name, which startingAnimation needs, so it must run first. startingAnimation plays
 * the animation and makes the character safe from the floor, and reachedEnd undoes both. The
 * gadget draws nothing and reports zero size. It counts as found only when shop gadget 4 is
 * bought.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;

public class ZipLineBelt extends PlayerAnimator {

	public static final int GADGET_ID = 4;
	
	public static final String TAG = ZipLineBelt.class.getName();
	
	private String animationName;
	
	
	public ZipLineBelt(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character){
		
		super(game, layer, gameObjectDescriptor, character);
		
		setNonFreeable(true);
	}
	
	@Override
	protected void loadAssets(){
		
		// startingAnimation reads this name, so it stays null until loadAssets has run.
		animationName = "ZipLineBelt";
		
		character.addCharacterAnimation(animationName, "CharacterFlyingFox/CharacterFlyingFox", 0.09f);
	}
	
	@Override
	protected void reachedEnd(){
		
		character.resetPlayerAnimation();
		character.setSafeFromFloor(false);
	}
	
	@Override
	protected void startingAnimation(){
		
		character.startAnimation(animationName, 1);
		character.setSafeFromFloor(true);
	}
	
	/**
	 * Unlike reachedEnd, this leaves the floor-safety flag as it is.
	 */
	@Override
	public void reset() {
		character.resetPlayerAnimation();
	}
	
	@Override
	public void draw(int level) {
	}

	/**
	 * Zero size to match the empty draw.
	 */
	@Override
	public float getWidth() {
		
		return 0;
	}

	@Override
	public float getHeight() {
		
		return 0;
	}
	
	public boolean isFound(){
		
		// A missing descriptor counts as not bought.
		GadgetDescriptor desc = game.getGameState().getShopManager().getGadget(GADGET_ID);
		return desc == null ? false : desc.isBought();
	}
	
	public GadgetDescriptor getGadgetDescriptor(){
		
		return game.getGameState().getShopManager().getGadget(GADGET_ID);
	}
}
