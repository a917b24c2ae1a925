/*
 * Assembles one runner, either the player or an enemy, together with the gadget objects that act
 * on it, and keeps them all as members of one game object collection. Each gadget takes the same
 * character in its constructor and registers its animations on it, so the character has to be
 * built first. A parachute is created only for the player on levels that start with one, so that
 * slot may stay null. stumbleAndDie and reset drive the shared beat-up animation and the stumble
 * flag that other code reads through isStumbleAndDie.
 */
package com.ixratec.agentrun.gameobjects.player;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.player.gadgets.FreezeRay;
import com.ixratec.agentrun.gameobjects.player.gadgets.HazmatSuit;
import com.ixratec.agentrun.gameobjects.player.gadgets.HedgeClipper;
import com.ixratec.agentrun.gameobjects.player.gadgets.Helmet;
import com.ixratec.agentrun.gameobjects.player.gadgets.JetPack;
import com.ixratec.agentrun.gameobjects.player.gadgets.Parachute;
import com.ixratec.agentrun.gameobjects.player.gadgets.Rope.RopeCollection;
import com.ixratec.agentrun.gameobjects.player.gadgets.ZipLineBelt;
import com.ixratec.agentrun.gameobjects.player.gadgets.bazooka.Bazooka;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class PlayerCollection extends GameObjectsCollection {
	protected Character character;
	protected RopeCollection ropeCollection;
	protected JetPack jetPack;
	protected ZipLineBelt zipLineBelt;
	protected Helmet mirror;
	protected FreezeRay freezeRay;
	/**
	 * Stays null unless the player-on-parachute-start-level check in the constructor passes;
	 * callers of getParachute must allow for null.
	 */
	protected Parachute parachute = null;
	protected HedgeClipper hedgeClipper;
	protected Bazooka bazooka;
	protected HazmatSuit hazmatSuit;
	protected BeatupAnimation beatupAnimation;
	/**
	 * Raised by stumbleAndDie and cleared only by reset.
	 */
	protected boolean stumbleAndDie = false;
	
	public PlayerCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, boolean isPlayer) {
		super(game, layer, gameObjectDescriptor);
		if (isPlayer) {
			character = new Player(game, layer, gameObjectDescriptor, this);
		} else {
			character = new Enemy(game, layer, gameObjectDescriptor, this);
		}
		
		// Each gadget is bound to the character created above, so moving this block before it
		// would pass null.
		ropeCollection = new RopeCollection(game, layer, gameObjectDescriptor, character);
		jetPack = new JetPack(game, layer, gameObjectDescriptor, character);
		zipLineBelt = new ZipLineBelt(game, layer, gameObjectDescriptor, character);
		mirror = new Helmet(game, layer, gameObjectDescriptor, character);
		freezeRay = new FreezeRay(game, layer, gameObjectDescriptor, character);
		hedgeClipper = new HedgeClipper(game, layer, gameObjectDescriptor, character);
		bazooka = new Bazooka(game, layer, gameObjectDescriptor, character);
		hazmatSuit = new HazmatSuit(game, layer, gameObjectDescriptor, character);
		
		// An enemy never gets a parachute, whatever the level says.
		if (isPlayer && layer.getLevel().isParachuteStart())
			parachute = new Parachute(game, layer, gameObjectDescriptor, character);
		beatupAnimation = new BeatupAnimation(game, layer, gameObjectDescriptor);
		
		
		
		add(character);
		add(ropeCollection);
		add(mirror);
		add(jetPack);
		add(zipLineBelt);
		add(freezeRay);
		add(hedgeClipper);
		add(bazooka);
		add(hazmatSuit);
		
		if (parachute != null)
			add(parachute);
		add(beatupAnimation);
		debugFree = false;
	}

	/**
	 * Re-enables the collection and clears the stumble flag before resetting the character, the
	 * listed gadgets, the parachute when present, and the beat-up animation.
	 */
	public void reset() {
		setEnabled(true);
		this.stumbleAndDie = false;
		character.reset();
		ropeCollection.reset();
		mirror.reset();
		jetPack.reset();
		hedgeClipper.reset();
		bazooka.reset();
		hazmatSuit.reset();
		if (parachute != null)
			parachute.reset();
		beatupAnimation.reset();
	}
	
	public void stumbleAndDie() {
		beatupAnimation.show();
		stumbleAndDie = true;
	}
	
	public boolean isStumbleAndDie() {
		return stumbleAndDie;
	}
	
	public void stopped() {
		beatupAnimation.showForStopped();
	}
	
	/**
	 * Only the parachute responds here; without one the call does nothing.
	 */
	public void activateGadget() {
		if (this.parachute != null)
			this.parachute.activate();
	}
	
	public Character getCharacter() {
		return character;
	}

	public RopeCollection getRopeCollection() {
		return ropeCollection;
	}

	public JetPack getJetPack() {
		return jetPack;
	}

	public ZipLineBelt getZipLineBelt() {
		return zipLineBelt;
	}

	public Helmet getMirror() {
		return mirror;
	}
	
	public FreezeRay getFreezeRay() {
		return freezeRay;
	}
	
	public Parachute getParachute() {
		return parachute;
	}
	
	public HedgeClipper getHedgeClipper() {
		return hedgeClipper;
	}
	
	public Bazooka getBazooka() {
		return bazooka;
	}

	public HazmatSuit getHazmatSuit() {
		return hazmatSuit;
	}

	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
