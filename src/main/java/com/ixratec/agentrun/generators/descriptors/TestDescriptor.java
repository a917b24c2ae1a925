/*
 * Minimal descriptor that spawns Test, loads no assets and does nothing on update, while init,
 * reset and the rest come unchanged from the base descriptor.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.Test;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class TestDescriptor extends GameObjectDescriptor {
	public TestDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}

	@Override
	public void load(LevelLoader levelLoader) {}

	@Override
	public void update() {}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return Test.class;
	}
	
}
