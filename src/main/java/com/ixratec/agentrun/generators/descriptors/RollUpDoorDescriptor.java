/*
 * Generates RollUpDoor objects, loading the rolling and breaking door sounds and reporting full
 * height through the getter. Every other placement setting stays as in GameObjectDescriptor, and
 * nothing happens per frame.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.RollUpDoor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class RollUpDoorDescriptor extends GameObjectDescriptor{
    public RollUpDoorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/rollUpDoor/rollUpDoor.wav", Sound.class);
        levelLoader.loadAsset("sounds/rollUpDoor/rollUpDoorBreak.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return RollUpDoor.class;
    }

    /**
     * Always true, independent of the inherited requiresFullHeight field.
     */
    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }
}
