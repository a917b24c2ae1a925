/*
 * Hanging rope sprite that, once touched, dismisses its tutorial, reports its own activation and
 * activates the linked collection. setRopeLength has to be called before init, because init reads
 * ropeLength to place the sprite and its pivot.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

import java.util.ArrayList;

public class GameObjectRope extends TouchableSpriteObject
{
	public static final String TAG = GameObjectRope.class.getName();
	
	private ActivateAbleGameObjectCollection collection;
	
	float ropeLength;

	public GameObjectRope( StuntRun game_, Layer layer_, GameObjectDescriptor gameObjectDescriptor_, ActivateAbleGameObjectCollection collection_ )
	{
		super( game_, layer_, gameObjectDescriptor_ );
		collection = collection_;
		
		assetsFolder = "crate/";
		
		setSprite( new AnimatedSprite( layer_.getLevel().getSharedTextureAtlas(), assetsFolder + "crateRope" ) );
	}

	@Override
	public void activate()
	{
		super.activate();
		collection.activate();
	}
	
	@Override
	public void init( float x_, boolean isUpperFloor_ )
	{
		super.init( x_, isUpperFloor_ );
		// Puts the sprite pivot at the horizontal centre and ropeLength above the position, which
		// is the rope's top end, so rotation turns the rope about that end.
		sprites.get( 0 ).setOrigin( getWidth() / 2f, ropeLength );
		// Centres the rope on x_ and hangs it down from y 5.5; for ropeLength 2 the position y is
		// 3.5 and the pivot sits at 5.5.
		setPosition( x_ - ( getWidth() / 2 ), 5.5f - ropeLength );
		setEnabled( true );
		tutorial.hideTutorial();
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// Runs on each update in which the touch check holds: the tutorial is dismissed first,
		// then activation is reported.
		if( isTouchCollision() )
		{
			tutorial.dismissTutorial();
			activate();
		}
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
	{
		return playerCollisionReactions;
	}
	
	public void setAngle( float angle_ )
	{
		setRotation( angle_ );
	}
	
	public void setRopeLength( float ropeLength_ )
	{
		ropeLength = ropeLength_;
	}

	@Override
	public boolean isEmptyBackgroundRequired()
	{
		return false;
	}
}
