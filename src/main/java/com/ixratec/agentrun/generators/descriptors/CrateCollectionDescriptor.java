/*
 * Describes crate collections for level generation and owns two object pools, one for exploding
 * crate parts and one for coins, which it hands out through getExplodingCrateParts and getCoin.
 * Lifecycle calls run the base step first and then the pools: init sizes them, reset frees every
 * pooled object, and update advances both each frame. load only queues the coin and crate-breaking
 * sounds.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.crate.CrateCollection;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class CrateCollectionDescriptor extends GameObjectDescriptor implements CoinDistributor {
    protected AutomatedPool<ExplodingPartsCollection> explodingCrateParts;
    protected AutomatedPool<Coin> coinPool;

    public CrateCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        parameters.put("use_shared_assets", true);
        // Overwrites the folder passed to the constructor instead of appending to it, so every
        // crate descriptor uses "crate/" whatever the caller supplied.
        this.assetsFolder = "crate/";

        // Both pools receive this descriptor itself rather than a separate one.
        explodingCrateParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, this);
        coinPool = new AutomatedPool<>(game, layer, Coin.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/coin/collect.wav", Sound.class);
        levelLoader.loadAsset("sounds/crate/breaking_crate.mp3", Sound.class);
    }

    @Override
    public void reset() {
        super.reset();

        explodingCrateParts.freeAll();
        coinPool.freeAll();
    }

    @Override
    public void init() {
        super.init();

        explodingCrateParts.init(10);
        coinPool.init(30);
    }

    @Override
    public Coin getCoin() {
        return coinPool.obtain();
    }

    public ExplodingPartsCollection getExplodingCrateParts() {
        return explodingCrateParts.obtain();
    }

    @Override
    public void update() {
        explodingCrateParts.update();
        coinPool.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return CrateCollection.class;
    }

    @Override
    public boolean isRequiresFullHeight() {
        // Always true, whatever the inherited requiresFullHeight field holds.
        return true;
    }
}
