/*
 * Describes the spring for level generation. It names Spring as the class to spawn, queues the
 * coin-collect and spring sounds for loading, and owns a coin pool that it serves through the
 * coin-distributor interface. The pool follows the descriptor's lifecycle: it gets 30 in init, is
 * emptied in reset and is advanced in update.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.spring.Spring;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class SpringDescriptor extends GameObjectDescriptor implements CoinDistributor {
	protected AutomatedPool<Coin> coinPool;

	public SpringDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		
		// A right margin of 30 replaces the value the base constructor set.
		marginRight = 30;
		// The pool is built with the descriptor's own game and layer, and with the descriptor
		// itself as the last argument.
		coinPool = new AutomatedPool<Coin>(game, layer, Coin.class, this);
	}

	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/coin/collect.wav", Sound.class);
		levelLoader.loadAsset("sounds/spring/release.wav", Sound.class);
		levelLoader.loadAsset("sounds/spring/move.wav", Sound.class);
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return Spring.class;
	}

	@Override
	public void init() {
		super.init();
		coinPool.init(30);
	}

	@Override
	public void reset() {
		super.reset();
		coinPool.freeAll();
	}

	@Override
	public Coin getCoin() {
		// Each call takes one coin from the pool, and reset frees them all again.
		return coinPool.obtain();
	}

	@Override
	public void update() {
		coinPool.update();
	}
}
