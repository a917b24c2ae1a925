/*
 * Descriptor for a coin bag collection that uses the given assets folder unchanged and keeps the
 * base defaults. load and update do nothing, and the class it reports is CoinBagCollection.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.coinbag.CoinBagCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class CoinBagCollectionDescriptor extends GameObjectDescriptor {

	public CoinBagCollectionDescriptor(	StuntRun game,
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
		return CoinBagCollection.class;
	}

}
