/*
 * Describes the steel drone on top of the shared drone base. It spawns SteelDrone, adds two
 * steel-drone sounds to the base sounds and keeps pools of exploding parts and sparks, which its
 * getters hand out. Each lifecycle method runs the base version first and then the two pools, each
 * of which gets 10 in init.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.drone.SteelDrone;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.sparks.SparksCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class SteelDroneDescriptor extends DroneBaseDescriptor {
	@SuppressWarnings("unused")
	public static final String TAG = SteelDroneDescriptor.class.getName();
	
	protected AutomatedPool<ExplodingPartsCollection> explodingDroneParts;
	protected AutomatedPool<SparksCollection> sparks;
	
	public SteelDroneDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		
		// The flag goes into the shared parameters map before the folder is replaced.
		parameters.put("use_shared_assets", true);
		// Replaces the folder outright instead of appending to it, so this descriptor's folder is
		// steelDrone/ whatever folder was passed in.
		this.assetsFolder = "steelDrone/";
		
		explodingDroneParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
		sparks = new AutomatedPool<SparksCollection>(game, layer, SparksCollection.class, this);
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		// Base sounds are queued first, then the two steel-drone sounds.
		super.load(levelLoader);
		
		levelLoader.loadAsset("sounds/steeldrone/explosion.wav", Sound.class);
		levelLoader.loadAsset("sounds/steeldrone/steeldrone_dang.mp3", Sound.class);
	}
	
	@Override
	public void reset() {
		super.reset();
		
		explodingDroneParts.freeAll();
		sparks.freeAll();
	}
	
	@Override
	public void init() {
		super.init();
		
		explodingDroneParts.init(10);
		sparks.init(10);
	}
	
	public ExplodingPartsCollection getExplodingDroneParts() {
		return explodingDroneParts.obtain();
	}
	
	public SparksCollection getSparks() {
		return sparks.obtain();
	}
	
	@Override
	public void update() {
		super.update();
		
		explodingDroneParts.update();
		sparks.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return SteelDrone.class;
	}
}
