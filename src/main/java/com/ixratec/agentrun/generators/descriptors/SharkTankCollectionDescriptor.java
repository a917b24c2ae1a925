/*
 * Generates SharkTankCollection objects that need full height, never go upstairs and keep at least
 * 3 units of left margin. It loads the activate, freeze and shared activation sounds and does
 * nothing per frame.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.sharktank.SharkTankCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class SharkTankCollectionDescriptor extends GameObjectDescriptor{

    public SharkTankCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        requiresFullHeight = true;

        minMarginLeft = 3;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/sharkTank/activate.wav", Sound.class);
        levelLoader.loadAsset("sounds/sharkTank/freeze.wav", Sound.class);
        levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return SharkTankCollection.class;
    }

    @Override
    public boolean isPickupRequired() {
        // Returns true until the player's freeze ray is found, so the result follows that pickup's
        // found state.
        return !game.getPlayerCollection().getFreezeRay().isFound();
    }
}
