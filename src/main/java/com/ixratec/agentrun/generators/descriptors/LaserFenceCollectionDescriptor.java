/*
 * Generates LaserFenceCollection objects at full height, never upstairs, with at least 3 units of
 * left margin and assets from the laserFence/ subfolder. Three sounds are loaded ahead of play,
 * and there is no per-frame work of its own.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.laserfence.LaserFenceCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class LaserFenceCollectionDescriptor extends GameObjectDescriptor{

    public LaserFenceCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        requiresFullHeight = true;
        canBeUpstairs = false;

        // The suffix is appended after super() has run, so the base constructor saw the folder
        // without laserFence/, while any later read of assetsFolder sees the suffixed path.
        this.assetsFolder = this.assetsFolder + "laserFence/";

        minMarginLeft = 3;

    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/laserFence/activate.wav", Sound.class);
        levelLoader.loadAsset("sounds/laserFence/deactivate.wav", Sound.class);
        levelLoader.loadAsset("sounds/laserFence/laser.wav", Sound.class);

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return LaserFenceCollection.class;
    }
}
