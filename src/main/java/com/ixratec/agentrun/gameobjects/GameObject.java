package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.AutomatedPoolObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

import java.util.ArrayList;

/**
 * Base for pooled level objects. Instances are reused, so init() must reset every per-use field;
 * physics, when enabled, is kept in step with position, origin and rotation.
 */
public abstract class GameObject implements AutomatedPoolObject
{
	public static final String TAG = GameObject.class.getName();
	
	protected Vector2 position = new Vector2(0,0);
	protected Vector2 origin = new Vector2(0,0);
	protected boolean freeMe = false;
	protected float minDistance = 0f;
	protected boolean isUpperFloor = false;
	protected boolean hasPhysicalDimension = true;
	protected boolean enabled = true;
	
	protected boolean physical = false;
	protected Body physicsBody;
	
	// to be implemented by subclasses
	protected ArrayList<PlayerCollisionReaction> playerCollisionReactions = new ArrayList<PlayerCollisionReaction>(5);
	protected Rectangle collisionBoundingRect = new Rectangle();
	protected Vector2 collisionBoundingOffset = new Vector2();
	
	protected boolean nonFreeable = false;
	protected float removeDelay = 3;
	
	protected float rotation;
	protected ArrayList<Integer> drawLevels = new ArrayList<Integer>(30);
	protected int[] renderOrder;
	
	protected StuntRun game;
	protected Layer layer;
	public String assetsFolder;
	
	@SuppressWarnings("rawtypes")
	protected GameObjectDescriptor gameObjectDescriptor;
	
	@SuppressWarnings("rawtypes")
	public GameObject ( StuntRun game_, Layer layer_, GameObjectDescriptor gameObjectDescriptor_ )
	{
		game = game_;
		layer = layer_;
		
		if( gameObjectDescriptor_ != null )
		{
			assetsFolder = gameObjectDescriptor_.getAssetsFolder();
		}
			
		gameObjectDescriptor = gameObjectDescriptor_;
	}
	
	/**
	 * @return the position
	 */
	public Vector2 getPosition()
	{
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition( Vector2 position_ )
	{
		setPosition( position_.x, position_.y );
	}
	
	/**
	 * @param position the position to set
	 */
	public void setPosition( float x_, float y_ )
	{
		position.set( x_, y_ );
		// The collision rectangle follows the position plus collisionBoundingOffset, so move it
		// with every position change or collision tests use a stale box.
		collisionBoundingRect.setPosition( collisionBoundingOffset.x + x_, collisionBoundingOffset.y + y_ );
		
		// physicsLock is set while update() copies the pose back from the body; without it that
		// copy would push the same pose back into the body.
		if( physical && physicsBody != null && !physicsLock )
		{
			resolvePhysicsPose();
		}
	}

	/**
	 * @return the origin
	 */
	public Vector2 getOrigin()
	{
		return origin;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setOrigin( Vector2 origin_ )
	{
		setOrigin( origin_.x, origin_.y );
	}
	
	/**
	 * @param origin the origin to set
	 */
	public void setOrigin( float x_, float y_ )
	{
		origin.x = x_;
		origin.y = y_;
		
		if( physical && physicsBody != null && !physicsLock )
		{
			resolvePhysicsPose();
		}
	}
	
	/**
	 * @return the enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled( boolean enabled_ )
	{
		enabled = enabled_;
		
		if( physical && physicsBody != null )
		{
			// setPhysical() can leave physicsBody null when the layer has no physics world,
			// so the body is checked before use.
			physicsBody.setActive( enabled );
		}
	}
	
	/**
	 * @return the render order
	 */
	public int[] getRenderOrder()
	{
		return renderOrder;
	}
	
	/**
	 * @return the rotation in degrees
	 */
	public float getRotation()
	{
		return rotation;
	}
	
	/**
	 * @param rotation the rotation to set (ccw degrees)
	 */
	public void setRotation( float rotation_ )
	{
		rotation = rotation_;
		
		if( physical && physicsBody != null && !physicsLock )
		{
			resolvePhysicsPose();
		}
	}
	
	/**
	 * @return the gameObjectDescriptor
	 */
	@SuppressWarnings("rawtypes")
	public GameObjectDescriptor getGameObjectDescriptor()
	{
		return gameObjectDescriptor;
	}
	
	/**
	 * Marks the object as physical and creates its body in the layer's physics world.
	 * @param bodyType_
	 * @param massKg_
	 * @param isCircle_
	 */
	public void setPhysical( BodyDef.BodyType bodyType_, float massKg_, boolean isCircle_ )
	{
		// The flag is set even if no world exists or initPhysics() returns null, which is why the
		// pose updates also check physicsBody for null.
		physical = true;
		
		if( layer.getPhysicsWorld() != null )
		{
			physicsBody = initPhysics( bodyType_, massKg_, layer.getPhysicsWorld(), isCircle_ );
			
			// deactivate physics until object is being put on stage
			if( physicsBody != null )
			{
				// User data points back to this object so contact callbacks and
				// isPhysicalObjectA() can map a fixture to its GameObject.
				physicsBody.setUserData( this );
				physicsBody.setActive( false );
			}
		}
	}
	
	/**
	 * @return the physicsBody
	 */
	public Body getPhysicsBody()
	{
		return physicsBody;
	}
	
	public void beginPhysicalCollision( GameObject other_, Contact contact_ )
	{
		// for subclasses
	}
	
	public void endPhysicalCollision( GameObject other_, Contact contact_ )
	{
		// for subclasses
	}
	
	protected boolean isPhysicalObjectA( Contact contact_ )
	{
		// Box2D does not fix which body is A in a contact, so a subclass uses this to tell its own
		// fixture from the other one.
		return this == contact_.getFixtureA().getBody().getUserData();
	}
	
	/**
	 * Initialize physics of the object if it's needed.
	 * Implement only if you need a rigid body set.
	 * 
	 * @param massKg_ Body's mass in kg, if you're unsure leave 1.0 for starters, units/cm2 should be the same for typical densities (solid)
	 * @param physicsWorld_
	 * @return Box2D Body
	 */
	protected Body initPhysics( BodyDef.BodyType bodyType_, float massKg_, PhysicsWorld physicsWorld_, boolean isCircle_ )
	{
		// Default is no body; subclasses that want rigid-body physics override this and return a
		// body created in the given world.
		return null;
	}
	
	/** 
	 * Init is called after get this object from the pool.<br />
	 * Replacing constructor with this method results in better garbage collection performance.<br />
	 * Any object property needs to be set here, unless it's impossible.
	 */
	public void init( float x_, boolean isUpperFloor_ )
	{
		// Reset here because pooled instances keep their old lifetime otherwise, and debugUpdate()
		// would report objects as not freed.
		debugLifeTime = 0;
		isUpperFloor = isUpperFloor_;
		
		// reset physics
		if( physical && getPhysicsBody() != null )
		{
			getPhysicsBody().setActive( true );
		}
		
		// The upper floor starts at y 0; the lower floor starts at y -5.3125.
		if( isUpperFloor_ )
		{
			setPosition( x_, 0 );
		}
		else
		{
			// Position is set after the body is activated, so the body is moved to the new pose
			// when it goes live.
			setPosition( x_, 5.3125f * -1);
		}
	}
	
	/**
	 * Check collision between others' bounding box, swept back along the moved vector,
	 * and this object's collision rectangle.
	 * @param otherBoundingRect_
	 * @param movedVector_ moved vector of the other object
	 */
	public boolean isCollision( Rectangle otherBoundingRect_, Vector2 movedVector_ ){
		// Sweeps the other box back by movedVector_ and merges it with its current box, so a fast mover
		// can't pass through a thin object in one frame. For example, a box at x=10 with movedVector_.x=2
		// covers x 8..10+width.
		tempRectangle.set( otherBoundingRect_ );
		tempRectangle.setPosition( tempRectangle.getX() - movedVector_.x, tempRectangle.getY() - movedVector_.y );
		tempRectangle.merge( otherBoundingRect_ );
		// Disabled objects never report a collision, even if the rectangles overlap.
		return tempRectangle.overlaps( getCollisionBoundingRect() ) && isEnabled();
	}
	
	/**
	 * Usually player shouldn't collide with non-centered objects (debugs, backgrounds ...)
	 */
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
	{
		return playerCollisionReactions;
	}
	
	/**
	 * Most of the objects shouldn't collide with enemies
	 */
	public void hasEnemyCollision()
	{
		// implement it in subclass (like in barriers)
	}
	
	/**
	 * @return the collision bounding rectangle
	 */
	public Rectangle getCollisionBoundingRect()
	{
		return collisionBoundingRect;
	}
	
	private float debugLifeTime = 0; // object life time
	protected boolean debugFree = true;
	
	public void debugUpdate()
	{
		// Uses raw delta, so time scaling does not change this 15 second threshold.
		debugLifeTime += Gdx.graphics.getRawDeltaTime();
		
		if( debugLifeTime > 15 && !isNonFreeable() && debugFree )
		{
			Gdx.app.error( TAG, "gameObject is not freed! (" + getClass().getName() + ")" );
		}
	}

	/** 
	 * This method is being called each frame, implement logic here.
	 */
	public void update()
	{
		if( hasPhysicalDimension )
		{
			// object is off screen to dispose
			if ( getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() + removeDelay < game.getCamera().position.x - game.getCamera().viewportWidth / 2 )
			{
				free();
			}
		}
		
		// Free objects go quiet in the physics world right away, not when the pool takes them
		// back.
		if( isFree() && physical && physicsBody != null )
		{
			physicsBody.setActive( false );
		}
		
		// Static bodies never move, so only dynamic or kinematic bodies drive the object's pose.
		if( isEnabled() && physicsBody != null && physicsBody.getType() != BodyDef.BodyType.StaticBody && physicsBody.isActive() )
		{
			physicsLock = true;
			setPoseFromPhysics( physicsBody.getPosition().x, physicsBody.getPosition().y, physicsBody.getAngle() * MathUtils.radiansToDegrees );
			physicsLock = false;
		}
	}
	
	public boolean isNonFreeable()
	{
		return nonFreeable;
	}
	
	public void setNonFreeable( boolean nonFreeable_ )
	{
		nonFreeable = nonFreeable_;
	}

	/** 
	 * Return true if the object is intended to be destroyed
	 */
	@Override
	public boolean isFree() 
	{
		// nonFreeable overrides the free request, so free() alone can't release such objects.
		return freeMe && !nonFreeable;
	}
	
	/**
	 * Signal to the engine that this object should be freed
	 */
	@Override
	public void free()
	{
		freeMe = true;
	}
	
	/**
	 * Overridden from interface, called by the pool.
	 * Resets the free flag and deactivates physics.
	 */
	@Override
	public void removedFromPool()
	{
		// Clears the free flag so the reused instance isn't freed again right after it is taken
		// from the pool.
		freeMe = false;
		
		// disable physics
		if( physical && getPhysicsBody() != null )
		{
			getPhysicsBody().setActive( false );
		}
	}

	/**
	 * Draw the object if it's present on the level.
	 * @param renderOrder int
	 */
	public abstract void draw( final int renderOrder );
	
	/**
	 * @return the height of the frame
	 */
	public abstract float getHeight();
	
	/**
	 * @return the width of the frame
	 */
	public abstract float getWidth();
	
	/**
	 * @return the minDistance
	 */
	public float getMinDistance()
	{
		return minDistance;
	}
	
	/**
	 * Determines if current X meter (on the map) represents the floor.<br />
	 * Mainly used by PlayerController.<br />  
	 * Implement in subclasses.
	 * 
	 * @param meterX_
	 * @return true or false
	 */
	public boolean isFloor( float meterX_ )
	{
		return false;
	}
	
	/**
	 * Get floor level for given X meter (on the map).<br />  
	 * Implement in subclasses.
	 * 
	 * @param meterX_
	 * @return floor level
	 */
	public float getFloorLevel( float meterX_ )
	{
		return 0;
	}

	/**
	 * Determines if current X meter (on the map) represents the ceiling.<br />
	 * Mainly used by PlayerController.<br /> 
	 * Implement in subclasses.
	 * 
	 * @param meterX_
	 * @return true or false
	 */
	public boolean isCeiling( float meterX_ )
	{
		// By default the ceiling test is the same as the floor test.
		return isFloor( meterX_ );
	}
	
	/**
	 * Get ceiling level for given X meter (on the map).<br />
	 * Implement in subclasses.
	 * 
	 * @param meterX_
	 * @return ceiling level
	 */
	public float getCeilingLevel( float meterX_ )
	{
		return 0;
	}
	
	private boolean physicsLock = false;
	private Rectangle tempRectangle = new Rectangle();
	
	private void resolvePhysicsPose()
	{
		final float s = MathUtils.sinDeg( rotation );
		final float c = MathUtils.cosDeg( rotation );
		
		// Offset of the rectangle's center from the origin, turned by the rotation, so the body
		// center follows a rotation around the origin and not around the corner.
		float x = ( getCollisionBoundingRect().getWidth() * 0.5f ) - origin.x;
		float y = ( getCollisionBoundingRect().getHeight() * 0.5f ) - origin.y;
		
		final float xNew = 
			x * c - 
			y * s;
		
		final float yNew = 
			x * s + 
			y * c;
		
		x = xNew + origin.x;
		y = yNew + origin.y;
		
		// map units to physics meters
		physicsBody.setTransform( ( getCollisionBoundingRect().getX() + x ) * PhysicsWorld.WORLD_TO_BOX, ( getCollisionBoundingRect().getY() + y ) * PhysicsWorld.WORLD_TO_BOX, MathUtils.degreesToRadians * rotation );
	}
	
	private void setPoseFromPhysics( float xMeters_, float yMeters_, float rotationDegrees_ )
	{
		// rotate the center offset around the origin
		final float s = MathUtils.sinDeg( rotationDegrees_ );
		final float c = MathUtils.cosDeg( rotationDegrees_ );
		
		// Uses getWidth()/getHeight(), not the collision rectangle that resolvePhysicsPose() uses,
		// so the two only round-trip exactly when those sizes match.
		float x = ( getWidth() * 0.5f ) - origin.x;
		float y = ( getHeight() * 0.5f ) - origin.y;
		
		final float xNew = 
			x * c - 
			y * s;
		
		final float yNew = 
			x * s + 
			y * c;
		
		x = xNew + origin.x;
		y = yNew + origin.y;
		
		// Meters back to game units (times 3), minus the rotated center offset, gives the corner
		// position.
		setPosition( xMeters_ * PhysicsWorld.BOX_TO_WORLD - x, yMeters_ * PhysicsWorld.BOX_TO_WORLD - y );
		setRotation( rotationDegrees_ );
	}

	/**
	 * @return the drawLevels
	 */
	public ArrayList<Integer> getDrawLevels()
	{
		return drawLevels;
	}
	
	/**
	 * Rotation of gameObject affects whole layer's background.<br />
	 * The case when rotating background object affects other background objects is tricky,
	 * should it rotate or not, it's better to set true when exists:<br />
	 * -- Rotated wall and background<br />
	 * Do not set it true, when it doesn't (in some cases is this hard to determine).<br /> 
	 * -- Background is present, but rotating wall not (tetris wall with doors)<br />
	 * 
	 * @return the needsEmptyBackgroundForRotation
	 */
	public boolean isEmptyBackgroundRequired()
	{
		return true;
	}

	/**
	 * @return the isUpperFloor
	 */
	public boolean isUpperFloor()
	{
		return isUpperFloor;
	}
	
	/**
	 * Every game object reports its activation,<br />
	 * this is required for missions and achievements.
	 */
	public void activate()
	{
		game.getGameState().getMissionsManager().gameObjectActivation( this );
		game.getGameState().getAchievementsManager().gameObjectActivation( this );
	}

	public boolean isInSoundRange()
	{
		// The object counts as in range while its x minus 20 units is still behind the player's
		// position.
		return getPosition().x - 20 < layer.getLevel().getPlayController().getPlayerPosition();
	}
	
	public boolean isInBlastRange()
	{
		// Same test as isInSoundRange() with a 30-unit margin.
		return getPosition().x - 30 < layer.getLevel().getPlayController().getPlayerPosition();
	}
}
