/*
 * Generates RoofLaserCollection objects with assets from roofLaser/ and a minimum left margin of
 * 10, loading the laser, activate and shared activation sounds. postGeneration is overridden with
 * an empty body, so no base post-generation step runs for these objects. isPickupRequired is tied
 * to whether the player has found the mirror.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.rooflaser.RoofLaserCollection;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class RoofLaserCollectionDescriptor extends GameObjectDescriptor {

    public static final String TAG = RoofLaserCollectionDescriptor.class.getName();

    public RoofLaserCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // The suffix is applied after super(), so the base constructor used the plain folder.
        this.assetsFolder = this.assetsFolder + "roofLaser/";

        minMarginLeft = 10;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/roofLaser/laser.wav", Sound.class);
        levelLoader.loadAsset("sounds/roofLaser/activate.wav", Sound.class);
        levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);

    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        // Intentionally does nothing, the default post generation is skipped for roof lasers
    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return RoofLaserCollection.class;
    }

    @Override
    public boolean isPickupRequired() {
        // True while the mirror is not found; once it is found, the result turns false.
        return !game.getPlayerCollection().getMirror().isFound();
    }
}
