/*
 * Builds a decorative staircase whose visible steps, physics fixtures and walkable floor height
 * all come from one step grid of numSteps equal boxes spread over the object's fixed width and
 * height. The constructor derives the step size and creates one step sprite per step. init places
 * the sprites, initPhysics gives the static body one box fixture per step, and isFloor with
 * getFloorLevel give the player the height of the step under a given x. The downstairs flag
 * mirrors the grid so that the highest step is on the left instead of the right, and every method
 * branches on it.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.NonInteractableStairDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;
import java.util.List;

public class NonInteractableStair extends SpriteObject {
    public static final String TAG = NonInteractableStair.class.getName();

    // ----- CONSTANTS -----
    protected final int SAFE_WIDTH = 0;

    // ----- MEMBERS -----
    /** The width of a single step. */
    protected float stepWidth = 0;
    /** The height of a single step. */
    protected float stepHeight = 0;
    /** The number of steps. */
    protected int numSteps = 9;
    /** Help vector for creating fixture. */
    protected Vector2 tmpVector2 = new Vector2();
    /** List of steps. */
    protected List<AnimatedSprite> steps = new ArrayList<AnimatedSprite>();
    /** True, if the stair goes down. */
    protected boolean downstairs;

    public NonInteractableStair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        // Reads the direction from the descriptor, which must be a NonInteractableStairDescriptor,
        // or the cast throws ClassCastException.
        this(game, layer, gameObjectDescriptor, ((NonInteractableStairDescriptor) gameObjectDescriptor).isCreatingDownstairs());
    }

    public NonInteractableStair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor,
                                boolean isCreatingDownstairs) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "nonInteractableStair/";

        setSingleRenderLevel(-1);

        // Init object data.
        minDistance = 10.0f;

        // Compute dimension of step.
        stepHeight = (getHeight() - 1.25f) / numSteps;
        // 8 / 9 ≈ 0.889 units per step.
        stepWidth = (getWidth() - SAFE_WIDTH) / numSteps;
        // Create visual contents.
        for (int i = 0; i < numSteps; i++) {
            // Every step is the same "stair" sprite; only init's positions make them a staircase.
            steps.add(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stair", "stair", 0.0f));
        }

        // Physical parts of the stair.
        downstairs = isCreatingDownstairs;

        // The step sizes and downstairs are assigned above, before this call, and initPhysics
        // reads all of them.
        setPhysical(BodyDef.BodyType.StaticBody, 0.0f, false);
    }

    @Override
    public float getHeight() {
        return 115 / 16.0f;
    }

    @Override
    public float getWidth() {
        return 128 / 16.0f;
    }

    @Override
    public void init(float x, boolean creatingUpperFloor) {
        // The upper-floor flag is ignored and false is always passed on, so this stair is set up
        // at the base level.
        super.init(x, false);

        for (int i = 0; i < numSteps; i++) {
            float xStep = x + (stepWidth * i);
            float yStep;
            if (downstairs) {
                // Downstairs the heights run in reverse: step 0, on the left, gets the top height
                // -5.3125 + 8 · 0.6597 ≈ -0.035, and step 8 sits at -5.3125.
                yStep = -5.3125f + ((numSteps - 1 - i) * stepHeight);
            } else { // Stair from first to last.
                yStep = -5.3125f + (i * stepHeight);
            }
            steps.get(i).setPosition(xStep, yStep);
        }
        // Turns the step fixtures back on each time the stair is placed.
        getPhysicsBody().setActive(true);
    }

    @Override
    public boolean isFloor(float xPlayer) {
        if (downstairs) {
            // Downstairs the walkable range reaches 13/16 of a unit before the left edge, where
            // getFloorLevel reports the top height.
            return (xPlayer > getCollisionBoundingRect().getX() - 13.0f / 16.0f &&
                    xPlayer < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth());
        } else {
            // Upstairs it reaches 3/16 of a unit past the right edge instead, the side of the top
            // step.
            return (xPlayer > getCollisionBoundingRect().getX() &&
                    xPlayer < getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() + 3.0f/16.0f);
        }
    }

    @Override
    public float getFloorLevel(float xPlayer) {
        // The x distance from the stair's left edge picks the step; values outside 0..width are
        // the approach zone isFloor allows.
        float xReference = xPlayer - getCollisionBoundingRect().getX();

        if (downstairs) {
            if (xReference < 0.0f) {
                // Left of a downstairs stair the floor is the top of all steps: y + 9 · 0.6597 = y
                // + 5.9375, plus the player offset.
                return getCollisionBoundingRect().getY() + numSteps * stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
            } else {
                float length = getCollisionBoundingRect().getWidth() - xReference;
                // Measured from the right edge and rounded to the nearest step count: at
                // xReference 6 the length is 2, 2 / 0.889 + 0.5 = 2.75, truncated to 2, so the
                // floor is 2 · 0.6597 ≈ 1.32 above y.
                return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + (int) ((length / stepWidth) + 0.5f) * stepHeight;
            }

        } else {
            if (xReference > getCollisionBoundingRect().getWidth()) {
                return getCollisionBoundingRect().getY() + numSteps * stepHeight + Configuration.FLOOR_PLAYER_OFFSET;
            } else {
                // Same rounding from the left edge: at xReference 2, 2 / 0.889 + 0.5 = 2.75
                // becomes 2 steps, so about 1.32 above y.
                return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET + (int) ((xReference / stepWidth) + 0.5f) * stepHeight;
            }
        }
    }

    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld,
                               boolean circle) {
        // Create physic world body.
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        Body body = physicsWorld.createBody(bodyDef);

        // One box fixture per step, scaled to physics world units.
        for (int i = 0; i < numSteps; i++) {
            PolygonShape polygonShape = new PolygonShape();
            if (downstairs) { // Stair from last to first.
                // Fixture centres are relative to the body centre: step 0 sits at x = -4 + 0.444 ≈
                // -3.556, and each later step moves right by one stepWidth.
                tmpVector2.set((-getCollisionBoundingRect().getWidth() * 0.5f + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX,
                               (-getCollisionBoundingRect().getHeight() * 0.5f + 0.5f + stepHeight * 0.5f + stepHeight * (numSteps - 1 - i)) * PhysicsWorld.WORLD_TO_BOX);
            } else { // Stair from first to last.
                tmpVector2.set((-getCollisionBoundingRect().getWidth() * 0.5f + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX,
                               (-getCollisionBoundingRect().getHeight() * 0.5f + 0.5f + stepHeight * 0.5f + stepHeight * i) * PhysicsWorld.WORLD_TO_BOX);
            }
            polygonShape.setAsBox(stepWidth * 0.5f * PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0.0f);
            if (bodyType == BodyDef.BodyType.StaticBody) {
                // A static body gets zero density whatever the caller passed.
                density = 0.0f;
            }
            body.createFixture(polygonShape, density);
            // The fixture holds its own copy of the shape in Box2D, so the native shape can be
            // freed right away.
            polygonShape.dispose();
        }

        return body;
    }

    @Override
    public void draw(int renderLevel) {
        // Nothing is drawn unless this render level has an entry in the level map.
        if (visible && renderLevelToSpriteIndexMap.get(renderLevel) != null) {
            if (downstairs) { // Stair from last to first.
                // In both branches the lowest step is drawn first and the highest last, so higher
                // steps overlap lower ones.
                for(int i = numSteps - 1; i >= 0; i--) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            } else { // Stair from first to last.
                for(int i = 0; i < numSteps; i++) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            }
        }
        if (debugDraw) {
            drawDebug();
        }
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // The rectangle is taken from the position on the first call and returned unchanged while
        // the initialized flag stays set.
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth() - SAFE_WIDTH, getHeight());
        }
        return collisionBoundingRect;
    }
}
