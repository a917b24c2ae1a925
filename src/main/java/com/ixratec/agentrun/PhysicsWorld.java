/*
 * Wraps a Box2D world that has downward gravity of 10 and a PhysicsContactListener. It steps the
 * world at a fixed 1/60 s rate, optionally draws its debug view, and creates bodies in it.
 */
package com.ixratec.agentrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;

public class PhysicsWorld {
	
	public static final String TAG = PhysicsWorld.class.getName();
	
    /**
     * Box2D fixtures that share the same negative group index never collide with each other, so
     * coins, drones or dynamic objects pass through others of their kind.
     */
    public static final int COLLISION_GROUP_COINS = -1;
    public static final int COLLISION_GROUP_DRONES = -2;
    public static final int COLLISION_GROUP_DYN_OBJECTS = -3;

    private Box2DDebugRenderer debugRenderer = new Box2DDebugRenderer();
	private float fixedDeltaTime = 1.0f/60;
	private float accumulatedDeltaTime = 0;
	
	/**
	 * One Box2D unit equals three world units, and draw scales the camera matrix by BOX_TO_WORLD.
	 */
	public static final float WORLD_TO_BOX = 1.0f/3;
	public static final float BOX_TO_WORLD = 3.0f;
	boolean debugDraw = false; 
	
	private World world;
	private PhysicsContactListener contactListener;
	
	public PhysicsWorld() {
		world = new World(new Vector2(0.0f, -10.0f), true);
		contactListener = new PhysicsContactListener();
		world.setContactListener(contactListener);
	}
	
	/**
	 * Update the physics world in fixed time intervals regardless of the frame rate.
	 */
	public void update(){
		accumulatedDeltaTime += Gdx.graphics.getRawDeltaTime();
		// Leftover time carries over to the next frame: a 0.04 s frame runs two 1/60 s steps and
		// keeps about 0.0067 s.
		while(accumulatedDeltaTime >= fixedDeltaTime){
			accumulatedDeltaTime -= fixedDeltaTime;
			world.step(fixedDeltaTime, 6, 2);
		}
	}
	
	public void draw(OrthographicCamera camera){
		if(debugDraw){
			// Matrix4.scl scales camera.combined itself, not a copy.
			debugRenderer.render(world, camera.combined.scl(BOX_TO_WORLD));
        }
	}
	
	public Body createBody(BodyDef bodyDef) {
		return world.createBody(bodyDef);
	}
	
    public World getBox2DWorld() {
    	return world;
    }
}
