/*
 * Generates single-lift objects, loads the lift sound and forces full height through the getter
 * rather than the field; there is no per-frame work.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.lift.LiftCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class LiftCollectionDescriptor extends GameObjectDescriptor{

    public LiftCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/lift/lift.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    /**
     * Returns true regardless of the inherited requiresFullHeight field, so callers using this
     * getter always treat lifts as full height.
     */
    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return LiftCollection.class;
    }
}
