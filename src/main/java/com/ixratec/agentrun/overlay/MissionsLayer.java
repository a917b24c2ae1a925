/*
 * A stationary layer, with speed set to zero, whose only game object is the mission and
 * achievement banner overlay. Creating the layer builds that overlay, which registers itself with
 * the missions and achievements managers. reset clears only the sector bookkeeping inherited from
 * Layer.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.badlogic.gdx.math.Vector2;

public class MissionsLayer extends Layer
{
	public static final String	TAG							= MissionsLayer.class.getName();

	protected Vector2			position					= new Vector2();
	protected StuntRun			game;
	protected Level				level;

	private SpriteObject		whiteSprite;
	protected MissionAchievementOverlay	missionAchievementOverlay;

	public MissionsLayer( StuntRun game, Level level )
	{
		super( game, level, -1 );

		this.game = game;
		this.level = level;
		
		// No descriptor is passed; the overlay passes this null on to its collection and sprite
		// constructors.
		missionAchievementOverlay = new MissionAchievementOverlay( game, this, null );
		addGameObject( missionAchievementOverlay );

		setSpeed( 0, 0 );
	}

	public void update()
	{
		super.update();
	}

	public void reset()
	{
		// The banner's queues and timer are left untouched here.
		sectorStartIds.clear();
		sectorStartPositions.clear();
		sectorEndPositions.clear();
	}
}
