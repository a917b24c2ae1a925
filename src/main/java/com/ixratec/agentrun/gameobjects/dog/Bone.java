/*
 * Models a bone hanging from a swinging rope that the player can touch to drop it. The owning
 * BoneCollection calls setAngle every frame, which places the bone at the rope's end around a
 * pivot set in init. A touch calls activate, which turns on the dynamic physics body and reports
 * the cut to the collection. From then on the collection stops calling setAngle, so the bone is no
 * longer positioned by the swing.
 */
package com.ixratec.agentrun.gameobjects.dog;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class Bone extends TouchableSpriteObject
{
    public static final String TAG = Bone.class.getName();
    /**
     * Widens the collision rect: getCollisionBoundingRect adds it to the width, and the
     * constructor sets the x offset to minus half of it (-2.5).
     */
    protected float collisionOversize = 5.0f;

    /**
     * Pivot for setAngle; init sets it to (x, 5.5).
     */
    Vector2 rotationPos = new Vector2();
    /**
     * Change of angle since the previous setAngle call, divided by raw delta times 50; only x is
     * filled.
     */
    Vector2 angleSpeed = new Vector2();
    float ropeLength;
    float lastAngle;
    private BoneCollection collection;

    public Bone(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, BoneCollection collection)
    {
        super(game, layer, gameObjectDescriptor);
        this.collection = collection;

        assetsFolder += "bone/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),assetsFolder + "bone"));
        addAnimation("normal",layer.getLevel().getTextureAtlas(), assetsFolder + "bone",0.2f);
        addAnimation("activated",layer.getLevel().getTextureAtlas(), assetsFolder + "boneActive",0.2f);

        setPhysical(BodyDef.BodyType.DynamicBody,1,false);
        collisionBoundingOffset.x = -collisionOversize*.5f;
    }

    @Override
    public void init(float x, boolean isUpperFloor)
    {
        super.init(x, isUpperFloor);
        rotationPos.set(x, 5.5f);
        setEnabled(true);
        startAnimation("normal",0);
        setRotation(0);
        getPhysicsBody().setAngularVelocity(0);
        getPhysicsBody().setLinearVelocity(0, 0);
        // An inactive body keeps the bone hanging until activate re-enables it.
        getPhysicsBody().setActive(false);
    }

    @Override
    public void update()
    {
        super.update();

        if (isTouchCollision())
        {
            tutorial.dismissTutorial();
            activate();
        }
    }

    @Override
    public void activate()
    {
        super.activate();
        getPhysicsBody().setActive(true);
        // The collection then stops calling setAngle and plays the cut effects on the first
        // transition only.
        collection.setCutLoose(true);
        startAnimation("activated",0);
    }

    @Override
    public Rectangle getCollisionBoundingRect()
    {
        Rectangle result = super.getCollisionBoundingRect();
        result.setWidth(getWidth() + collisionOversize);
        return result;
    }

    /** Sets the rotation angle in degrees
     * */
    public void setAngle(float angle)
    {
        // Example: the angle goes from 2 to 3 over a raw delta of 0.02 s, giving 1/(0.02*50) = 1.
        angleSpeed.set((angle - lastAngle)/(Gdx.graphics.getRawDeltaTime()*50),0);
        lastAngle = angle;
        // Distance from the pivot to the bone: the rope length plus the bone height, minus a 0.3
        // overlap.
        float ceilingDistance = ropeLength + getHeight()-0.3f;

        float posAngle = angle+180;
        float s = MathUtils.sinDeg(posAngle);
        float c = MathUtils.cosDeg(posAngle);

        float posX = getWidth()/2;
        // Rotates the point (width/2, ceilingDistance) by angle+180. At angle 0, s=0 and c=-1,
        // giving (-width/2, -ceilingDistance), so the bone sits half its width left of the pivot
        // and fully below it.
        float xNew = posX*c - ceilingDistance*s;
        float yNew = posX*s + ceilingDistance*c;

        setPosition(rotationPos.x+xNew,rotationPos.y+yNew);
        setRotation(angle);
    }

    public void setRopeLength(float ropeLength)
    {
        this.ropeLength = ropeLength;
    }

    @Override
    public boolean isEmptyBackgroundRequired()
    {
        return false;
    }
}
