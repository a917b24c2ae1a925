/*
 * Draws a level background from the level atlas: a base sprite plus an optional animated overlay
 * kept in sprite slot 2, both using one animation duration from the descriptor. init places it
 * either centred on y = 0 or on the upper or lower floor, and draw paints it only for the render
 * level that init chose. When the descriptor has sound, update starts a looping sound once the
 * object is in sound range and stops it when the object is freed.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.BackgroundDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class Background extends SpriteObject
{
	public final static String TAG = Background.class.getName();
	
	// background sound
	private SoundWrapper bgSound;
	private boolean isSoundPlaying;
	protected final float fullHeightHeight = 9.375f;
	protected final float halfHeightHeight = 4.0625f;
	BackgroundDescriptor backgroundDescriptor;
	
	//is background on top or bottom layer?
	private int bottomOrTop;
	
	public Background( StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor )
	{
		super( game, layer, gameObjectDescriptor );
		
		bgSound = new SoundWrapper();
		isSoundPlaying = false;
		
		backgroundDescriptor = (BackgroundDescriptor)getGameObjectDescriptor();
		
		// the single layer is for the bottom background!
		setSingleRenderLevel(0);
		
		// first layer, the background
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bg", "anim", backgroundDescriptor.getAnimationDuration()));
		
		// optional second layer, the moving parts of the bg
		if( backgroundDescriptor.getHasAnimationLayer() )
		{
			setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bganim", "anim", backgroundDescriptor.getAnimationDuration()), 2);
		}
		
		startAnimation("anim", 1);
		
		//Some checks
		if( getWidth() % 1.0f != 0 )
			Gdx.app.error( TAG, "Width of background (" + assetsFolder + ") is not a multiple of 32" );
			
		if( backgroundDescriptor.getHasSound() )
		{
			bgSound.setSound(game.getAssetManager().get( assetsFolder + "bg.wav", Sound.class));
			bgSound.setFadeInDuration(1);
			bgSound.setFadeOutDuration(0.5f);
		}
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
	
	@Override
	public void init( float x, boolean isUpperFloor ) {
		super.init(x, isUpperFloor);
		
		if( backgroundDescriptor.isCenter() )
		{
			setPosition( x, -getHeight() /2f );
		}
		else
		{
			float offset = 0;
			if( backgroundDescriptor.isFullHeight() ) {
				// The offset aligns the sprite's top edge whatever its height, so y plus height
				// always equals the floor base plus the fixed height. For example, a half-height
				// sprite 3 tall on the upper floor gets offset 1.0625 and y = 2.0, putting its top
				// at 5.0.
				offset = fullHeightHeight - getHeight();
			}
			else {
				offset = halfHeightHeight - getHeight();
			}
		
			if( backgroundDescriptor.isStartBottomSegment() || backgroundDescriptor.isEndBottomSegment() ) {
				offset += 1.25f;
			}
		
			if( isUpperFloor )
			{
				bottomOrTop = 1;
				setPosition( x, 0.9375f + offset );
			}
			else
			{
				bottomOrTop = 0;
				setPosition( x, -4.375f + offset );
			}
		}
	}

	@Override
	public void draw( int level )
	{
		if( level == bottomOrTop )
		{
			// Whichever floor matched, the base is drawn as render level 0, the single render
			// level set in the constructor.
			super.draw( 0 );
			
			if( isVisible() && backgroundDescriptor.getHasAnimationLayer() ) 
			{
				// The overlay is drawn separately after the base, found through its render-level
				// slot, and only while the background is visible.
				sprites.get( renderLevelToSpriteIndexMap.get( 2 ) ).draw( game.getSpriteBatch());
			}
		}
	}
	
	@Override
	public void free() {
		super.free();
	}
	
	@Override
	public boolean isFree() {
		return super.isFree();
	}
	
	@Override
	public void update()
	{
		super.update();

		if( !isSoundPlaying && bgSound.getSound() != null && isInSoundRange() )
		{
			isSoundPlaying = true;
		    game.getSoundManager().playLoopSound(bgSound);
		}
		

		if( isFree() && bgSound.getSound() != null ) {
			game.getSoundManager().stopSound(bgSound);
			isSoundPlaying = false;
		}
	}
}
