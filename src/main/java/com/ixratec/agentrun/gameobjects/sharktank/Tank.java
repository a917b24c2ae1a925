/*
 * A stair-and-tank obstacle that the player survives only by activating it with a rightward swipe
 * while the freeze ray is already found. The constructor builds one static physics body: eleven
 * square step boxes plus one box for the tank. getFloorLevel gives the walking height along the
 * stair and tank top. When the player reaches the tank section without activation, getFloorLevel
 * starts the death. Each frame, update compares the player's x with fixed offsets from the tank's
 * x: it requests the ray pickup, freezes, turns the ray off and drops the gun, then runs the timed
 * death sequence. init resets every flag and timer, so each reuse starts in the "normal" state.
 */
package com.ixratec.agentrun.gameobjects.sharktank;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Tank extends TouchableSpriteObject {
    public static final String TAG = Tank.class.getName();

    /**
     * Offsets in world units from the tank's x position; update compares them with the player's x,
     * and getFloorLevel compares the first two with relX.
     */
    protected final float MIN_TANK_BOUNDARY;
    protected final float MAX_TANK_BOUNDARY;
    protected final float ACTIVATE_FREEZE_RAY_POS;
    protected final float DEACTIVATE_FREEZE_RAY_POS;
    protected final float DEACTIVATE_FREEZE_GUN_POS;

    protected float stepWidth;
    protected float stepHeight;
    protected float stairWidth;
    protected int numSteps;

    /**
     * Each of these flags is cleared in init; died and safe decide whether getFloorLevel may start
     * a death, and the two sent flags make their commands fire once per init.
     */
    protected boolean freezed;
    protected boolean died;
    protected boolean activated;
    protected boolean safe;
    protected boolean sentPickupCommand;
    protected float dieFrameLength;
    protected float dieDelay;
    protected float dieLoopDelay;
    protected float moveDownSpeed;
    protected Vector2 tmpVector;
    protected boolean sentDeactivateCommand;

    private PlayerCollisionReaction playerReaction;

    private SoundWrapper activateSound;
    private SoundWrapper freezeSound;

    protected SharkTankCollection sharkTankCollection;

    AnimatedSprite dieSprite;
    public Tank(StuntRun game, Layer layer, SharkTankCollection sharkTankCollection, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        MIN_TANK_BOUNDARY = 8f;
        MAX_TANK_BOUNDARY = 22.5f;
        ACTIVATE_FREEZE_RAY_POS = 6.5f;
        DEACTIVATE_FREEZE_RAY_POS = 9f;
        DEACTIVATE_FREEZE_GUN_POS = 15f;
        stepWidth = 0;
        stepHeight = 0;
        stairWidth = 6.40625f;
        freezed = false;
        numSteps = 11;
        died = false;
        activated = false;
        safe = false;
        sentPickupCommand = false;
        dieFrameLength = 0.15f;
        tmpVector = new Vector2();
        sentDeactivateCommand = false;
        activateSound = new SoundWrapper();
        freezeSound = new SoundWrapper();

        this.sharkTankCollection = sharkTankCollection;
        assetsFolder += "sharkTank/";

        // NORMAL
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", "normal", 0), -8);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", "normal", 0), 1);

        // ACTIVATED
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0, -8);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", "activated", 0), -7);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankActive", "activated", 0.5f), -6);

        // DEAD
        addAnimation("die", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0, -8);
        addAnimation("die", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0, 1);
        // Origin (0,0) makes the fivefold scale grow from the sprite's lower-left corner, so the
        // position set in init stays its bottom-left anchor.
        dieSprite = new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "sharkDie", "die", dieFrameLength);
        dieSprite.setOrigin(0,0);
        dieSprite.setScale(5,5);
        setSprite(dieSprite,2);

        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0, -8);
        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0, 1);
        addAnimation("dieLoop", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkDieLoop", dieFrameLength, 2);

        // FREEZE
        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankBg", 0, -8);
        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankFg", 0, -7);
        addAnimation("freeze", layer.getLevel().getTextureAtlas(), assetsFolder + "sharkTankActive", 0, -6);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "ice", "freeze", 0.075f), -5);

        // Equal width and height make every step square; with 11 steps each side is 6.40625 / 11 ≈
        // 0.5824, so the stair rises at 45 degrees.
        stepHeight = stairWidth / numSteps;
        stepWidth = stairWidth / numSteps;

        // Runs after the step sizes are computed, since the step boxes built in initPhysics use
        // them.
        setPhysical(BodyDef.BodyType.StaticBody, 0f, false);

        activateSound.setSound(game.getAssetManager().get("sounds/sharkTank/activate.wav", Sound.class));
        freezeSound.setSound(game.getAssetManager().get("sounds/sharkTank/freeze.wav", Sound.class));

        playerReaction = new PlayerCollisionReaction(this);
        // This reaction is passed to the missions manager when getFloorLevel detects the fatal
        // landing.
        playerReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
    }

    @Override
    public void init(float position, boolean isUpperFloor) {
        super.init(position, isUpperFloor);
        // Placed here rather than in the constructor because the object's position is only valid
        // after super.init.
        dieSprite.setPosition(this.position.x + 8.0625f, this.position.y + 0.5f);
        freezed = false;
        died = false;
        safe = false;
        activated = false;
        sentPickupCommand = false;
        dieDelay = 0.4f;
        // Two die frames, 2 × 0.15 = 0.3 s, after the "die" animation starts before switching to
        // the loop.
        dieLoopDelay = dieFrameLength * 2;
        moveDownSpeed = 10f;
        // The hint stroke runs from 11% to 50% of the touch rect width at 80% height, a
        // left-to-right swipe matching getGesture.
        tutorial.setTutorialStrokeFrom(getTouchBoundingRect().getWidth() * 0.11f, getTouchBoundingRect().getHeight() * 0.8f);
        tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth() * 0.5f, getTouchBoundingRect().getHeight() * 0.8f);
        tutorial.setTutorialHintOffset(getTouchBoundingRect().getWidth() * 0.1f + 1.3f, getTouchBoundingRect().getHeight() * 0.8f + 1.0f);
        startAnimation("normal", 0);
        sentDeactivateCommand = false;
    }

    @Override
    public boolean isFloor(float x) {
        return x >= this.getCollisionBoundingRect().getX() && x <= this.getCollisionBoundingRect().getX() + this.getCollisionBoundingRect().getWidth();
    }

    @Override
    public float getFloorLevel(float x) {
        float floorLevel;
        float relX = x - this.getPosition().x;
        if (relX < stairWidth) {
            // Snaps to the nearest step. With relX = 3, 3 / 0.5824 + 0.5 = 5.65 truncates to 5,
            // giving y + 0.46875 + 5 × 0.5824 ≈ y + 3.38.
            floorLevel = this.getPosition().y + 0.78125f - 0.3125f +  (int) ( relX / stepWidth + 0.5f) * stepHeight;
        } else if (relX > MIN_TANK_BOUNDARY && relX < MAX_TANK_BOUNDARY && !died && !safe) {
            died = true;
            game.getPlayerCollection().getFreezeRay().deactivate();
            game.getGameState().getMissionsManager().playerCollision(playerReaction);
            // A floor at only y + 1 lets the player sink into the tank during the death delay.
            floorLevel =  this.getPosition().y + 1;
        } else {
            floorLevel =  this.getPosition().y + this.getHeight() - 0.78125f;
        }

        return floorLevel;
    }

    @Override
    public Rectangle getTouchBoundingRect() {
        // Computed only while touchBoundingInitialized is false and a sprite exists. The rect
        // starts 7 units right of the first sprite's left edge and is grown by touchOversize on
        // every side.
        if (sprites.size() >=1 && !touchBoundingInitialized) {
            super.getTouchBoundingRect();
            touchBoundingRect.set(sprites.get(0).getX() + 7 - touchOversize.x, sprites.get(0).getY() - touchOversize.y, sprites.get(0).getWidth() - 7 + touchOversize.x * 2, sprites.get(0).getHeight() + touchOversize.y * 2);
        }
        return touchBoundingRect;
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_RIGHT;
    }


    @Override
    protected Body initPhysics(BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circle) {
        Body body;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        body = physicsWorld.createBody(bodyDef);
        // Box centres are expressed relative to the body origin, taken as the centre of the
        // collision rect, hence the minus-half-width and minus-half-height terms.
        for (int i = 0; i < numSteps; ++i) {
            PolygonShape trapezFixture = new PolygonShape();
            // Each of the numSteps boxes sits one step further right and up from the lower-left
            // corner of the collision rect, forming the stair; the factor WORLD_TO_BOX scales every
            // coordinate and half-extent by one third before it is given to the physics body.
            tmpVector.set( (-getCollisionBoundingRect().getWidth() * 0.5f + 0.3125f + stepWidth * 0.5f + stepWidth * i) * PhysicsWorld.WORLD_TO_BOX, (-getCollisionBoundingRect().getHeight() * 0.5f + 0.5f + stepHeight * 0.5f + stepHeight * i) * PhysicsWorld.WORLD_TO_BOX);
            trapezFixture.setAsBox(stepWidth * 0.5f  * PhysicsWorld.WORLD_TO_BOX, stepHeight * 0.5f * PhysicsWorld.WORLD_TO_BOX , tmpVector, 0);
            body.createFixture(trapezFixture, 0.0f);
            // createFixture has copied the shape's data, so the native shape can be released right
            // away.
            trapezFixture.dispose();
        }

        PolygonShape trapezFixture = new PolygonShape();
        // The tank box spans whatever width remains after the stair and a 0.84375 margin, and is
        // 0.78125 shorter than the collision rect.
        float width = getCollisionBoundingRect().getWidth() - stairWidth - 0.84375f;
        float height = getCollisionBoundingRect().getHeight() - 0.78125f;
        tmpVector.set(((getCollisionBoundingRect().getWidth() - width) * 0.5f - 0.53125f) * PhysicsWorld.WORLD_TO_BOX, -0.13020834f);
        trapezFixture.setAsBox(width * 0.5f  * PhysicsWorld.WORLD_TO_BOX, height * 0.5f * PhysicsWorld.WORLD_TO_BOX, tmpVector, 0);
        body.createFixture(trapezFixture, 0.0f);
        trapezFixture.dispose();

        return body;
    }

    @Override
    public void update() {
        super.update();

        // A swipe is ignored once the tank is frozen or the player has died; activate itself still
        // requires the ray to be found.
        if (!died && isTouchRightStroke() && !freezed) {
            tutorial.dismissTutorial();
            activate();
        }

        Player player = game.getPlayer();
        // The player's centre x minus a point 25 units before the tank, so pickup is requested
        // once the player comes within 25 units. pickupPos is passed as that overshoot.
        float pickupPos = player.getPosition().x + player.getWidth() * 0.5f - (this.getPosition().x - 25f);
        if (!game.getPlayerCollection().getFreezeRay().isFound() && !sentPickupCommand && pickupPos >= 0) {
            layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getFreezeRay().getGadgetDescriptor(), pickupPos);
            sentPickupCommand = true;
            reached();
        }

        // If one frame carries the player past both 6.5 and 9, freeze and deactivateRay both run
        // in that frame, in that order.
        if (activated && player.getPosition().x >= this.getPosition().x + ACTIVATE_FREEZE_RAY_POS && !died) {
            freeze();
            game.getPlayerCollection().getFreezeRay().activateRay();
            reached();
        }

        if (activated && player.getPosition().x >= this.getPosition().x + DEACTIVATE_FREEZE_RAY_POS && !died) {
            game.getPlayerCollection().getFreezeRay().deactivateRay();
            activated = false;
            reached();
        }

        // Repeated every frame while activated, which lasts only from activation until the player
        // passes offset 9.
        if (activated &&  !died) {
            game.getPlayerCollection().getFreezeRay().activateDevice();
        }
        reached();

        // Sent once per init whether or not the player died or activated the tank.
        if (player.getPosition().x >= this.getPosition().x + DEACTIVATE_FREEZE_GUN_POS && !sentDeactivateCommand ) {
            sentDeactivateCommand = true;
            game.getPlayerCollection().getFreezeRay().deactivate();
        }

        if (died) {
            if (dieDelay > 0) {
                dieDelay -= Gdx.graphics.getRawDeltaTime();
                // The threshold is the stair top minus 1: y + 0.46875 + 11 × 0.5824 - 1 = y +
                // 5.875. Below it, the sinking speed starts at 10 and falls by 15 per second,
                // clamped at 0.
                if (game.getPlayer().getPosition().y < this.getPosition().y + 0.78125f - 0.3125f + numSteps * stepHeight - 1f) {
                    game.getPlayer().setMoveDownSpeed(Math.max(0, moveDownSpeed));
                    moveDownSpeed -= Gdx.graphics.getRawDeltaTime() * 15;
                }

                // Runs in the same frame the delay crosses zero, so the move-down override is
                // cleared before the death is reported to the play controller.
                if (dieDelay <= 0) {
                    game.getPlayer().resetMoveDownSpeed();
                    startAnimation("die", 0);
                    layer.getLevel().getPlayController().die(sharkTankCollection.getShark());
                }
            } else if(dieLoopDelay > 0) {
                dieLoopDelay -= Gdx.graphics.getRawDeltaTime();
                if (dieLoopDelay <= 0) {
                    startAnimation("dieLoop", 1);
                }
            }
        }
    }

    public void freeze() {
        // Guarded so the freeze animation and sound start only once, even though update calls this
        // on every frame past offset 6.5 while activated.
        if (!freezed) {
            startAnimation("freeze", 0);
            freezed = true;
            game.getSoundManager().playSound(freezeSound);
        }
    }

    private void reached() {
    };

    @Override
    public void activate() {
        super.activate();
        // Without the freeze ray nothing changes, so the tank stays deadly.
        if (game.getPlayerCollection().getFreezeRay().isFound()) {
            if (!activated) {
                activated = true;
                flash();
                startAnimation("activated", 0);
                game.getSoundManager().playSound(activateSound);
                sharkTankCollection.activate();
            }
            // Set on every call while the ray is found, even after the first activation; it is
            // what stops getFloorLevel from triggering a death.
            safe = true;
        }
    }
}
