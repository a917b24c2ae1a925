/*
 * Combines an emitter, a beam and an activation symbol into one roof-laser obstacle, and owns the
 * `resolved` flag that the emitter and beam query. A touch on the emitter goes through `onTouch`
 * to `activate`, which sets `resolved`, plays the activation sound the first time, and activates
 * the symbol; `init` clears `resolved` again. `update` starts the looping laser sound once the
 * laser is in sound range and stops it when the collection is free.
 */
package com.ixratec.agentrun.gameobjects.rooflaser;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

public class RoofLaserCollection extends GameObjectsCollection{

	protected boolean resolved = false;

	protected LaserEmitter laserEmitter;
	protected LaserBeam laserBeam;

	protected ActivationSymbolCollection activationSymbol;
	private SoundWrapper laserSound = new SoundWrapper();
	private SoundWrapper activateSound = new SoundWrapper();
	/**
	 * Keeps the loop from being started twice or stopped when it is not playing.
	 */
	private boolean isSoundPlaying = false;

	public RoofLaserCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		laserEmitter = new LaserEmitter(game, layer, gameObjectDescriptor, this);
		laserBeam = new LaserBeam(game, layer, gameObjectDescriptor, this);
		// Must come before any `init`, because the beam positions itself from the emitter.
		laserBeam.setEmitter(laserEmitter);

		add(laserEmitter);
		add(laserBeam);

		activationSymbol = new ActivationSymbolCollection(game,layer, gameObjectDescriptor,false);
		add(activationSymbol);
		//sound
		laserSound.setSound(game.getAssetManager().get("sounds/roofLaser/laser.wav", Sound.class));
		// The loop fades in and out over 1 second each.
		laserSound.setFadeInDuration(1);
		laserSound.setFadeOutDuration(1);
		activateSound.setSound(game.getAssetManager().get("sounds/roofLaser/activate.wav", Sound.class));
	}
	
	@Override	
	public void update(){
		super.update();		
		if (!isSoundPlaying && isInSoundRange()){
			isSoundPlaying = true;
			game.getSoundManager().playLoopSound(laserSound);
		}
		if (isFree() && isSoundPlaying){
			game.getSoundManager().stopSound(laserSound);
			isSoundPlaying = false;			
		}
	}
	
	
	public void onTouch(){
		// Dismisses the emitter's tutorial before resolving, so the hint disappears on the first
		// touch.
		laserEmitter.getTutorial().dismissTutorial();
		activate();	
	}
	
	@Override
	public void activate(){
		super.activate();
		// Tested before `resolved` is set, so only the first activation after `init` plays the
		// sound.
		if (!resolved) game.getSoundManager().playSound(activateSound);
		resolved = true;  // gadget resolved
		activationSymbol.activate();
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		resolved = false;
		// The symbol sits 1.5 units right of the obstacle's x, at height 1.5.
		activationSymbol.setPosition(x+1.5f, 1.5f);
	}
	
	public boolean isResolved(){
		return (resolved);
	}
	
	public boolean isEmptyBackgroundRequired(){
		return false;
	}

}
