/*
 * Ceiling strip drawn from the level atlas at one render level. It has an optional looping sound
 * that starts once the ceiling is in sound range and stops when the object is freed.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.CeilingDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

public class Ceiling extends SpriteObject
{
	public static final String TAG = Ceiling.class.getName();
	
	CeilingDescriptor ceilingDescriptor;
	protected final float ceilingHeight = 0.625f;
	
	// ceiling sound
	private SoundWrapper ceilingSound;
	private boolean isSoundPlaying;
	
	public Ceiling( StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor )
	{
		super( game, layer, gameObjectDescriptor );

		ceilingSound = new SoundWrapper();
		isSoundPlaying = false;
		
		ceilingDescriptor = (CeilingDescriptor)gameObjectDescriptor;
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "ceiling", "anim", ceilingDescriptor.getAnimationDuration()));
		startAnimation("anim", 1);

		setSingleRenderLevel(0);
		
		if( ceilingDescriptor.getHasSound() ) {
			ceilingSound.setSound(game.getAssetManager().get(assetsFolder + "ceiling.wav", Sound.class));
			ceilingSound.setFadeInDuration(1);
			ceilingSound.setFadeOutDuration(0.5f);
		}
	}

	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
	
	@Override
	public void init( float x, boolean isUpperFloor ) {
		super.init(x, isUpperFloor);
		
		// The offset keeps the top edge at CEILING_POSITION + 0.625 for any sprite height; a
		// sprite 1.0 tall gets y = CEILING_POSITION - 0.375.
		float offset = ceilingHeight - getHeight();		
		setPosition( x, Configuration.CEILING_POSITION + offset );
	}

	@Override
	public void update()
	{
		super.update();
		
		// The getSound check means a ceiling without a loaded sound never plays, and
		// isSoundPlaying stops a second start while the sound loops.
		if( !isSoundPlaying && ceilingSound.getSound() != null && isInSoundRange() )
		{
			isSoundPlaying = true;
		    game.getSoundManager().playLoopSound(ceilingSound);
		}
		
		// Stopping is tried on every update while the object is freed, not only once.
		if( isFree() && ceilingSound.getSound() != null ) {
			game.getSoundManager().stopSound(ceilingSound);
			isSoundPlaying = false;
		}
	}
}
