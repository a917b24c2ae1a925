/*
 * Generates RadioactiveAreaCollection objects at full height, with assets from the
 * radioactiveArea/ subfolder. It loads glass-break, door-slide and radioactivity sounds. A pool of
 * ExplodingPartsCollection pieces is handed out through getBreakingParts, filled in init, updated
 * each frame and emptied on reset. isPickupRequired depends on whether the hazmat suit has been
 * found.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.radioactiveArea.RadioactiveAreaCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class RadioactiveAreaCollectionDescriptor extends GameObjectDescriptor{

    protected AutomatedPool<ExplodingPartsCollection> breakingDoorParts;

    public RadioactiveAreaCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Built from the parameter rather than the field, which here gives the same result; it is
        // set before the pool is created with this descriptor.
        this.assetsFolder = assetsFolder + "radioactiveArea/";

        breakingDoorParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, this);

    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/breakingGlass/break.wav", Sound.class);
        levelLoader.loadAsset("sounds/doorSlide/open.wav", Sound.class);
        levelLoader.loadAsset("sounds/radioactivity/radioactivity.wav", Sound.class);
    }

    @Override
    public void init() {
        super.init();
        // Runs after the base init, and the pool's init receives 10.
        breakingDoorParts.init(10);
    }

    @Override
    public void reset() {
        super.reset();
        breakingDoorParts.freeAll();
    }

    @Override
    public void update() {
        breakingDoorParts.update();
    }

    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return RadioactiveAreaCollection.class;
    }

    public ExplodingPartsCollection getBreakingParts() {
        return breakingDoorParts.obtain();
    }

    @Override
    public boolean isPickupRequired() {
        // True until the player's hazmat suit reports found.
        return !game.getPlayerCollection().getHazmatSuit().isFound();
    }

}
