/*
 * Descriptor for a bunny collection with a zero right margin and a zero left-margin range. It
 * takes assets from the "bunny/" subfolder of the given folder and loads and updates nothing.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.bunny.BunnyCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class BunnyCollectionDescriptor extends GameObjectDescriptor {

	public BunnyCollectionDescriptor(	StuntRun game,
										Layer layer,
										String assetsFolder
									 ) {
		super(game, layer, assetsFolder);
		this.marginRight = 0;
		this.maxMarginLeft = 0;
		this.minMarginLeft = 0;
		// Replaces the folder stored by super with the given folder plus "bunny/".
		this.assetsFolder = assetsFolder + "bunny/";
	}
	
	public void load(LevelLoader levelLoader) {

	}
	
	public void update() {
	
	}

	public Class<? extends GameObject> getObjectClass() {
		return BunnyCollection.class;
	}

}
