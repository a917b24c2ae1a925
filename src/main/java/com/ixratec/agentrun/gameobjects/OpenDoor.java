/*
 * Builds a static open doorway from two sprites, the door and a cover on render level 6, plus a
 * single box fixture. The box is as wide as the first sprite and as tall as the collision
 * rectangle. The body keeps a reference to this object as its user data.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class OpenDoor extends SpriteObject {

    public OpenDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "openDoor/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "door"));
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "cover"), 6);
        // The real position is applied later; the sprites start at the origin.
        setPosition(0.0f, 0.0f);

        // Static body; Box2D gives static bodies no mass whatever the density passed here.
        setPhysical(BodyDef.BodyType.StaticBody, 1.0f, false);
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circle) {
        // Create physic world body.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        Body body = physicsWorld.createBody(bodyDef);

        PolygonShape polygonShape = new PolygonShape();
        // Width comes from sprite 0, the door, but height comes from the collision rectangle, so
        // the box can differ from either sprite.
        polygonShape.setAsBox(sprites.get(0).getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX,
                              getCollisionBoundingRect().getHeight() * 0.5f * PhysicsWorld.WORLD_TO_BOX);
        body.createFixture(polygonShape, density);
        polygonShape.dispose();

        // Lets code that receives the Box2D body, such as contact handling, get back to this door.
        body.setUserData(this);
        return body;
    }
}
