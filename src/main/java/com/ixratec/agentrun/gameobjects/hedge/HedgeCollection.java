/*
 * Sets up a hedge obstacle of seven hedges in front of a background sprite and an activation
 * symbol, and runs the hedge-trimmer sequence around it. As the player nears, update asks the play
 * controller to pick up the trimmer gadget if it has not been found. A touch on a hedge then calls
 * activate, which marks the collection resolved, shows the trimmer, starts the idle loop and
 * activates the symbol. Each hedge reports its trim through trimmedHedge, which plays the trimming
 * loop until every hedge is done. Once the player passes the right edge, update hides the trimmer
 * and stops the idle sound, and init reshuffles spacing and resets all flags for reuse.
 */
package com.ixratec.agentrun.gameobjects.hedge;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.List;

public class HedgeCollection extends GameObjectsCollection {


	/**
	 * The fixed set of hedges built in the constructor. addList is only scratch space for
	 * shuffling them in init.
	 */
	protected List<Hedge> hedges = new ArrayList<Hedge>(10);
	protected List<Hedge> addList = new ArrayList<Hedge>(10);

	protected SpriteObject hedgeBackground;
	protected ActivationSymbolCollection activationSymbol;

	protected PlayerCollisionReaction playerCollisionReaction;

	protected boolean resolved = false;
	protected float deflectCounter = 0.0f;

	/**
	 * One-shot flags, so each command and sound change is issued once per init.
	 */
	protected boolean sentShowHedgeTrimmerCommand = false;
	protected boolean sentRemoveHedgeTrimmerCommand = false;
	protected boolean sentPickupCommand = false;
	protected boolean trimmingSoundIsOn;

	/**
	 * Counts down from the number of hedges; trimmedHedge stops the trimming loop when it reaches
	 * zero.
	 */
	protected int hedgesToTrim;
	protected SoundWrapper trimmingSound;

	protected SoundWrapper idleSound;

	public HedgeCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		hedgeBackground = new SpriteObject(game, layer, gameObjectDescriptor);
		hedgeBackground.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder  + "hedgeBg"));
		hedgeBackground.setSingleRenderLevel(-10);
		add(hedgeBackground);

		activationSymbol = new ActivationSymbolCollection(game, layer, gameObjectDescriptor, true);
		add(activationSymbol);

		for ( int i = 0; i < 7; ++i ) {
			Hedge hedge = new Hedge(game, layer, gameObjectDescriptor, this, i, true);
			// renderLevel runs from -4 to 2, so later hedges draw on higher levels. The y offset
			// is -renderLevel/20: index 0 gets +0.2 and index 6 gets -0.1. The x offset set here
			// is replaced in init.
			int renderLevel = i-4;
			hedge.setOffset(i, -(float)renderLevel/20.0f);
			hedge.setSingleRenderLevel(renderLevel);
			hedges.add(hedge);
			add(hedge);
		}

		trimmingSound = new SoundWrapper();
		trimmingSound.setSound(game.getAssetManager().get("sounds/hedgeTrimmer/hedge_trimming.wav", Sound.class));
		trimmingSound.setFadeInDuration(0.2f);
		trimmingSound.setFadeOutDuration(1.5f);
		trimmingSound.setTargetVolume(0.2f);

		idleSound = new SoundWrapper();
		idleSound.setSound(game.getAssetManager().get("sounds/hedgeTrimmer/hedge_idle.wav", Sound.class));
		idleSound.setFadeInDuration(0.4f);
		idleSound.setFadeOutDuration(0.7f);
		idleSound.setTargetVolume(0.3f);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {

		// build hedges array
		addList.clear();
		for ( int i = 0; i < hedges.size(); ++ i) {
			addList.add((hedges.get(i)));
		}

		hedgesToTrim = hedges.size();
		// Gives each x slot from 0 to 6 to a hedge drawn at random without replacement, plus
		// jitter in [-0.1, 0.1). The y offset is kept. Since i stays below 7, i % 7.0f is just i;
		// slot 3 might get hedge 5 at x 3.04.
		for ( int i = 0; i < hedges.size(); ++ i) {
			float microOffset = game.getRandom().nextFloat() * 0.2f - 0.1f;
			Hedge hedge = addList.remove(game.getRandom().nextInt(addList.size()));
			hedge.setOffset(i % 7.0f +microOffset, hedge.getOffset().y);
		}

		super.init(x, isUpperFloor);
		// The background and the symbol sit at fixed heights, placed relative to x after
		// super.init.
		hedgeBackground.setPosition(x, -4.0f);
		activationSymbol.setPosition(x + 3.0f, -0.5f);

		resolved = false;
		deflectCounter = 0.0f;
		sentShowHedgeTrimmerCommand = false;
		sentPickupCommand = false;
		sentRemoveHedgeTrimmerCommand = false;
		trimmingSoundIsOn = false;
	}


	@Override
	public void update() {
		super.update();
		Player player = game.getPlayer();

		// Distance the player's centre has passed a point 29 units left of the collection. For
		// example, a player centre at 100 with the collection at 120 gives 100 - 91 = 9, so the
		// pickup starts and receives 9.
		float pickupStart = (player.getPosition().x + player.getWidth() * 0.5f) - (getPosition().x - 29.0f);

		if ( !game.getPlayerCollection().getHedgeClipper().isFound() && !sentPickupCommand && pickupStart >= 0.0f )  {

			layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getHedgeClipper().getGadgetDescriptor(), pickupStart);
			sentPickupCommand = true;
			reached();
		}

		// getWidth is a constant 9, so the trimmer is hidden once the player's x reaches the
		// collection's x plus 9. This happens only after activate has shown it.
		if ( sentShowHedgeTrimmerCommand && !sentRemoveHedgeTrimmerCommand && player.getPosition().x >= getPosition().x + getWidth()) {
			game.getPlayerCollection().getHedgeClipper().show(false);
			game.getSoundManager().stopSound(idleSound);
			sentRemoveHedgeTrimmerCommand  = true;
		}
	}


	@Override
	public void activate() {
		// Touches before the trimmer is found do nothing, and after the first successful
		// activation further touches are ignored.
		if ( !resolved && !sentShowHedgeTrimmerCommand && game.getPlayerCollection().getHedgeClipper().isFound() ) {
			resolved = true;
			game.getPlayerCollection().getHedgeClipper().show(true);
			sentShowHedgeTrimmerCommand = true;
			game.getSoundManager().playLoopSound(idleSound);
			activationSymbol.activate();
			super.activate();
		}
	}

	@Override
	public float getWidth() {
		return 9.0f;
	}


	public boolean isResolved() {
		return resolved;
	}

	public void reached() {

	}

	public void trimmedHedge() {

		// The loop starts on the first trimmed hedge only.
		if (!trimmingSoundIsOn) {
			trimmingSoundIsOn = true;
			game.getSoundManager().playLoopSound(trimmingSound);
		}
		hedgesToTrim --;

		// With seven hedges, the seventh trim brings the count to zero and stops the loop.
		if ( hedgesToTrim <= 0)  {
			game.getSoundManager().stopSound(trimmingSound);
		}

	}


}
