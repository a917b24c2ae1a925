/*
 * Provides a Door whose only change is to load its assets from the "transitionDoor/" subfolder;
 * all behavior comes from Door.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class TransitionDoor extends Door {

    public TransitionDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
    }

    @Override
    protected void initAssetsSubFolder() {
        assetsFolder += "transitionDoor/";
    }

}
