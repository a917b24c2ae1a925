/*
 * Descriptor that carries only an assets folder: it loads nothing, updates nothing, and its
 * getObjectClass returns null, so it names no object class.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class AssetsFolderOnlyDescriptor extends GameObjectDescriptor {

	public AssetsFolderOnlyDescriptor(	StuntRun game,
										Layer layer,
										String assetsFolder
									 ) {
		super(game, layer, assetsFolder);
	}
	
	public void load(LevelLoader levelLoader) {
		
	}
	
	public void update() {
	
	}

	public Class<? extends GameObject> getObjectClass() {
		return null;
	}

}
