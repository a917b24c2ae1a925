/*
 * Names Jumper as the class to build, with no sounds to load and no per-frame work; every other
 * placement setting comes from the inherited defaults of GameObjectDescriptor.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.Jumper;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class JumperDescriptor extends GameObjectDescriptor{

    public JumperDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Jumper.class;
    }
}
