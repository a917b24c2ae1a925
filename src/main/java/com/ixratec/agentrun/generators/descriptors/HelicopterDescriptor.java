/*
 * Describes helicopters and spaces them out in time: after each generation, postGeneration sets a
 * delay, update counts it down by the raw frame time, and getScore reports 0 until the delay runs
 * out.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.Helicopter;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class HelicopterDescriptor extends GameObjectDescriptor{
    public static final String TAG = HelicopterDescriptor.class.getName();

    protected final float DELAY_TIME = 50;

    /**
     * Starts at 0, so the first helicopter can score at once; reset leaves it unchanged.
     */
    protected float delay = 0;

    public HelicopterDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/helicopter/helicopter.wav", Sound.class);
    }

    @Override
    public void update() {
        delay -= Gdx.graphics.getRawDeltaTime();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Helicopter.class;
    }

    @Override
    public float getScore(int position) {
        // With DELAY_TIME at 50 and update called at 60 frames a second, the score stays 0 for
        // about 3000 frames, roughly 50 seconds.
        return delay <= 0 ? super.getScore(position) : 0;
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);

        delay = DELAY_TIME;
    }
}
