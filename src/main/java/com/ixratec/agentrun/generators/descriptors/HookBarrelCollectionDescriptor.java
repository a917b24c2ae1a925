/*
 * Describes hook barrel collections: kept off upper floors, they claim full height through the
 * inherited field and queue no assets.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.HookBarrelCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class HookBarrelCollectionDescriptor extends GameObjectDescriptor {
    public HookBarrelCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        requiresFullHeight = true;
        marginRight = 15;
        // With the inherited maximum of 15, getMarginLeft draws from 10 to 14; the right margin of
        // 15 replaces the default of 4.
        minMarginLeft = 10;
    }

    /**
     * No asset is queued here.
     */
    @Override
    public void load(LevelLoader levelLoader) {
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HookBarrelCollection.class;
    }
}
