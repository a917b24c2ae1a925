/*
 * Generates Spring objects and sets a right margin of 30. After the base post-generation step,
 * each placed spring starts a deadly floor stretch just past its own x position. As a
 * CoinDistributor, it hands out coins from a pool built with this descriptor, which is filled with
 * 30 in init, updated each frame and freed on reset.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.spring.Spring;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class SpringDeadlyFloorDescriptor extends GameObjectDescriptor implements CoinDistributor{

    protected AutomatedPool<Coin> coinPool;

    public SpringDeadlyFloorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        marginRight = 30;

        coinPool = new AutomatedPool<>(game, layer, Coin.class, this);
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

    /**
     * Returns one pooled coin per call; all coins taken here are released together by freeAll in
     * reset.
     */
    @Override
    public Coin getCoin() {
        return coinPool.obtain();
    }

    @Override
    public void update() { coinPool.update(); }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);

        // The x position is truncated and then offset by 3, so x 41.7 starts the floor at 44; 6
        // and the spring itself are passed along. This call requires getFloorGenerator() to return
        // a non-null value.
        generator.getFloorGenerator().startDeadlyFloor((int) gameObject.getPosition().x + 3, 6, gameObject);
    }
}
