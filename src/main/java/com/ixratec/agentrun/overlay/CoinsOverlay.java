/*
 * Shows the play controller's coin count as right-aligned text on a background sprite. The
 * constructor builds both children and adds them to the collection. Each update rewrites the text
 * from the current count, and setPosition keeps the text at a fixed offset inside the background.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.utils.Align;

public class CoinsOverlay extends GameObjectsCollection
{
	public static final String		TAG	= CoinsOverlay.class.getName();

	private SpriteObject			coinsBG;
	private TextOverlay				coinsText;

	public CoinsOverlay( StuntRun game, Layer layer, GameObjectDescriptor descriptor )
	{
		super( game, layer, descriptor );
		
		coinsBG = new SpriteObject( game, layer, "overlay/coins_bg", descriptor, layer.getLevel().getSharedTextureAtlas() );
		
		Font font = game.getFontManager().getFont( "distanceInGame" );
		coinsText = new TextOverlay( game, layer, descriptor, font );
		add( coinsText );
		add( coinsBG );
	}

	public void update()
	{
		super.update();
		
		coinsText.setText( layer.getLevel().getPlayController().getCoins(), true );
		coinsText.label.setAlignment( Align.right );
	}

	public void setPosition( float x, float y )
	{
		super.setPosition( x, y );
		coinsBG.setPosition( x, y );
		// Offsets are in world units from the background origin; for example, placing the overlay
		// at (-10, 5) puts the text at (-7.15, 5.16).
		coinsText.setPosition( 2.85f + x, 0.16f + y );
	}
}
