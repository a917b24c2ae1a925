/*
 * Describes heaps of crates: kept off upper floors, spaced with a right margin of 15, loading no
 * assets and doing no per-frame work.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.HeapOfCrates;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class HeapOfCratesDescriptor extends GameObjectDescriptor {

    public HeapOfCratesDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        marginRight = 15;
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HeapOfCrates.class;
    }

    @Override
    public boolean isPickupRequired() {
        // Reports a pickup as required until the jet pack in the player collection is marked
        // found.
        return !game.getPlayerCollection().getJetPack().isFound();
    }
}
