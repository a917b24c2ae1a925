/*
 * Supplies the level generator with HookMineFieldCollection objects, kept off the upper floor at
 * full height with a right margin of 15, and loads the explosion sound. It owns a pool of
 * ExplodingPartsCollection debris whose assets come from the mineField/ subfolder. The pool is
 * filled in init, advanced in update and emptied in reset. isPickupRequired ties placement to
 * whether the player's rope has been found.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.HookMineFieldCollection;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class HookMineFieldCollectionDescriptor extends GameObjectDescriptor{

    /**
     * Debris pool; callers take one piece per call through getExplodingMineFieldParts.
     */
    protected AutomatedPool<ExplodingPartsCollection> explodingMineFieldParts;

    public HookMineFieldCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        requiresFullHeight = true;
        marginRight = 15;

        // The pool gets its own folder-only descriptor, so its parts use the mineField/ subfolder
        // while this descriptor keeps the base folder.
        AssetsFolderOnlyDescriptor explodingPartsAssetsDescriptor =
                new AssetsFolderOnlyDescriptor(game, layer, assetsFolder + "mineField/");
        explodingMineFieldParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, explodingPartsAssetsDescriptor);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/minefield/explosion.wav", Sound.class);
    }

    @Override
    public void init() {
        super.init();
        // super.init runs first, then the pool's init receives a count of 10.
        explodingMineFieldParts.init(10);
    }

    @Override
    public void update() {
        explodingMineFieldParts.update();
    }

    @Override
    public void reset() {
        super.reset();
        // Frees every pooled part after the base reset.
        explodingMineFieldParts.freeAll();
    }

    public ExplodingPartsCollection getExplodingMineFieldParts() {
        return explodingMineFieldParts.obtain();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HookMineFieldCollection.class;
    }

    @Override
    public boolean isPickupRequired() {
        // True while the player's rope collection is not yet found, and false once it is.
        return !game.getPlayerCollection().getRopeCollection().isFound();
    }
}
