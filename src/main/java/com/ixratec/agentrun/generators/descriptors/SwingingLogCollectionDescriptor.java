/*
 * Describes the swinging log. It spawns SwingingLogCollection, loads the swing, break and rope-cut
 * sounds and keeps one pool of exploding parts, handed out by getBreakingParts. The pool gets 10
 * in init, is freed in reset and is advanced in update, and update runs only that pool, not a base
 * update.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.swingingLog.SwingingLogCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class SwingingLogCollectionDescriptor extends GameObjectDescriptor {
	protected AutomatedPool<ExplodingPartsCollection> breakingLogParts;
	
	public SwingingLogCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		// The folder is built from the constructor argument plus swingingLog/, replacing whatever
		// the base constructor stored.
		this.assetsFolder = assetsFolder + "swingingLog/";
		
		// Puts the isRectangleShape flag into the shared parameters map as true.
		parameters.put("isRectangleShape", true);
		
		breakingLogParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/swingingLog/swing.wav", Sound.class);
		levelLoader.loadAsset("sounds/swingingLog/break.wav", Sound.class);
		levelLoader.loadAsset("sounds/ropeCut/cut.wav", Sound.class);
	}
	
	@Override
	public void init() {
		super.init();
		breakingLogParts.init(10);
	}
	
	@Override
	public void reset() {
		super.reset();
		breakingLogParts.freeAll();
	}
	
	@Override
	public void update() {
		breakingLogParts.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return SwingingLogCollection.class;
	}
	
	public ExplodingPartsCollection getBreakingParts() {
		return breakingLogParts.obtain();
	}
}
