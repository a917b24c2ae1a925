/*
 * Background helicopter that enters just left of the view at a random height, drifts right at 3
 * units per second, and frees itself once past the right edge. A looping sound starts when the
 * helicopter comes within sound range and stops when it leaves that range or is freed.
 * isSoundPlaying limits each start and each stop to a single call.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class Helicopter extends SpriteObject
{
	public static final String TAG = Helicopter.class.getName();
	
	protected float accTime;
	
	private SoundWrapper sound = new SoundWrapper();
	private boolean isSoundPlaying = false;
	
	public Helicopter( StuntRun game_, Layer layer_, GameObjectDescriptor gameObjectDescriptor_ )
	{
		super( game_, layer_, gameObjectDescriptor_ );
		setSprite( new AnimatedSprite( layer_.getLevel().getTextureAtlas(), assetsFolder + "helicopter/helicopter", "anim", 0.1f ) );
		
		sound.setSound( game_.getAssetManager().get( "sounds/helicopter/helicopter.wav", Sound.class ) );
		sound.setFadeInDuration( 3 );
		sound.setFadeOutDuration( 1 );
	}
	
	@Override
	public void init( float x_, boolean isUpperFloor_ )
	{
		super.init( x_, isUpperFloor_ );
		// x puts the right side on the left edge of the view; y is drawn from 2 up to, but not
		// including, 3.5.
		setPosition( layer.getCameraPosition().x - ( game.getCamera().viewportWidth / 2 ) - getWidth(), game.getRandom().nextFloat() * 1.5f + 2);
		startAnimation( "anim", 1 );
		// Elapsed time since init, reset here because pooled objects are reused.
		accTime = 0;
	}
	
	@Override
	public void update()
	{
		super.update();
		
		if( !isSoundPlaying  && isInSoundRange() )
		{
			isSoundPlaying = true;
			game.getSoundManager().playLoopSound( sound );
		}
		
		accTime += Gdx.graphics.getRawDeltaTime();
		// Speed is tied to raw frame time, so a 60 fps delta of about 0.0167 s moves it 0.05 units
		// per frame.
		setPosition( getPosition().x + 3f * Gdx.graphics.getRawDeltaTime(), getPosition().y );
		
		// Freed once its position x passes the right edge of the camera view.
		if( getPosition().x > game.getCamera().position.x + ( game.getCamera().viewportWidth / 2 ) )
		{
			free();
		}
		
		if( ( isFree() || !isInSoundRange() ) && isSoundPlaying )
		{
			game.getSoundManager().stopSound( sound );
			isSoundPlaying = false;
		}
		
	}
	
	@Override
	public void draw( int renderOrder_ )
	{
		super.draw( renderOrder_ );
	}
	
	@Override
	public boolean isEmptyBackgroundRequired()
	{
		// Its drawing does not need the layer's background cleared.
		return false;
	}
}
