/*
 * Describes hedge collections and owns a pool of hedge parts handed out by getHedgeParts; the pool
 * is built with its own folder-only descriptor rather than this one. init and reset call the base
 * first and then size or free that pool, update advances it, and isPickupRequired stays true until
 * the player's hedge clipper is found.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.hedge.HedgeCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class HedgeCollectionDescriptor extends GameObjectDescriptor {

    protected AutomatedPool<ExplodingPartsCollection> hedgeParts;

    public HedgeCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Appends to the passed folder, so the parts folder nests under it: a base of "a/" gives
        // "a/hedge/" and "a/hedge/hedgeParts/".
        this.assetsFolder += "hedge/";

        AssetsFolderOnlyDescriptor partsDescriptor = new AssetsFolderOnlyDescriptor(game, layer,
                this.assetsFolder + "hedgeParts/");
        // The pool receives the parts descriptor, not this one.
        hedgeParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, partsDescriptor);

        marginRight = 10;
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/hedgeTrimmer/hedge_idle.wav", Sound.class);
        levelLoader.loadAsset("sounds/hedgeTrimmer/hedge_trimming.wav", Sound.class);
        levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);
    }

    @Override
    public void reset() {
        super.reset();

        hedgeParts.freeAll();
    }

    @Override
    public void init() {
        super.init();

        // A larger size than the 10 used by the crate, drone and dynamite parts pools.
        hedgeParts.init(28);
    }

    public ExplodingPartsCollection getHedgeParts() {
        return hedgeParts.obtain();
    }

    @Override
    public void update() {
        hedgeParts.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HedgeCollection.class;
    }

    @Override
    public boolean isPickupRequired() {
        return !game.getPlayerCollection().getHedgeClipper().isFound();
    }
}
