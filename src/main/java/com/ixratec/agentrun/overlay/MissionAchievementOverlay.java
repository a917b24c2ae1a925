/*
 * Pops up a banner for a completed mission (star icon) or achievement (trophy icon), plays a
 * sound, and keeps it shown for five seconds. The banner slides up over its first quarter second
 * and down over its last. The constructor registers the overlay with the missions and achievements
 * managers, which report completions through the two show methods. A completion that arrives while
 * a banner is up, or while others are waiting, goes into one of two first-in-first-out queues.
 * update counts the timer down, dequeues the next entry, animates the slide and sizes the
 * background to fit the text and icon.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.missions.missions.Mission;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.ArrayList;

public class MissionAchievementOverlay extends GameObjectsCollection
{
	public static final String		TAG					= MissionAchievementOverlay.class.getName();

	/**
	 * Pending completions, each shown in arrival order once the current banner's time has run out.
	 */
	private ArrayList< Mission > completedMissions = new ArrayList< Mission >();
	private ArrayList< Achievement > completedAchievements = new ArrayList< Achievement >();
	
	private final float				SHOW_DURATION		= 5f;
	private final float				MOVE_DURATION		= 0.25f;

	/**
	 * Seconds left for the current banner; zero or less means nothing is shown.
	 */
	private float					showTime			= 0;
	private float					alpha				= 1;
	/**
	 * Chooses which icon is visible, star for a mission and trophy for an achievement.
	 */
	private boolean					isMission;
	
	private SoundWrapper sound = new SoundWrapper(); 

	private TextOverlay				label;
	private SpriteObject			bgSprite;
	private SpriteObject			bgRightSprite;
	private SpriteObject			trophySprite;
	private SpriteObject			starSprite;

	public MissionAchievementOverlay( StuntRun game, Layer layer, GameObjectDescriptor descriptor )
	{
		super( game, layer, descriptor );
		
		drawLevels.add( 0 );

		game.getGameState().getMissionsManager().setMissionOverlay( this );
		game.getGameState().getAchievementsManager().setAchievementOverlay( this );
		
		label = new TextOverlay( game, layer, descriptor, game.getFontManager().getFont( "completedMissionInGame" ) );
		
		bgSprite = new SpriteObject( game, layer, "overlay/achievementsBg", descriptor, layer.getLevel().getSharedTextureAtlas() );
		bgRightSprite = new SpriteObject( game, layer, "overlay/achievementsBgRight", descriptor, layer.getLevel().getSharedTextureAtlas() );
		
		trophySprite = new SpriteObject( game, layer, "overlay/trophy", descriptor, layer.getLevel().getSharedTextureAtlas() );
		starSprite = new SpriteObject( game, layer, "overlay/star", descriptor, layer.getLevel().getSharedTextureAtlas() );
		
		bgSprite.setPosition( -10,  -5.625f );
		
		add( label );
		add( bgSprite );
		add( bgRightSprite );
		add( trophySprite );
		add( starSprite );
		
		sound.setSound( game.getAssetManager().get( "sounds/mission/mission.wav", Sound.class ) );
	}

	public void draw( int level )
	{
		// Drawing is skipped entirely while no banner is active.
		if ( showTime > 0 )
		{
			super.draw( level );
		}
	}

	public float getWidth()
	{
		return 0;
	}

	public float getHeight()
	{
		return 0;
	}

	public void showMissionComplete( Mission mission )
	{
		// Shows the banner at once only when both queues are empty and no banner is up, so a new
		// entry never jumps ahead of waiting ones.
		if( completedMissions.size() <= 0 && completedAchievements.size() <= 0 && !(showTime > 0) ){
			showTime = SHOW_DURATION;
			label.setText( mission.getDescription().toUpperCase() );
			isMission = true;
			game.getSoundManager().playSound( sound );
		}else{
			completedMissions.add( mission );
		}
	}
	
	public void showAchievementComplete( Achievement achievement )
	{
		if( completedMissions.size() <= 0 && completedAchievements.size() <= 0 && !(showTime > 0) ){
			showTime = SHOW_DURATION;
			label.setText( achievement.getDescription().toUpperCase() );
			isMission = false;
			game.getSoundManager().playSound( sound );
		}else{
			completedAchievements.add( achievement );
		}
	}

	public void update()
	{
		super.update();

		// Uses the raw frame delta; the timer keeps going further below zero while idle.
		showTime -= Gdx.graphics.getRawDeltaTime();	
		
		// Missions are dequeued before achievements; when both queues hold entries, the
		// achievement check below fails because showTime has just been reset to 5.
		if( showTime <= 0 && completedMissions.size() > 0 ){
			showTime = SHOW_DURATION;
			Mission mission = completedMissions.remove( 0 );
			label.setText( mission.getDescription().toUpperCase() );
			isMission = true;
			game.getSoundManager().playSound( sound );
		}
		
		if( showTime <= 0 && completedAchievements.size() > 0 ){
			showTime = SHOW_DURATION;
			Achievement achievement = completedAchievements.remove( 0 );
			label.setText( achievement.getDescription().toUpperCase() );
			isMission = false;
			game.getSoundManager().playSound( sound );
		}
		
		// Slide in: over the first 0.25 s, t runs from 0 to 1 and y rises from -5.625 minus the
		// height to -5.625. For example, showTime 4.875 gives t = 0.5.
		if( showTime > SHOW_DURATION - MOVE_DURATION ){
			float t = (SHOW_DURATION - showTime) / MOVE_DURATION;
			bgSprite.setPosition( -10, -5.625f + bgSprite.getHeight() * ( t - 1.f ) );
		}
		
		// Slide out: t = showTime / 0.25 falls from 1 to 0 and the banner drops back below its
		// resting y.
		if( showTime < MOVE_DURATION ){
			float t = showTime / MOVE_DURATION;
			bgSprite.setPosition( -10, -5.625f + bgSprite.getHeight() * ( t - 1.f ) );
		}
		
		trophySprite.setVisible( !isMission );
		starSprite.setVisible( isMission );
		
		float iconWidth;
		
		if( isMission ){
			iconWidth = starSprite.getWidth();
		}else{
			iconWidth = trophySprite.getWidth();
		}
		
		label.setSize( 10, label.getTextBounds().height );
		
		GlyphLayout textBounds = label.getTextBounds();
		float height = 1.1875f;
		float margin = 0.5f;
		
		// Total banner width is text width plus icon width plus three margins. The stretched
		// background covers that minus the right cap, which sits right after it; for example, text
		// 4, icon 1 and cap 0.5 give a background of 6.0 with the cap at x + 6.0.
		bgSprite.setSize( textBounds.width + iconWidth + margin * 3 - bgRightSprite.getWidth(), bgSprite.getHeight() );
		bgRightSprite.setPosition( bgSprite.getPosition().x + textBounds.width + iconWidth + margin * 3 - bgRightSprite.getWidth(), bgSprite.getPosition().y );
		
		// The label sits one margin in from the left and is centred vertically in the 1.1875-high
		// band.
		label.setPosition( -10 + margin, bgSprite.getPosition().y + ( height - textBounds.height ) * 0.5f ); 
		// Both icons are placed two margins after the text; only the one matching isMission is
		// visible.
		trophySprite.setPosition( bgSprite.getPosition().x + textBounds.width + margin * 2, bgSprite.getPosition().y + ( height - trophySprite.getHeight() ) * 0.5f ); 
		starSprite.setPosition( bgSprite.getPosition().x + textBounds.width + margin * 2, bgSprite.getPosition().y + ( height - starSprite.getHeight() ) * 0.5f ); 
	}
}
