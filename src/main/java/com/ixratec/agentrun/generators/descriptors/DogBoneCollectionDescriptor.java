/*
 * Describes dog bone collections for level generation: it queues the growling, satisfied and
 * rope-cut sounds on load, has no per-frame work and no pools, and claims the full height of a
 * position.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.dog.DogBoneCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class DogBoneCollectionDescriptor extends GameObjectDescriptor {

    public DogBoneCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/dog/growling.wav", Sound.class);
        levelLoader.loadAsset("sounds/dog/satisfied.wav", Sound.class);
        levelLoader.loadAsset("sounds/ropeCut/cut.wav", Sound.class);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean isRequiresFullHeight() {
        // Returns true regardless of the requiresFullHeight field, which this class leaves at
        // false.
        return true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return DogBoneCollection.class;
    }
}
