/*
 * Combines a door frame and a RadioactiveDoor into one collection that moves, opens and collides
 * as a unit. The constructor builds the frame, then the door, then gives the frame a static
 * physics body. Whenever the collection is moved, the door and frame are moved to the same
 * coordinates. A player collision opens a closed door only if it is set to open automatically. An
 * enemy collision or activation opens a closed door regardless of that setting.
 */
package com.ixratec.agentrun.gameobjects.radioactiveArea;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class RadioactiveDoorCollection extends GameObjectsCollection
{
    public static final String TAG = RadioactiveDoorCollection.class.getName();

    private SpriteObject doorFrame;
    private RadioactiveDoor door;

    public RadioactiveDoorCollection(StuntRun game, Layer layer, GameObjectDescriptor desc,
            String assetsFolder)
    {
        super(game,layer, desc);

        doorFrame = new SpriteObject(game, layer, desc);
        // The frame object carries two sprites, frame and cover; initPhysics reads the frame's
        // sprite at index 0 to get the body width.
        doorFrame.setSprite(
                new AnimatedSprite(layer.getLevel().getTextureAtlas(), this.assetsFolder +
                        assetsFolder + "/frame"), -13);
        doorFrame.setSprite(
                new AnimatedSprite(layer.getLevel().getTextureAtlas(), this.assetsFolder +
                        assetsFolder + "/cover"), 2);

        add(doorFrame);

        // The door is given this collection as its last argument, so it can refer back to the
        // group it belongs to.
        door = new RadioactiveDoor(game,layer, desc,this);
        door.setSprite(
                new AnimatedSprite(layer.getLevel().getTextureAtlas(), this.assetsFolder +
                        assetsFolder + "/door"), -14);
        add(door);

        // Runs the overridden setPosition, which needs both door and doorFrame to exist by now, so
        // the whole group starts at the origin.
        setPosition(0,0);

        minDistance =10;

        //TODO Problem what if we have two doors close to each other?
        doorFrame.setPhysical(BodyDef.BodyType.StaticBody,1,false);

    }

    @Override
    public void init(float position, boolean upper)
    {
        super.init(position,upper);
        // Sends the position that super.init prepared through the setPosition chain, so the door
        // and frame follow the collection.
        setPosition(this.position);
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        door.setPosition(x,y);
        doorFrame.setPosition(x,y);
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
    {
        // Sound plays only when boost is off: with boost active the door opens silently as
        // open(false, false). The inherited collision result is returned either way.
        if(!door.isOpen() && door.isOpensAutomatically())
        {
            open(false, !layer.getLevel().getPlayController().isBoostActivated());
        }
        return super.hasPlayerCollision();
    }

    @Override
    public void hasEnemyCollision() {
        super.hasEnemyCollision();
        // Unlike a player collision, an enemy collision opens any closed door, whatever its
        // automatic setting.
        if(!door.isOpen())
        {
            open(false, !layer.getLevel().getPlayController().isBoostActivated());
        }
    }

    @Override
    public void activate() {
        super.activate();
        // Activation opens the door without breaking it and without sound.
        open(false,false);
    }

    public void open(boolean isBroken, boolean playSound)
    {
        door.open(isBroken,playSound);
    }

    public void close()
    {
        door.close();
    }


    /**
     * Builds a single box body for the whole door, used for collisions with the player and
     * enemies.
     */
    @Override
    protected Body initPhysics(BodyDef.BodyType type, float density, PhysicsWorld physicsWorld, boolean upper) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;

        Body body = physicsWorld.createBody(bodyDef);

        //physics body for collision with player and enemies
        PolygonShape shape = new PolygonShape();

        //TODO physic objects are too big? shapes are too big?
        shape.setAsBox(
                doorFrame.getSprites().get(0).getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX,
                getCollisionBoundingRect().getHeight() * 0.5f * PhysicsWorld.WORLD_TO_BOX);

        body.createFixture(shape,density);
        // The fixture keeps its own copy of the shape, and the native PolygonShape must be
        // disposed by hand.
        shape.dispose();
        // With the collection as user data, contacts on this body resolve to the collection rather
        // than to the frame or door.
        body.setUserData(this);

        return body;
    }

    public void setOpensAutomatically(boolean opensAutomatically)
    {
        door.setOpensAutomatically(opensAutomatically);
    }
}
