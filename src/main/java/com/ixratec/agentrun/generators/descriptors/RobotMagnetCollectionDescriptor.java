/*
 * Generates RobotMagnetCollection objects at full height via the getter, with a right margin of 10
 * and assets from the robochop/ subfolder. The humming, chainsaw and impact sounds are loaded in
 * advance, and there is no per-frame work.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.robotmagnet.RobotMagnetCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class RobotMagnetCollectionDescriptor extends GameObjectDescriptor {

    public RobotMagnetCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Appended after super() returns, so only code that reads assetsFolder after construction
        // sees robochop/ on the path.
        this.assetsFolder = this.assetsFolder + "robochop/";
        marginRight = 10;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/robochop/magnet_humm.wav", Sound.class);
        levelLoader.loadAsset("sounds/robochop/chainsaw.wav", Sound.class);
        levelLoader.loadAsset("sounds/robochop/dang.mp3", Sound.class);

    }

    @Override
    public void update() {

    }

    @Override
    public boolean isRequiresFullHeight() {
        return true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return RobotMagnetCollection.class;
    }

}
