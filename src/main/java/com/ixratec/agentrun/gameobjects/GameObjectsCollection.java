/*
 * Groups several game objects so the level can pool, place, draw, update and test them as one
 * object, forwarding most calls to each child in list order. The collection has no physical
 * dimension of its own, so it is not freed for leaving the screen; it becomes free only once every
 * child is free. isCollision records which children were hit in collisionObjects, and
 * hasPlayerCollision and hasEnemyCollision act only on that record, so they must follow an
 * isCollision call for the same contact.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * This class doesn't represent game object, it works as a<br />
 * container for other game objects, so we treat all participating<br />
 * objects as one game object.
 *
 */
public class GameObjectsCollection extends GameObject
{
    public static final String TAG = GameObjectsCollection.class.getName();
    
    protected List<GameObject> gameObjects = new ArrayList<GameObject>( 30 ); // list of contained game objects
    protected List<GameObject> collisionObjects = new ArrayList<GameObject>( 30 ); // list of currently colliding game objects
    
    public GameObjectsCollection(StuntRun game_, Layer layer_, GameObjectDescriptor gameObjectDescriptor_)
    {
        super( game_, layer_, gameObjectDescriptor_ );
        
        // Turns off the off-screen check in GameObject.update, because the collection's own
        // collision rectangle is given no size here; freeing is decided by the children instead.
        hasPhysicalDimension = false;
    }
    
    @Override
    public void draw( int renderOrder_ )
    {
        // Disabled children are skipped, so disabling a child hides it without removing it from
        // the group.
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            if( gameObjects.get( i ).isEnabled() )
            {
                gameObjects.get( i ).draw( renderOrder_ );
            }
        }
    }

    @Override
    public void update()
    {
        super.update();
        
        // Starts as free and is cleared by any child that is not free, so the group counts as free
        // only when all children are. An empty collection is marked free on its first update. A
        // free() request only takes effect here once the children report free as well.
        freeMe = true;
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).update();
            
            // all collection objects need to be free
            if( !gameObjects.get( i ).isFree() )
            {
                freeMe = false;
            }
        }
    }
    
    @Override
    public void free()
    {
        // Marks the collection and every child; the collection's flag is still recomputed from the
        // children on the next update.
        super.free();
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).free();
        }
    }
    
    @Override
    public void setNonFreeable( boolean nonFreeable_ )
    {
        // Only the children's flags change, while the collection's own nonFreeable field is left
        // as is, so the collection's isFree follows its children through update.
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).setNonFreeable( nonFreeable_ );
        }
    }
    
    public void add( GameObject gameObject_ )
    {
        gameObjects.add( gameObject_ );
    }
    
    /**
     * Remove all gameObjects from collection without freeing the objects
     */
    protected void clear()
    {
        gameObjects.clear();
    }
    
    protected void remove( GameObject gameObject_ )
    {
        // Removes the first matching entry through List.remove; the object itself is not freed.
        gameObjects.remove( gameObject_ );
    }

    @Override
    public ArrayList<Integer> getDrawLevels()
    {
        // Rebuilds the shared drawLevels list on every call as the union of the children's levels,
        // in first-seen order and without repeats. For example, children with [1, 3] and [3, 5]
        // give [1, 3, 5]. A caller holding the returned list sees it change on the next call.
        drawLevels.clear();
        
        for( int j = 0 ; j < gameObjects.size() ; j ++ )
        {
            GameObject gameObject = gameObjects.get( j );
            
            for( int i = 0 ; i < gameObject.getDrawLevels().size() ; i ++ )
            {
                if( !drawLevels.contains( gameObject.getDrawLevels().get( i ) ) )
                {
                    drawLevels.add( gameObject.getDrawLevels().get(  i ) );
                }
            }
        }
        
        return drawLevels;
    }
    
    /**
     * Check collision between others' bounding boxes and collision objects of all containing gameObjects.<br />
     * Method also records each collision object.
     * 
     * @param otherBoundingRect_
     * @return isCollision true/false
     */
    @Override
    public boolean isCollision( Rectangle otherBoundingRect_, Vector2 movedVector_ )
    {
        // Cleared on each test, so the record describes the latest call only. Every child is
        // tested, not just those up to the first hit.
        collisionObjects.clear();
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
        	if( gameObjects.get( i ).isCollision( otherBoundingRect_, movedVector_ ) )
            {
                collisionObjects.add( gameObjects.get( i ) );
            }
        }
        
        return collisionObjects.size() > 0;
    }
    
    /**
     * When collision is detected, this method returns array<br />
     * of resulted player responses from all the collided objects.<br />
     * Implementation of specific object's response is done at it's own class.<br />
     * 
     * @return ArrayList<PlayerCollisionReaction>
     */
    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
    {
        playerCollisionReactions.clear();
        
        // Concatenates the reactions of each recorded child in order, keeping duplicates when two
        // children return the same reaction.
        for( int i = 0 ; i < collisionObjects.size() ; i ++ )
        {
        	ArrayList<PlayerCollisionReaction> reactions = collisionObjects.get( i ).hasPlayerCollision();
            for( int j = 0 ; j < reactions.size(); j ++ )
            {
            	playerCollisionReactions.add( reactions.get( j ) );
            }
        }
        
        return playerCollisionReactions;
    }
    
    /**
     * Forwards enemy collision to all currently colliding objects.
     */
    @Override
    public void hasEnemyCollision()
    {
        for( int i = 0 ; i < collisionObjects.size() ; i ++ )
        {
            collisionObjects.get( i ).hasEnemyCollision();
        }
    }
    
    @Override
    public void init( float x_, boolean isUpperFloor_ )
    {
        // The collection and each child get the same x_ and floor, so all start at one spot unless
        // a child's own init moves it.
        super.init( x_, isUpperFloor_ );
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).init( x_, isUpperFloor_ );
        }
    }

    @Override
    public void removedFromPool()
    {
        super.removedFromPool();
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).removedFromPool();
        }
    }
    
    @Override
    public float getWidth()
    {
        // Spans from the leftmost scaled child x to the furthest scaled x plus width. For example,
        // children at scaled x 0 and 10 with widths 2 and 3 give 13 minus 0, so 13. Only x is
        // scaled by PIXEL_TO_GAME_UNITS, not the widths.
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            min = Math.min( min, gameObjects.get( i ).getPosition().x * Configuration.PIXEL_TO_GAME_UNITS );
            max = Math.max( max, gameObjects.get( i ).getPosition().x * Configuration.PIXEL_TO_GAME_UNITS + gameObjects.get( i ).getWidth() );
        }
        
        return max - min;
    }
    
    @Override
    public float getHeight()
    {
        // Same span rule as getWidth, applied to y and heights.
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            min = Math.min( min, gameObjects.get( i ).getPosition().y * Configuration.PIXEL_TO_GAME_UNITS );
            max = Math.max( max, gameObjects.get( i ).getPosition().y * Configuration.PIXEL_TO_GAME_UNITS + gameObjects.get( i ).getHeight() );
        }
        
        return max - min;
    }

    @Override
    public void activate()
    {
        super.activate();
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            gameObjects.get( i ).activate();
        }
    }

    @Override
    public void setEnabled( boolean enabled_ )
    {
        // Applies to the collection's own physics body when it has one, then to each child.
        super.setEnabled( enabled_ );
        
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
        	gameObjects.get( i ).setEnabled( enabled_ );
        }
    }
    
    /**
     * If any gameObject detects floor position, we return true
     */
    @Override
    public boolean isFloor( float meterX_ )
    {
        // isCeiling is not overridden here, so through the base class any child floor also counts
        // as ceiling for the group, while getCeilingLevel stays 0.
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            if( gameObjects.get( i ).isFloor( meterX_ ) )
            {
                return true;
            }
        }
        
        return super.isFloor( meterX_ );
    }

    /**
     * If any gameObject detects floor position, we return its floor level
     */
    @Override
    public float getFloorLevel( float meterX_ )
    {
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            // The first child in list order that reports a floor decides the level, even if a
            // later child also has floor at meterX_; with none, 0 is returned.
            if( gameObjects.get( i ).isFloor( meterX_ ) )
            {
                return gameObjects.get( i ).getFloorLevel( meterX_ );
            }
        }
        
        return 0;
    }

    @Override
    public boolean isEmptyBackgroundRequired()
    {
        // True as soon as any child needs an empty background; an empty collection needs none.
        for( int i = 0 ; i < gameObjects.size() ; i ++ )
        {
            if( gameObjects.get( i ).isEmptyBackgroundRequired() )
            {
                return true;
            }
        }
        
        return false;
    }
}
