/*
 * Describes the zip line. It spawns ZipLineCollection, loads the zoom and activation sounds, keeps
 * no pools of its own and does nothing on update.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.zipLine.ZipLineCollection;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class ZipLineCollectionDescriptor extends GameObjectDescriptor {
	public ZipLineCollectionDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}

	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/zipLine/zoom.mp3", Sound.class);
		levelLoader.loadAsset("sounds/activation/activation.wav", Sound.class);
	}

	@Override
	public void update() {
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return ZipLineCollection.class;
	}
	
	@Override
	public boolean isPickupRequired() {
		// A pickup is required only until the player's zip-line belt is found, and after that this
		// returns false.
		return !game.getPlayerCollection().getZipLineBelt().isFound();
	}

}
