/*
 * Generates MachinePartCollection objects and owns three effect pools: exploding debris, mini
 * explosions and small explosions. All three pools are built with this descriptor and filled in
 * init after the base init. update advances them together, and each get method hands out one
 * pooled object per call. Two explosion sounds are loaded up front, and once a machine part has
 * been generated, postGeneration raises doNotGenerate.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.MiniExplosion;
import com.ixratec.agentrun.gameobjects.SmallExplosion;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.machinepart.MachinePartCollection;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class MachinePartDescriptor extends GameObjectDescriptor{

    protected AutomatedPool<ExplodingPartsCollection> explodingParts;
    protected AutomatedPool<MiniExplosion> miniExplosionPool;
    protected AutomatedPool<SmallExplosion> smallExplosionPool;

    public MachinePartDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        // Each pool receives this descriptor, so pooled effects share the machine part's
        // descriptor and assets folder.
        explodingParts = new AutomatedPool<>(game, layer, ExplodingPartsCollection.class, this);

        miniExplosionPool = new AutomatedPool<>(game, layer, MiniExplosion.class, this);
        smallExplosionPool = new AutomatedPool<>(game, layer, SmallExplosion.class, this);
    }

    @Override
    public void load(LevelLoader levelLoader) {
        levelLoader.loadAsset("sounds/machinePart/machine_part_explosion.mp3", Sound.class);
        levelLoader.loadAsset("sounds/machinePart/machine_part_big_explosion.mp3", Sound.class);
    }

    @Override
    public void init() {
        super.init();
        // Each of the three pools gets 10 passed to its init.
        explodingParts.init(10);
        miniExplosionPool.init(10);
        smallExplosionPool.init(10);
    }

    /**
     * Takes one debris collection from the pool per call.
     */
    public ExplodingPartsCollection getExplodingParts() {
        return explodingParts.obtain();
    }

    public MiniExplosion getMiniExplosion() {
        return miniExplosionPool.obtain();
    }

    public SmallExplosion getSmallExplosion() {
        return smallExplosionPool.obtain();
    }

    @Override
    public void update() {
        // All three pools are updated on every call, in the order debris, mini, small.
        explodingParts.update();
        miniExplosionPool.update();
        smallExplosionPool.update();
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);

        // Set after the base post-generation step; nothing in this class clears it again, so it
        // stays raised once the first machine part is placed.
        doNotGenerate = true;
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return MachinePartCollection.class;
    }
}
