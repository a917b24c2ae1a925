/*
 * Jetpack obstacle made of a saw body, which has normal and activated animations, and a separate
 * blade sprite object that is initialised, updated and drawn alongside it. activate switches the
 * body to its activated animation. A looping saw sound starts once the saw is in sound range and
 * stops when the object is freed.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class BuzzSaw  extends JetPackObstacle {

	private SpriteObject blade;
	
	private SoundWrapper sawSound;
	private boolean isSoundPlaying;
	
	public BuzzSaw(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		sawSound = new SoundWrapper();
		isSoundPlaying = false;
		
		// Changes the inherited asset folder before any sprite path below is built, so every path
		// here resolves under buzzSaw/.
		assetsFolder += "buzzSaw/";
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "buzzSaw", "normal", 0.09f));
		addAnimation( "activated", layer.getLevel().getTextureAtlas(), assetsFolder + "buzzSawActivated", 0.09f);

		blade = new SpriteObject(game, layer, gameObjectDescriptor);
		blade.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "blade", "anim", 0.01f));
		
		targetNodes = new Vector2[5];
		for( int i = 0; i < targetNodes.length; ++i ) {
			targetNodes[i] = new Vector2();
		}
		sawSound.setSound(game.getAssetManager().get( "sounds/buzzSaw/saw.wav" , Sound.class));
		sawSound.setFadeInDuration(1);
		sawSound.setFadeOutDuration(1);
	}

	@Override
	public void init( float x, boolean isUpperFloor ) {
		super.init(x, isUpperFloor);
		
		// The blade gets the same x and floor, so it lines up with the body.
		blade.init( x, isUpperFloor );
		isSoundPlaying = false;
		blade.startAnimation("anim", 1);
		
		startAnimation("normal", 0);
	}
	
	@Override
	protected void initTargetNodes( float x ) {
		// Only slots 2 and 3 are set here; with x = 10 and width 3 they become (12, 2) and (16,
		// -4.625).
		targetNodes[2].set( x + 2f, 2f );
		targetNodes[3].set( getWidth() + x  + 3f, -4.625f );	
	}

	@Override
	public void activate() {
		super.activate();
		
		startAnimation("activated", 0);		
	}
	
	@Override
	public void update() {
		super.update();
		
		blade.update();
				
		// start the saw sound
		if( !isSoundPlaying && isInSoundRange() ) {
			isSoundPlaying = true;	
			game.getSoundManager().playLoopSound( sawSound );
		}
		
		// stop the saw sound
		if( isFree() && isSoundPlaying ) {
			game.getSoundManager().stopSound( sawSound );
			isSoundPlaying = false;
		}	
	}
	
	@Override
	public void draw( int level ) {
		super.draw(level);
		// The blade is drawn after the body at each level.
		blade.draw(level);
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
