/*
 * Settings for a ceiling piece: an optional sound and an animation duration, with Ceiling as the
 * object class. load checks the sound flag at call time, so setHasSound(true) must come before
 * load for the sound to be queued.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Ceiling;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class CeilingDescriptor extends GameObjectDescriptor {
	
	public static final String TAG = CeilingDescriptor.class.getName();
	

	
	private boolean hasSound = false;

	private float animationDuration = 0;

	public CeilingDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}
	
	public void load(LevelLoader levelLoader) {
		// Queues assetsFolder + "ceiling.wav" only when the flag is set at load time.
		if(this.hasSound) levelLoader.loadAsset(assetsFolder + "ceiling.wav", Sound.class);
	}
	
	public void setHasSound(boolean hasSound){
		this.hasSound = hasSound;
	}
	

	
	public void update() {
	
	}

	public Class<? extends Ceiling> getObjectClass() {
		return Ceiling.class;
	}
	
	public boolean getHasSound(){
		return hasSound;
	}

	public void setAnimationDuration(float animationDuration){
		this.animationDuration = animationDuration;
	}
	
	public float getAnimationDuration(){
		return animationDuration;
	}

}
