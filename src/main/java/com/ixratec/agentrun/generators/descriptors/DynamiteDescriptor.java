/*
 * Describes dynamite for level generation and owns a pool of exploding parts handed out by
 * getExplodingParts. init and reset call the base first and then size or free the pool, update
 * advances only the pool, and load queues an explosion sound from the bombing drone folder plus a
 * defuse sound.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Dynamite;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class DynamiteDescriptor extends GameObjectDescriptor {

    protected AutomatedPool<ExplodingPartsCollection> explodingParts;

    public DynamiteDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Appends to the folder passed in, unlike the crate and drone descriptors, so a base of
        // "a/" gives "a/dynamite/".
        this.assetsFolder += "dynamite/";

        explodingParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, this);
    }

    @Override
    public void reset() {
        super.reset();

        explodingParts.freeAll();
    }

    @Override
    public void init() {
        super.init();

        explodingParts.init(10);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/bombingDrone/bomb/explosion.wav", Sound.class);
        levelLoader.loadAsset("sounds/dynamite/defuse.wav", Sound.class);
    }

    @Override
    public void update() {
        explodingParts.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return Dynamite.class;
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        // Only delegates to the base method, which does nothing.
        super.postGeneration(generator, gameObject);
    }

    public ExplodingPartsCollection getExplodingParts() {
        return explodingParts.obtain();
    }
}
