/*
 * Describes doors for level generation; besides queuing the door-opening sound on load, it only
 * widens the right margin and keeps every other base setting.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Door;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class DoorDescriptor extends GameObjectDescriptor {

    public DoorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Raises the base right margin of 4 to 10.
        marginRight = 10;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/door/openDoor.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Door.class;
    }
}
