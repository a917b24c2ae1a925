/*
 * Extends the stair descriptor, so this variant keeps the downstairs pool and the upper-floor
 * placement. It spawns StairCoinsCollection instead and adds a coin pool served through the
 * coin-distributor interface. Each lifecycle method runs the stair version first and then handles
 * the coins, so both pools are set up, freed and updated together.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.StairCoinsCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class StairCoinsCollectionDescriptor extends StairDescriptor implements CoinDistributor {
	protected AutomatedPool<Coin> coinPool;

	public StairCoinsCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		
		coinPool = new AutomatedPool<Coin>(game, layer, Coin.class, this);
	}

	@Override
	public void load(LevelLoader levelLoader) {
		// The parent runs first so the stair sounds are still queued before the coin sound is
		// added.
		super.load(levelLoader);
		levelLoader.loadAsset("sounds/coin/collect.wav", Sound.class);
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return StairCoinsCollection.class;
	}

	@Override
	public void init() {
		super.init();
		// The coin pool gets 30, next to the 3 the parent passes to its stair-down pool.
		coinPool.init(30);
	}

	@Override
	public void reset() {
		super.reset();
		coinPool.freeAll();
	}

	@Override
	public Coin getCoin() {
		return coinPool.obtain();
	}

	@Override
	public void update() {
		// Runs the parent update for the downstairs pool, then updates the coins.
		super.update();
		coinPool.update();
	}
}
