/*
 * Stair variant that spawns StairDogCollection and adds the dog growling and satisfied sounds to
 * the stair sounds. Pools, placement and all else come unchanged from the stair descriptor.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.StairDogCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class StairDogCollectionDescriptor extends StairDescriptor {
	public StairDogCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		// The parent runs first so the stair sounds stay queued.
		super.load(levelLoader);
		
		levelLoader.loadAsset("sounds/dog/growling.wav", Sound.class);
		levelLoader.loadAsset("sounds/dog/satisfied.wav", Sound.class);
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return StairDogCollection.class;
	}
}
