/*
 * A door obstacle that the player opens with a rightward stroke, and that bursts open if the
 * player or an enemy reaches it while it is still closed. The constructor checks the atlas once to
 * choose between a two-height asset set and a single full-height set. For each placement, init
 * decides whether the door is full or half height, swaps in the matching prebuilt physics body and
 * closed animation, and forces the bounding rectangles to be rebuilt. The open state is cleared in
 * init and set only in open, which the gesture, player-hit and enemy-hit paths all call.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class Door extends TouchableSpriteObject {

    public static final String TAG = Door.class.getName();

    /**
     * Set by every opening path and cleared only by init, so once the door is open, player
     * collisions get an empty reaction list until it is reused.
     */
    private boolean isOpen = false;
    /**
     * Both bodies are built together in initPhysics; init assigns one of them to physicsBody for
     * each placement.
     */
    protected Body fullDoorPhysics;
    protected Body halfDoorPhysics;
    protected SoundWrapper openDoorSound = new SoundWrapper();
    protected SoundWrapper crashDoorSound = new SoundWrapper();
    /**
     * Set per placement in init: false on the top floor, where the half-height variant is shown.
     */
    protected boolean fullHeight = true;
    /**
     * True when the atlas holds the doorClosedFull region; selects the Full/Half animation names
     * over the plain ones everywhere an animation is started.
     */
    protected boolean twoHeights = false;
    protected PlayerCollisionReaction playerCollisionReaction;

    public Door(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        openDoorSound.setSound(game.getAssetManager().get("sounds/door/openDoor.wav", Sound.class));

        // Must run before the atlas lookups, because every region name below is prefixed with
        // assetsFolder; being protected, subclasses can override it to use another folder.
        initAssetsSubFolder();

        // Looking up this one region decides which asset set the whole door uses; the other
        // regions of that set are loaded without further checks.
        if (layer.getLevel().getTextureAtlas().findRegion(assetsFolder + "doorClosedFull") != null) {
            /** Two heights */
            twoHeights = true;

            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorClosedFull", "closedDoorFull", 0));
            addAnimation("openedDoorFull", layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpenedFull", 0);
            // The cover sprite is registered under the same animation name as the opened
            // full-height frame.
            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpenedCoverFull", "openedDoorFull", 0), 6);

            addAnimation("closedDoorHalf", layer.getLevel().getTextureAtlas(), assetsFolder + "doorClosedHalf", 0);
            addAnimation("openedDoorHalf", layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpenedHalf", 0);
            addAnimation("openedDoorHalf", layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpenedCoverHalf", 0, 6);
        } else {
            /** Only full height */
            twoHeights = false;

            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorClosed", "closedDoor", 0));
            addAnimation("openedDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpened", 0);
            setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorOpenedCover", "openedDoor", 0), 6);
        }

        setPosition(0, 0);
        minDistance = 10;

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);
        // No vertical oversize; the touch rectangle's height is set explicitly to 4.6 in
        // getTouchBoundingRect.
        touchOversize.y = 0;

        setPhysical(BodyDef.BodyType.StaticBody, 1, false);
    }

    protected void initAssetsSubFolder() {
        assetsFolder += "door/";
    }

    @Override
    public void init(float startPosition, boolean upperFloor) {
        // Placements on the top floor get the half-height door.
        if (layer.getActiveSectorGenerator().getFloorGenerator().isTopFloor(startPosition)) {
            fullHeight = false;
        } else {
            fullHeight = true;
        }
        // The matching body is swapped in before super.init runs, so the base initialisation never
        // sees the body from a previous placement.
        if (fullHeight) {
            physicsBody = fullDoorPhysics;
        } else {
            physicsBody = halfDoorPhysics;
        }

        super.init(startPosition, upperFloor);

        // A reused door always starts closed, with the closed animation for its height.
        isOpen = false;
        if (twoHeights) {
            if (fullHeight) {
                startAnimation("closedDoorFull", 0);
            } else {
                startAnimation("closedDoorHalf", 0);
            }
        } else {
            startAnimation("closedDoor", 0);
        }

        // Clearing both flags makes the next calls to getCollisionBoundingRect and
        // getTouchBoundingRect rebuild their rectangles for the new height and position.
        collisionBoundingInitialized = false;
        touchBoundingInitialized = false;

        setPosition(position);

        // Tutorial marks are placed relative to the touch rectangle: with width 3 and height 4.6,
        // the hint offset is (3*0.5-1.5, 4.6*0.5-0.5) = (0, 1.8), and the stroke runs across the
        // full width at height 4.6*0.5-0.7 = 1.6.
        tutorial.setTutorialHintOffset(getTouchBoundingRect().getWidth() * 0.5f - 1.5f, getTouchBoundingRect().getHeight() * 0.5f - 0.5f);
        tutorial.setTutorialStrokeFrom(0, getTouchBoundingRect().getHeight() * 0.5f - 0.7f);
        tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth(), getTouchBoundingRect().getHeight() * 0.5f - 0.7f);
    }

    @Override
    public void update() {
        super.update();

        // A rightward stroke opens a closed door; activate leads to open(false), so the door
        // flashes and plays the open sound.
        if (isTouchRightStroke() && !isOpen) {
            activate();
            tutorial.dismissTutorial();
        }
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // An open door no longer blocks the player. A closed one bursts open as broken, with no
        // flash or sound, and the player gets the stumble reaction.
        if (isOpen) {
            playerCollisionReactions.clear();
        } else {
            open(true);
            playerCollisionReactions.add(playerCollisionReaction);
        }
        return playerCollisionReactions;
    }

    @Override
    public void hasEnemyCollision() {
        // An enemy opens a closed door with the open sound but without a flash.
        super.hasEnemyCollision();
        if (!isOpen) {
            open(false, false);
        }
    }

    private void open(boolean broken) {
        open(broken, true);
    }

    /**
     * When broken is true, both the flash and the sound are skipped, so doFlash only matters when
     * broken is false. Both branches start the same opened animation for the current height.
     */
    private void open(boolean broken, boolean doFlash) {
        isOpen = true;
        if (broken) {
            if (twoHeights) {
                if (fullHeight) {
                    startAnimation("openedDoorFull", 0);
                } else {
                    startAnimation("openedDoorHalf", 0);
                }
            } else {
                startAnimation("openedDoor", 0);
            }
        } else {
            if (doFlash) {
                flash();
            }
            game.getSoundManager().playSound(openDoorSound);
            if (twoHeights) {
                if (fullHeight) {
                    startAnimation("openedDoorFull", 0);
                } else {
                    startAnimation("openedDoorHalf", 0);
                }
            } else {
                startAnimation("openedDoor", 0);
            }
        }
        setPosition(position);
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_RIGHT;
    }

    @Override
    public void activate() {
        super.activate();
        open(false);
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Narrows the rectangle to a 1.5-wide strip whose offset is two units short of the base
        // width: a base width of 4 gives offset 2, so the strip covers x+2 to x+3.5. The height is
        // the first sprite's height, halved for a half-height door.
        if (!collisionBoundingInitialized) {
            super.getCollisionBoundingRect();
            collisionBoundingOffset.x = collisionBoundingRect.getWidth() - 2;
            collisionBoundingRect.setWidth(1.5f);
            if (fullHeight) {
                collisionBoundingRect.setHeight(sprites.get(0).getHeight());
            } else {
                collisionBoundingRect.setHeight(sprites.get(0).getHeight() / 2.0f);
            }
        }
        return collisionBoundingRect;
    }

    @Override
    public Rectangle getTouchBoundingRect() {
        // Starts at the first sprite's left edge minus touchOversize.x and spans the sprite width
        // plus the oversize on both sides; the height is fixed at 4.6 whatever the door height.
        if (sprites.size() >= 1 && !touchBoundingInitialized) {
            super.getTouchBoundingRect();
            touchBoundingRect.set(sprites.get(0).getX() - touchOversize.x, sprites.get(0).getY(),
                    sprites.get(0).getWidth() + touchOversize.x * 2.0f, 4.6f);
        }
        return touchBoundingRect;
    }

    /**
     * Builds two boxes and stores them in fullDoorPhysics and halfDoorPhysics. setAsBox takes
     * half-extents, so the factors 0.5 and 0.25 of the collision height give boxes of the full and
     * half height. The returned value is the half body; init later sets physicsBody to whichever
     * body fits the placement.
     */
    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circle) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        Body body = physicsWorld.createBody(bodyDef);

        PolygonShape shape;
        shape = new PolygonShape();
        // The box height comes from getCollisionBoundingRect, which depends on the value of
        // fullHeight at the time of this call.
        shape.setAsBox(sprites.get(0).getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX, getCollisionBoundingRect().getHeight() * 0.5f * PhysicsWorld.WORLD_TO_BOX);

        body.createFixture(shape, density);
        shape.dispose();

        body.setUserData(this);

        fullDoorPhysics = body;

        bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        body = physicsWorld.createBody(bodyDef);

        shape = new PolygonShape();
        shape.setAsBox(sprites.get(0).getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX, getCollisionBoundingRect().getHeight() * 0.25f * PhysicsWorld.WORLD_TO_BOX);

        body.createFixture(shape, density);
        shape.dispose();

        body.setUserData(this);

        halfDoorPhysics = body;

        return body;
    }
}
