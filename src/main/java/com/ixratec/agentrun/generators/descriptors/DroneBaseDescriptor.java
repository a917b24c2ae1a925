/*
 * Shared base for drone descriptors that owns a coin pool handed out through getCoin and leaves
 * getObjectClass to subclasses. init, reset and update each run the base step and then the pool,
 * so subclasses that extend them must call super to keep the pool in step.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public abstract class DroneBaseDescriptor extends GameObjectDescriptor implements CoinDistributor {
    public static final String TAG = DroneBaseDescriptor.class.getName();

    protected AutomatedPool<Coin> coinPool;

    public DroneBaseDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        // With equal minimum and maximum, getMarginLeft skips the random draw and always returns
        // 5.
        minMarginLeft = 5;
        maxMarginLeft = 5;
        marginRight = 1;

        coinPool = new AutomatedPool<>(game, layer, Coin.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/coin/collect.wav", Sound.class);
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
        return  coinPool.obtain();
    }

    @Override
    public void update() {
        coinPool.update();
    }
}
