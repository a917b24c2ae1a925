/*
 * Describes the steel door. It spawns SteelDoor, loads the activation sound and keeps three pools,
 * for small explosions, broken doors and exploding parts, which are handed out through the three
 * getters. Each pool gets 10 in init, is freed in reset and is advanced in update. A pickup is
 * required only while the player's bazooka has not been found.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SmallExplosion;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.steeldoor.BrokenSteelDoor;
import com.ixratec.agentrun.gameobjects.steeldoor.SteelDoor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class SteelDoorDescriptor extends GameObjectDescriptor {
	protected AutomatedPool<SmallExplosion> explosionPool;
	protected AutomatedPool<BrokenSteelDoor> doorPool;
	protected AutomatedPool<ExplodingPartsCollection> explodingParts;
	
	public SteelDoorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		// Appends to the folder the base constructor stored, so the result is the given folder
		// followed by steelDoor/.
		this.assetsFolder += "steelDoor/";
		
		explosionPool = new AutomatedPool<SmallExplosion>(game, layer, SmallExplosion.class, this);
		doorPool = new AutomatedPool<BrokenSteelDoor>(game, layer, BrokenSteelDoor.class, this);
		explodingParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
		
		// A right margin of 50 replaces the value the base constructor set.
		marginRight = 50;
	}
	
	@Override
	public void reset() {
		super.reset();
		explosionPool.freeAll();
		doorPool.freeAll();
		explodingParts.freeAll();
	}
	
	@Override
	public void init() {
		super.init();
		explodingParts.init(10);
		
		explosionPool.init(10);
		doorPool.init(10);
	}
	
	public ExplodingPartsCollection getExplodingParts() {
		// Each getter takes one object from its own pool, and reset frees all three pools.
		return explodingParts.obtain();
	}
	
	public SmallExplosion getExplosion() {
		return explosionPool.obtain();
	}
	
	public BrokenSteelDoor getDoor() {
		return doorPool.obtain();
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);
	}
	
	@Override
	public void update() {
		explosionPool.update();
		doorPool.update();
		explodingParts.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return SteelDoor.class;
	}
	
	@Override
	public boolean isPickupRequired() {
		// Returns true until the bazooka counts as found, and false from then on.
		return !game.getPlayerCollection().getBazooka().isFound();
	}
}
