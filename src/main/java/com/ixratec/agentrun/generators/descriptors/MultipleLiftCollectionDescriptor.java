/*
 * Generates MultipleLiftCollection objects, sharing the lift sound with the single-lift
 * descriptor. It requires 20 units of right margin and reports full height through the getter,
 * with no per-frame work.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.lift.MultipleLiftCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class MultipleLiftCollectionDescriptor extends GameObjectDescriptor{

    public MultipleLiftCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        marginRight = 20;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/lift/lift.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    /**
     * Hard-coded true; the inherited requiresFullHeight field is never set here and does not
     * affect this result.
     */
    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return MultipleLiftCollection.class;
    }
}
