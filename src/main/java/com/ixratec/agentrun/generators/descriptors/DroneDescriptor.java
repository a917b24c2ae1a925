/*
 * Concrete drone descriptor that adds a pool of exploding drone parts on top of the coin pool from
 * DroneBaseDescriptor. Each override calls super first, so load queues the coin sound before the
 * explosion sound, and init, reset and update handle the coin pool before the parts pool.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.drone.Drone;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class DroneDescriptor extends DroneBaseDescriptor {
    public static final String TAG = DroneDescriptor.class.getName();

    protected AutomatedPool<ExplodingPartsCollection> explodingDroneParts;

    public DroneDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        parameters.put("use_shared_assets", true);
        // Replaces the folder given to the constructor instead of appending to it, so this
        // descriptor always uses "drone/".
        this.assetsFolder = "drone/";

        // The parts pool receives this descriptor, the same one the inherited coin pool was given.
        explodingDroneParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        super.load(levelLoader);

        levelLoader.loadAsset("sounds/drone/explosion.wav", Sound.class);
    }

    @Override
    public void reset() {
        super.reset();

        explodingDroneParts.freeAll();
    }

    @Override
    public void init() {
        super.init();

        explodingDroneParts.init(10);
    }

    public ExplodingPartsCollection getExplodingDroneParts() {
        return explodingDroneParts.obtain();
    }

    @Override
    public void update() {
        super.update();

        explodingDroneParts.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Drone.class;
    }
}
