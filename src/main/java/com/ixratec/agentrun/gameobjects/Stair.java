/*
 * Models a touch-toggled staircase of nine steps. Each new touch flips it between extended and
 * retracted, switches its static Box2D body of per-step boxes on or off, and starts a staggered
 * step animation with a sound per step. The step sprites live in their own list next to the
 * inherited sprite and are drawn after it. While activated, isFloor and getFloorLevel give the
 * walking height as whole steps over the collision rectangle, which is the fixed width minus
 * SAFE_WIDTH. init resets all steps to retracted.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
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

public class Stair extends TouchableSpriteObject {
    public static final String TAG = Stair.class.getName();

    protected final int ACTIVATE_DOWNSTAIRS_DISTANCE = 6;
    /**
     * Width in world units at the right end that is left out of the collision and touch rectangles
     * and of the step spacing.
     */
    protected final int SAFE_WIDTH = 2;

    protected float stepWidth = 0f;
    protected float stepHeight = 0f;
    protected int numSteps = 9;

    protected Vector2 tmpVector2 = new Vector2();

    protected boolean activated = false;

    protected float stepAnimationDelay = 0.1f;

    /**
     * Per-step flags for an animation still waiting for its delay; moveOut and moveIn set them,
     * and update clears each one when step i starts.
     */
    protected boolean moveOut[] = new boolean[numSteps];
    protected boolean moveIn[] = new boolean[numSteps];
    protected float animationTime = 0f;

    protected List<AnimatedSprite> steps = new ArrayList<AnimatedSprite>();

    protected SoundWrapper sound = new SoundWrapper();

    /**
     * Id of the touch that last toggled the stair; a toggle needs a different id, so one held
     * touch flips it only once.
     */
    protected int touchId = 0;

    public Stair(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        minDistance = 10f;

        assetsFolder = assetsFolder + "stairs/";

        // Uses the fixed getWidth and getHeight: (5.53125 - 0.78125) / 9 ≈ 0.528 high and
        // (10.03125 - 2) / 9 ≈ 0.892 wide per step.
        stepHeight = (getHeight()-0.78125f) / numSteps;
        stepWidth = (getWidth() - SAFE_WIDTH) / numSteps;
        for (int i = 0; i < numSteps; ++i) {
            // Each step starts on a still deactivated frame and gets an activate animation at 0.1
            // s per frame.
            steps.add(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "stairsDeactivated", "deactivated", 0f));
            steps.get(i).addAnimation("activate", layer.getLevel().getTextureAtlas(), assetsFolder + "stairs", 0.1f);
        }

        setPhysical(BodyDef.BodyType.StaticBody, 0f, false);

        activated = false;

        sound.setSound(game.getAssetManager().get("sounds/stairs/activate.wav", Sound.class));
        sound.setRandomPitch(0.97f, 1.03f);
    }

    @Override
    public void init(float startX, boolean floor) {
        // The floor argument is ignored; false is passed to the parent.
        super.init(startX, false);
        touchId = 0;

        for (int i = 0; i < numSteps; ++i) {
            steps.get(i).setPose("deactivated");
            // Steps are laid out diagonally: step i is shifted by i step widths from startX and by
            // i step heights from a base of -5.3125.
            steps.get(i).setPosition(stepWidth * i + startX, -5.3125f + i * stepHeight);
            moveOut[i] = false;
            moveIn[i] = false;
        }
        // The body stays inactive, so nothing collides with the stair until it is touched.
        getPhysicsBody().setActive(false);
        activated = false;

        // The tutorial stroke runs at the horizontal center of the touch rectangle, from its full
        // height to 2.5.
        tutorial.setTutorialStrokeFrom(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight());
        tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth() * 0.5f, 2.5f);
    }

    @Override
    public boolean isFloor(float xPos) {
        // whether the given x position lies on the activated stair
        return activated && (xPos > getCollisionBoundingRect().getX() && xPos < getCollisionBoundingRect().getX()+getCollisionBoundingRect().getWidth()+0.1875f);
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public float getFloorLevel(float xPos) {
        // get floor level at given x position
        float localX = xPos-getCollisionBoundingRect().getX();
        // Past the right edge, the top of all nine steps is used. Otherwise the step count is
        // localX / stepWidth rounded to the nearest whole step. For example, localX 2.0 gives 2.24
        // + 0.5, cast to 2, so the level is 2 × 0.528 ≈ 1.06 above the rectangle bottom plus
        // FLOOR_PLAYER_OFFSET.
        if (localX > getCollisionBoundingRect().getWidth()) {
            return getCollisionBoundingRect().getY()+numSteps*stepHeight+Configuration.FLOOR_PLAYER_OFFSET;
        } else {
            return getCollisionBoundingRect().getY()+Configuration.FLOOR_PLAYER_OFFSET+(int)(localX/stepWidth+0.5f)*stepHeight;
        }
    }

    @Override
    protected Body initPhysics(final BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circle) {
        // Create our body definition
        final BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = bodyType;

        // Create our rigid body for this body
        Body body = physicsWorld.createBody(groundBodyDef);

        // One box fixture per step, centered relative to the body center: step i sits i step
        // widths right of the left edge and 0.5 plus i step heights above the bottom, all scaled
        // by WORLD_TO_BOX.
        for (int i=0; i < numSteps; ++i) {
            PolygonShape box = new PolygonShape();
            tmpVector2.set((-getCollisionBoundingRect().getWidth()*0.5f+stepWidth*0.5f+stepWidth*i)*PhysicsWorld.WORLD_TO_BOX,
                    (-getCollisionBoundingRect().getHeight()*0.5f+0.5f+stepHeight*0.5f+stepHeight*i)*PhysicsWorld.WORLD_TO_BOX);
            box.setAsBox(stepWidth * 0.5f * PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector2, 0f);

            if (bodyType == BodyDef.BodyType.StaticBody) {
                // Static bodies get zero density, whatever was passed.
                density = 0f;
            }

            // Unlike the parent version, no collision filter is set on these fixtures.
            body.createFixture(box, density);

            box.dispose();
        }

        return body;
    }

    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);

        beginFlashShader();
        if (visible) {
            // draw sprites
            if (renderLevelToSpriteIndexMap.get(renderLevel) != null) {
                for (int i = 0; i < numSteps; ++i) {
                    steps.get(i).draw(game.getSpriteBatch());
                }
            }
        }
        endFlashShader();
    }

    @Override
    public void update() {
        super.update();

        // Time since the last moveOut or moveIn call drives the stagger.
        animationTime += Gdx.graphics.getRawDeltaTime();
        for (int i = 0; i < numSteps; ++i) {
            // Step i starts 0.1 s × i after the toggle, so the last of nine starts at 0.8 s.
            // Extending plays activate with mode 0 and retracting with mode 2, each with a sound.
            if (moveOut[i] && animationTime >= stepAnimationDelay*i) {
                moveOut[i] = false;
                steps.get(i).startAnimation("activate", 0);
                game.getSoundManager().playSound(sound);
            }
            if (moveIn[i] && animationTime >= stepAnimationDelay*i) {
                moveIn[i] = false;
                steps.get(i).startAnimation("activate", 2);
                game.getSoundManager().playSound(sound);
            }
            steps.get(i).update();
        }

        // A touch on the stair flips the state only when its id differs from the one that last
        // flipped it. Activating also calls activate() and dismisses the tutorial; deactivating
        // does neither.
        if (isTouchCollision() && !activated && touchId != layer.getLevel().getGestureProcessor().getTouchId()) {
            activated = true;
            getPhysicsBody().setActive(true);
            flash();
            moveOut();
            activate();
            tutorial.dismissTutorial();
            touchId = layer.getLevel().getGestureProcessor().getTouchId();
        } else if (isTouchCollision() && activated && touchId != layer.getLevel().getGestureProcessor().getTouchId()) {
            activated = false;
            getPhysicsBody().setActive(false);
            flash();
            moveIn();
            touchId = layer.getLevel().getGestureProcessor().getTouchId();
        }
    }

    protected void moveOut() {
        // Resetting the timer and clearing the opposite flags cancels any steps still pending from
        // the reverse movement.
        animationTime = 0f;
        for (int i = 0; i < numSteps; ++i) {
            moveOut[i] = true;
            moveIn[i] = false;
        }
    }

    protected void moveIn() {
        animationTime = 0f;
        for (int i = 0; i < numSteps; ++i) {
            moveIn[i] = true;
            moveOut[i] = false;
        }
    }

    @Override
    public float getWidth() {
        // Fixed size that does not depend on the sprite, so it can be used during construction.
        return 10.03125f;
    }

    @Override
    public float getHeight() {
        return 5.53125f;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Built once from the position; unlike the parent, it ignores sprites, offset and
        // rotation.
        if (!collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(getPosition().x, getPosition().y, getWidth()-SAFE_WIDTH, getHeight());
        }
        return collisionBoundingRect;
    }

    @Override
    public Rectangle getTouchBoundingRect() {
        // get bounding box for touch events -> extend the physics body bounding box
        if (!touchBoundingInitialized) {
            touchBoundingInitialized = true;
            touchBoundingRect.set(getPosition().x, getPosition().y, getWidth()-SAFE_WIDTH, getHeight());

            // Grows the rectangle by touchOversize on each side; for example, an oversize of 1 in
            // x adds 1 on the left and 2 to the width.
            touchBoundingRect.set(touchBoundingRect.getX() - touchOversize.x, touchBoundingRect.getY() - touchOversize.y, touchBoundingRect.getWidth() + touchOversize.x * 2, touchBoundingRect.getHeight() + touchOversize.y * 2);
        }
        return touchBoundingRect;
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_TOUCH;
    }
}
