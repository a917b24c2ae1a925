/*
 * Frames the view with four vignette sprites (top, bottom, left and right) at fixed world
 * positions. Each starts white-tinted at 0.6 alpha. setAlpha fades all four together.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class EffectOverlay extends GameObjectsCollection
{
	/**
	 * Index order is top, bottom, left, right; setAlpha walks the whole array, so every slot must
	 * be filled.
	 */
	private SpriteObject[]	vignette	= new SpriteObject[ 4 ];

	public EffectOverlay( StuntRun game, Layer layer, GameObjectDescriptor descriptor )
	{
		super( game, layer, descriptor );

		vignette[ 0 ] = new SpriteObject( game, layer, "effectOverlay/vignetteTop", descriptor, layer.getLevel().getSharedTextureAtlas() );
		vignette[ 0 ].setPosition( -10f, 2.6875f );
		vignette[ 0 ].setColor( 1, 1, 1, 0.6f );
		add( vignette[ 0 ] );

		vignette[ 1 ] = new SpriteObject( game, layer, "effectOverlay/vignetteBottom", descriptor, layer.getLevel().getSharedTextureAtlas() );
		vignette[ 1 ].setPosition( -10f, -5.625f );
		vignette[ 1 ].setColor( 1, 1, 1, 0.6f );
		add( vignette[ 1 ] );

		vignette[ 2 ] = new SpriteObject( game, layer, "effectOverlay/vignetteLeft", descriptor, layer.getLevel().getSharedTextureAtlas() );
		vignette[ 2 ].setPosition( -10f, -3.125f );
		vignette[ 2 ].setColor( 1, 1, 1, 0.6f );
		add( vignette[ 2 ] );

		vignette[ 3 ] = new SpriteObject( game, layer, "effectOverlay/vignetteRight", descriptor, layer.getLevel().getSharedTextureAtlas() );
		vignette[ 3 ].setPosition( 5.75f, -3.125f );
		vignette[ 3 ].setColor( 1, 1, 1, 0.6f );
		add( vignette[ 3 ] );
	}

	public void setAlpha( float alpha )
	{
		for ( int i = 0; i < vignette.length; i++ )
		{
			// RGB is reset to white along with the alpha, so any other tint set on a vignette is
			// replaced.
			vignette[ i ].setColor(1, 1, 1, alpha);
		}
	}
}
