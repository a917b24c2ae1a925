/*
 * Shows how far the player has run, as a number followed by "M", plus a progress bar with a player
 * marker at its end. In endless mode the number is not clamped, the bar and marker are hidden, and
 * an endless background is shown with the children shifted right. reset reads the mode from the
 * game state and re-lays the children out, so it must run before update and setPosition reflect a
 * new mode.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.utils.Align;

public class DistanceOverlay extends GameObjectsCollection
{
	public static final String		TAG				= DistanceOverlay.class.getName();

	private SpriteObject			distanceBG;
	private SpriteObject			distanceBar;
	private SpriteObject			distancePlayer;
	private TextOverlay				distanceText;

	/**
	 * Full bar width in world units at progress 1; both the bar size and the marker position scale
	 * from it.
	 */
	private float barWidth = 5.78125f;
	
	private String meterString = "M";
	
	private float offsetX = 0;
	
	/**
	 * Set only by reset, so it stays false until reset has been called.
	 */
	private boolean endlessMode = false;
	
	public DistanceOverlay( StuntRun game, Layer layer, GameObjectDescriptor descriptor )
	{
		super( game, layer, descriptor );

		distanceBG = new SpriteObject( game, layer, "overlay/distance_bg", descriptor, layer.getLevel().getSharedTextureAtlas() );
		distanceBG.addAnimation( "notEndless", layer.getLevel().getSharedTextureAtlas(), "overlay/distance_bg", 1.f  );
		distanceBG.addAnimation( "endless", layer.getLevel().getSharedTextureAtlas(), "overlay/distance_bg_endless", 1.f  );
		
		distanceBar = new SpriteObject( game, layer, "overlay/distance_bar", descriptor, layer.getLevel().getSharedTextureAtlas() );
		distancePlayer= new SpriteObject( game, layer, "overlay/distance_agent", descriptor, layer.getLevel().getSharedTextureAtlas() );
		
		Font font = game.getFontManager().getFont( "distanceInGame" );
		distanceText = new TextOverlay( game, layer, descriptor, font );
		distanceText.setPosition( 0, 0 );
		
		add(distanceText);
		add(distanceBG);
		add(distanceBar);
		add(distancePlayer);
	}

	public void update()
	{
		super.update();
		
		if( endlessMode ){
			distanceText.setText( (int)layer.getLevel().getPlayController().getPlayerPosition(), true );
		}else{
			// Outside endless mode the number is capped at the level length; for example, length
			// 1000 and position 1032 show 1000M.
			distanceText.setText( (int)Math.min( layer.getLevel().getLevelLength(), layer.getLevel().getPlayController().getPlayerPosition() ), true );
		}
		distanceText.appendText( meterString );
		distanceText.label.setAlignment( Align.right );
		
		// Fraction of the level covered, capped at 1; for example, position 500 in a 1000-long
		// level gives 0.5 and a bar 2.890625 wide.
		float progress = Math.min( 1.f, layer.getLevel().getPlayController().getPlayerPosition() / layer.getLevel().getLevelLength() );
		distanceBar.setSize( barWidth * progress, distanceBar.getHeight() );
		// Centres the marker on the bar's growing right end by subtracting half the marker's
		// width.
		distancePlayer.setPosition( distanceBar.getPosition().x  + barWidth * progress - distancePlayer.getWidth() * 0.5f, distanceBar.getPosition().y );
	}

	public void setPosition(float x, float y)
	{
		super.setPosition( x, y );
		// The shift is applied only to the children, after super.setPosition has received the
		// unshifted x.
		x = x + offsetX;
		distanceBG.setPosition( x, y );
		distanceBar.setPosition( 2.90625f + x, 0.125f+ y );
		distanceText.setPosition( 2.425f + x, 0.16f + y );
	}

	public void reset()
	{
		endlessMode = game.getGameState().isEndlessMode();
		if( endlessMode ){
			distanceBG.startAnimation( "endless", 0 );
			distanceBar.setVisible( false );
			distancePlayer.setVisible( false );
			// Endless mode moves the background and text right by this amount, in world units.
			offsetX = 3.078125f;
			// Re-applies the layout so the new offset takes effect immediately rather than on the
			// next setPosition call.
			setPosition(getPosition().x, getPosition().y);
		}else{
			distanceBG.startAnimation( "notEndless", 0 );
			distanceBar.setVisible( true );
			distancePlayer.setVisible( true );
			offsetX = 0;
			setPosition(getPosition().x, getPosition().y);
		}
	}
	
	
	
}
