/*
 * Descriptor for a buzz saw that may not be placed upstairs and keeps a right margin of 15. load
 * queues the saw and activation sounds from fixed paths, and update does nothing.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.BuzzSaw;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class BuzzSawDescriptor extends GameObjectDescriptor {

	public BuzzSawDescriptor(	StuntRun game,
								Layer layer,
								String assetsFolder
							 ) {
		super(game, layer, assetsFolder);
		// These assignments override the inherited defaults after super has set them.
		this.canBeUpstairs = false;
		this.marginRight = 15;
	}
	
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/buzzSaw/saw.wav", Sound.class);
		levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);
	}
	
	public void update() {
	
	}

	public Class<? extends GameObject> getObjectClass() {
		return BuzzSaw.class;
	}

}
