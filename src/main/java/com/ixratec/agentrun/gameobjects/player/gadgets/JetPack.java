/*
 * Moves the character along a spline path as a jet pack, relying on the path following of
 * PlayerAnimator and adding the jet pack animation and a looping sound with fade in and out
 * durations of 0.5. start plays the animation and, for the player only, the sound. Reaching the
 * path end or calling reset restores the normal animation and stops the sound.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.badlogic.gdx.audio.Sound;

/**
 * Jet Pack Gadget
 */
public class JetPack extends PlayerAnimator {
	public static final String TAG = JetPack.class.getName();	
	public static final int GADGET_ID = 5;
	
	/**
	 * Assigned in loadAssets, which the superclass constructor calls before this class's field
	 * initializers run; having no initializer keeps that value from being overwritten afterwards.
	 */
	private String animationName;
	private SoundWrapper sound = new SoundWrapper();
	
	public JetPack(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor, character);
		
		this.setNonFreeable(true);
		
		//init sound object
		sound.setSound(game.getAssetManager().get("sounds/jetPack/jetpack.wav", Sound.class));
		sound.setFadeInDuration(0.5f);
		sound.setFadeOutDuration(0.5f);
	}
	
	@Override
	protected void loadAssets() {
		animationName = "JetPack";
		
		character.addCharacterAnimation(animationName, "CharacterJetpack/CharacterJetpack", 0.09f);
	}

	@Override
	protected void reachedEnd() {
		character.resetPlayerAnimation();
		game.getSoundManager().stopSound(sound);
	}
	
	@Override
	protected void startingAnimation() {
		character.startAnimation(animationName, 1);
		
		//play sound if is player
		if (character.isPlayer())
			game.getSoundManager().playLoopSound(sound);
	}
	
	@Override
	public void reset() {
		super.reset();
		character.resetPlayerAnimation();
		game.getSoundManager().stopSound(sound);
	}
	
	public boolean isFound() {
		GadgetDescriptor desc = this.game.getGameState().getShopManager().getGadget(GADGET_ID);		
		return desc == null ? false : desc.isBought();
	}	
	
	@Override
	public void draw(int layerLevel) {
	}
	
	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	public GadgetDescriptor getGadgetDescriptor() {
		return game.getGameState().getShopManager().getGadget(GADGET_ID);
	}
}
