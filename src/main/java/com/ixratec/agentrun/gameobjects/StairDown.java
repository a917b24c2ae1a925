/*
 * Models a nine-step staircase that stays inert until the player comes near; it then animates its
 * steps out one after another and enables its physics body so the player can descend it. The
 * constructor splits the object's fixed size into equal steps and creates one sprite per step.
 * initPhysics builds one box fixture per step, stepping down from left to right. init resets
 * poses, positions and pending flags and turns the body off. update polls the player each frame to
 * trigger activation and starts each step's animation after a delay that grows with its index.
 * isFloor and getFloorLevel expose the stepped surface.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;
import java.util.List;

public class StairDown extends SpriteObject {
    public static final String TAG = StairDown.class.getName();

    /**
     * Horizontal distance before the stair's x at which the player's x triggers activation.
     */
    protected final int ACTIVATE_DOWNSTAIRS_DISTANCE = 6;
    /**
     * Width not covered by steps; the collision rect is likewise getWidth minus 2.
     */
    protected final int SAFE_WIDTH = 2;

    protected float stepWidth;
    protected float stepHeight;
    protected int numSteps;
    protected Vector2 tmpVector2;
    protected boolean activated;
    protected float stepAnimationDelay;
    /**
     * Per-step pending-animation flags: moveOut or moveIn sets all of them, and update clears each
     * one once that step's delay has elapsed.
     */
    protected boolean[] moveOut;
    protected boolean[] moveIn;
    protected float animationTime;

    protected List<AnimatedSprite> steps;

    protected SoundWrapper sound;


    public StairDown(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        stepWidth = 0;
        stepHeight = 0;
        numSteps = 9;
        tmpVector2 = new Vector2();
        activated = false;
        stepAnimationDelay = 0.1f;
        moveOut = new boolean[numSteps];
        moveIn = new boolean[numSteps];
        animationTime = 0;
        steps = new ArrayList<AnimatedSprite>();
        sound = new SoundWrapper();


        minDistance = 10.0f;

        assetsFolder += "stairsDown/";

        // With the fixed size, stepHeight = (5.53125 - 0.78125) / 9 ≈ 0.528 and stepWidth =
        // (10.03125 - 2) / 9 ≈ 0.892.
        stepHeight = (getHeight()- 0.78125f)/numSteps;
        stepWidth = (getWidth()-SAFE_WIDTH)/numSteps;

        for (int i=0; i<numSteps; i++) {
            steps.add(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDownDeactivated", "deactivated", 0.0f));
            steps.get(i).addAnimation("activate", layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDown", 0.1f);
        }

        setPhysical(BodyDef.BodyType.StaticBody, 0, false);
        activated = false;

        sound.setSound(game.getAssetManager().get("sounds/stairsDown/activate.wav", Sound.class));
        sound.setRandomPitch(0.97f, 1.03f);
    }
    
    // overwrite init, we have to deactivate our physic body manually
    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, false);

        for (int i=0; i<numSteps; i++) {
            steps.get(i).setPose("deactivated");
            // Step i sits i step widths to the right, and its height counts down from the top.
            // Step 0 is at -5.3125 + 8 * stepHeight and step 8 at -5.3125.
            steps.get(i).setPosition(x + stepWidth * i, -5.3125f + (numSteps-1-i)*stepHeight);
            moveOut[i] = false;
            moveIn[i] = false;
        }

        // The body stays off, so nothing collides with the stairs until update activates them.
        getPhysicsBody().setActive(false);
        activated = false;
    }
    
    // the stairs only act as floor once they are activated
    @Override
    public boolean isFloor(float xPos) {
        // Only counts as floor while activated; the 13/16 margin lets an xPos a little left of
        // the stair's x still count.
        return activated && xPos > getCollisionBoundingRect().getX() - 13/16f &&
                xPos < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth();
    }
    
    public boolean isActivated() {
        return activated;
    }

    @Override
    public float getFloorLevel(float x) {
        float relX = x - getCollisionBoundingRect().getX();
        if (relX < 0) {
            // Left of the rect the surface is the top of the stair: all nine steps plus the 13/16
            // offset.
            return getCollisionBoundingRect().getY() + numSteps * stepHeight + 13.0f/16.0f;
        }
        // Counts the steps between x and the right edge, rounded to the nearest whole step. With
        // relX 0.2: (8.03125 - 0.2) / 0.892 + 0.5 ≈ 9.28, which truncates to 9 steps of height.
        return getCollisionBoundingRect().getY() + 13.0f/16.0f + (int)((getCollisionBoundingRect().getWidth()-relX)/stepWidth+0.5f)*stepHeight;
    }
    
    protected Body initPhysics(BodyDef.BodyType bodyType, float mass, PhysicsWorld physicsWorld, boolean circle) {
        // we have to hand crack our physics shape here
        
        BodyDef def = new BodyDef();
        def.type = bodyType;
        Body body = physicsWorld.createBody(def);
        
        for (int i=0; i<numSteps; i++) {
            PolygonShape box = new PolygonShape();
            // Offsets are relative to the body centre. x moves right by i steps from the left
            // edge, y rises by (numSteps-1-i) steps above a 0.5 base, so fixture 0 is highest.
            // Both are scaled to Box2D units.
            tmpVector2.set((-getCollisionBoundingRect().getWidth()*0.5f + stepWidth*0.5f + stepWidth*i) * PhysicsWorld.WORLD_TO_BOX,
                    ( (-getCollisionBoundingRect().getHeight()*0.5f + 0.5f + stepHeight*0.5f + stepHeight*(numSteps-1-i)) ) * PhysicsWorld.WORLD_TO_BOX);
            // setAsBox takes half extents, hence the 0.5 factors.
            box.setAsBox(stepWidth*0.5f * PhysicsWorld.WORLD_TO_BOX, stepHeight*0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0);
            
            // correct mass, static bodies get zero mass
            if (bodyType == BodyDef.BodyType.StaticBody) {
                mass = 0;
            }
            
            body.createFixture(box, mass);
            // The fixture keeps its own copy of the shape, so the native shape can be freed right
            // after.
            box.dispose();
        }
        return body;
    }

    @Override
    public void draw(int level) {
        super.draw(level);
        beginFlashShader();

        if (visible && renderLevelToSpriteIndexMap.get(level) != null) {
            // Drawn from the last step to the first, so the higher steps on the left are painted
            // over the lower ones.
            for (int i=numSteps-1; i>=0; --i) {
                steps.get(i).draw(game.getSpriteBatch());
            }
        }

        endFlashShader();
    }

    public void update() {
        super.update();

        animationTime += Gdx.graphics.getRawDeltaTime();
        for (int i=0; i<numSteps; i++) {
            // Step i starts at 0.1 * i seconds after activation; step 8 starts at 0.8 s. Each
            // start plays the sound once.
            if (moveOut[i] && animationTime >= stepAnimationDelay * i) {
                moveOut[i] = false;
                steps.get(i).startAnimation("activate", 0);
                game.getSoundManager().playSound(sound);
            }
            if (moveIn[i] && animationTime >= stepAnimationDelay * i) {
                moveIn[i] = false;
                steps.get(i).startAnimation("activate", 2);
                game.getSoundManager().playSound(sound);
            }
            steps.get(i).update();
        }

        // Fires once: when the player's x is within 6 units before the stair and y is above
        // -4.375. The activated flag blocks repeats until init resets it.
        if (game.getPlayer().getPosition().x >= getPosition().x - ACTIVATE_DOWNSTAIRS_DISTANCE &&
                game.getPlayer().getPosition().y > -4.375f && !activated) {
            activated = true;
            getPhysicsBody().setActive(true);
            moveOut();
        }
    }

    protected void moveOut() {
        animationTime = 0;
        for (int i=0; i<numSteps; ++i) {
            moveOut[i] = true;
            moveIn[i] = false;
        }
    }

    protected void moveIn() {
        animationTime = 0;
        for (int i=0; i<numSteps; i++) {
            moveIn[i] = true;
            moveOut[i] = false;
        }
    }

    @Override
    public float getWidth() {
        return 10.03125f;
    }

    @Override
    public float getHeight() {
        return 5.53125f;
    }
    
    @Override
    public Rectangle getCollisionBoundingRect() {
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            // Built once and cached. Its width of 10.03125 - 2 = 8.03125 equals the total width of
            // the nine steps.
            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth()-2, getHeight());
        }
        return collisionBoundingRect;
    }
}
