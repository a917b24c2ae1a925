/*
 * Forklift-style JetPackObstacle that switches to an activated animation when triggered and
 * supplies its own placement for two of its five target nodes.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

public class HeapOfCrates extends JetPackObstacle
{
	public HeapOfCrates( StuntRun game_, Layer layer_, GameObjectDescriptor gameObjectDescriptor_ )
	{
		super( game_, layer_, gameObjectDescriptor_ );
		assetsFolder = assetsFolder + "forklift/";
		setSprite( new AnimatedSprite( layer_.getLevel().getTextureAtlas(), assetsFolder + "forklift", "normal", 0.09f ) );
		addAnimation( "activated", layer_.getLevel().getTextureAtlas(), assetsFolder + "forkliftActive", 0.09f );
		
		// The five node vectors are allocated once here and reused on every pooled init.
		targetNodes = new Vector2[5];
		for( int i = 0 ; i < targetNodes.length ; i ++ )
		{
			targetNodes[i] = new Vector2();
		}
	}
	
	@Override
	public void init( float x_, boolean isUpperFloor_ )
	{
		super.init( x_, isUpperFloor_ );
		// Restarts the normal animation so a reused object does not keep showing the activated
		// one.
		startAnimation( "normal", 0 );
	}

	@Override
	protected void initTargetNodes( float x_ )
	{
		// only nodes [2] and [3] are placed here
		targetNodes[2].set( getWidth() * 0.5f + x_, 2 );
		// For example, width 4 and x_ 10 put node 2 at (12, 2) above the middle and node 3 at (17,
		// -4.625), three units past the right edge.
		targetNodes[3].set( getWidth() + x_ + 3, -4.625f );
	}

	@Override
	public void activate()
	{
		super.activate();
		startAnimation( "activated", 0 );
	}
}
