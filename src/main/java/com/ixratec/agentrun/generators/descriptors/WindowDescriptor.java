/*
 * Describes the window. It spawns Window, loads the breaking-glass sound and keeps one pool of
 * exploding parts, handed out by getBreakingParts. The pool gets 10 in init, is freed in reset and
 * is advanced in update.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.Window;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class WindowDescriptor extends GameObjectDescriptor {
	protected AutomatedPool<ExplodingPartsCollection> breakingWindowParts;
	
	public WindowDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		// The folder is the constructor argument plus windowTrans/, replacing the value the base
		// constructor stored.
		this.assetsFolder = assetsFolder + "windowTrans/";
		
		breakingWindowParts = new AutomatedPool<ExplodingPartsCollection>(game, layer, ExplodingPartsCollection.class, this);
	}
	
	@Override
	public void init() {
		super.init();
		breakingWindowParts.init(10);
	}
	
	@Override
	public void reset() {
		super.reset();
		breakingWindowParts.freeAll();
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/breakingGlass/break.wav", Sound.class);
	}
	
	@Override
	public void update() {
		breakingWindowParts.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return Window.class;
	}
	
	public ExplodingPartsCollection getBreakingParts() {
		return breakingWindowParts.obtain();
	}
}
