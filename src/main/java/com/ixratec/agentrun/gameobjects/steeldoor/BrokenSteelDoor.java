/*
 * Flying door panel thrown when a SteelDoor blows up. It draws one sprite far behind at render
 * level -60 and builds its own dynamic box body, so Box2D moves it after the impulse it is given.
 */
package com.ixratec.agentrun.gameobjects.steeldoor;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BrokenSteelDoor extends SpriteObject {
	
	public BrokenSteelDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorBroken"));
		
		setSingleRenderLevel(-60);
		
		setPhysical(BodyDef.BodyType.DynamicBody, 5.0f, false);
	}

	@Override
	protected Body initPhysics(BodyDef.BodyType bodyType, float mass, PhysicsWorld physicsWorld, boolean isCircle) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		
		Body body = physicsWorld.createBody(bodyDef);

		PolygonShape box = new PolygonShape();
		// Half-extents take the width from the sprite and the height from the collision rect, both
		// scaled from world units into Box2D units.
		box.setAsBox(sprites.get(0).getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX, getCollisionBoundingRect().getHeight() * 0.5f * PhysicsWorld.WORLD_TO_BOX);

		// The mass argument (5 from the constructor) is passed to Box2D as the fixture density.
		Fixture fixture = body.createFixture(box, mass);
		fixture.setFriction(1f);
		
		Filter filter = new Filter();
		filter.groupIndex = PhysicsWorld.COLLISION_GROUP_DYN_OBJECTS;
		fixture.setFilterData(filter);
		
		// Box2D copies the shape into the fixture, so the native shape can be freed right after.
		box.dispose();

		body.setUserData(this);
		
		return body;
	}
}
