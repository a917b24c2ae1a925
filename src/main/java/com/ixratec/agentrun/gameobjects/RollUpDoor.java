/*
 * Builds a roll-up door the player opens with an upward swipe before the runner reaches it. While
 * a finger rests on the door, update adds the upward drag to accumulatedYMoveDist. Without a
 * finger, the value drains back toward zero, or fills up to the threshold once the threshold has
 * been reached. The share of the threshold reached sets how far the door sprite is lifted and
 * whether the looping motor sound plays. If the runner hits the door while it is less than 40 %
 * open, hasPlayerCollision breaks it and returns a stumble reaction.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

public class RollUpDoor extends TouchableSpriteObject {
    public static final String TAG = RollUpDoor.class.getName();

    // ----- CONSTANTS -----
    /** The move distance to beat to successfully open the door. */
    private static final float MIN_Y_MOVE_DIST = 3.0f;

    // ----- MEMBERS -----
    /** The accumulated move distance of the door to open, depending on the user gesture. */
    private float accumulatedYMoveDist = 0.0f;
    /** The current open state percent. */
    private float alphaOpened = 0.0f;
    /** The last open state percent. */
    private float lastAlphaOpened = 0.0f;
    /** True, if the door is open (no more user interaction required). */
    private boolean isOpen = false;
    /** True, if finger of user is currently touching the door. */
    private boolean fingerIsOn = false;
    /** True, if the door moving sound is currently playing. */
    private boolean movingSoundPlaying = false;
    /** Sound wrapper for moving door sound. */
    protected SoundWrapper movingSound = new SoundWrapper();
    /** Sound wrapper for breaking door sound. */
    protected SoundWrapper breakSound = new SoundWrapper();

    protected PlayerCollisionReaction playerCollisionReaction;

    public RollUpDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "rollUpDoor/";

        // Each of the three layers (wall, door at level -5, cover at level 6) has closed, broken
        // and activated animations, so startAnimation can switch all of them by name.
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "wall", "closed", 1.0f));
        addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "wall", 1.0f);
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "wall", 1.0f);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "door", "closed", 1.0f), -5);
        addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "doorBroken", 1.0f, -5);
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "doorActivated", 1.0f, -5);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "wallCover", "closed", 1.0f), 6);
        addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "wallCover", 1.0f, 6);
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "wallCover", 1.0f, 6);
        setPosition(0.0f, 0.0f);

        minDistance = 10.0f;

        // Init player collision reaction.
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);

        // Set as static body.
        setPhysical(BodyDef.BodyType.StaticBody, 1.0f, false);

        // Init move sound.
        movingSound.setSound(game.getAssetManager().get("sounds/rollUpDoor/rollUpDoor.wav", Sound.class));
        movingSound.setRandomPitch(0.95f, 1.05f);
        movingSound.setFadeInDuration(0.1f);
        movingSound.setFadeOutDuration(0.3f);

        // Init break sound.
        breakSound.setSound(game.getAssetManager().get("sounds/rollUpDoor/rollUpDoorBreak.wav", Sound.class));
    }

    @Override
    public void init(float positionX, boolean upperFloor) {
        super.init(positionX, upperFloor);
        // The door stands at a fixed height of -5.625, whatever the base class chose.
        setPosition(positionX, -5.625f);
        // The tutorial swipe runs upward from y 2 to y 8 through the horizontal middle of the
        // touch area.
        tutorial.setTutorialStrokeFrom(getTouchBoundingRect().getWidth() * 0.5f, 2.0f);
        tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth() * 0.5f, 8.0f);
        isOpen = false;
        accumulatedYMoveDist = 0.0f;
        lastAlphaOpened = 0.0f;
        movingSoundPlaying = false;

        startAnimation("closed", 0);
    }

    @Override
    public void update() {
        super.update();
        // Check, if touched.
        if ((layer.getLevel().getGestureProcessor().isTouched() == true)&&(isOpen == false)) {
            if (isTouchCollision()) {
                if (fingerIsOn == false) {
                    // Player started touching the door.
                    flash();
                }
                fingerIsOn = true;
            }
        } else {
            fingerIsOn = false;
        }

        if (fingerIsOn) {
            Vector2 currentTouchPos = layer.getLevel().getGestureProcessor().getCurrentPosition(layer);
            Vector2 previousTouchPos = layer.getLevel().getGestureProcessor().getPreviousPosition(layer);
            accumulatedYMoveDist += (currentTouchPos.y - previousTouchPos.y);
            // Downward drags can lower the progress but never below zero.
            accumulatedYMoveDist = Math.max(0.0f, accumulatedYMoveDist);
            startAnimation("activated", 0);
        } else if ((isOpen == false) && (accumulatedYMoveDist < MIN_Y_MOVE_DIST)) {
            startAnimation("closed", 0);
            // Released below the threshold, the door sinks at 4 units per second: from 1.5 it is
            // back at 0 after 0.375 s.
            accumulatedYMoveDist -= Gdx.graphics.getRawDeltaTime() * 4.0f;
            if (accumulatedYMoveDist < 0.0f) {
                accumulatedYMoveDist = 0.0f;
            }
        } else if ((isOpen == false) && (accumulatedYMoveDist >= MIN_Y_MOVE_DIST)) {
            startAnimation("activated", 0);
            // Once the threshold is reached the value is held at 3, so the door counts as open on
            // the same frame.
            accumulatedYMoveDist += Gdx.graphics.getRawDeltaTime() * 4.0f;
            if (accumulatedYMoveDist > MIN_Y_MOVE_DIST) {
                accumulatedYMoveDist = MIN_Y_MOVE_DIST;
            }

        }

        if (isOpen == false) {
            // Set up percent of lift, depending on moving distance.
            alphaOpened = Math.min(1.0f, accumulatedYMoveDist / MIN_Y_MOVE_DIST);

            // Open only at exactly 1, which needs accumulatedYMoveDist ≥ 3 (MIN_Y_MOVE_DIST).
            isOpen = (alphaOpened == 1.0f);

            // The motor loop runs only on frames where the opening amount changed, and stops as
            // soon as it holds still.
            if (lastAlphaOpened != alphaOpened) {
                if (movingSoundPlaying == false) {
                    game.getSoundManager().playLoopSound(movingSound);
                    movingSoundPlaying = true;
                }
            } else {
                if (movingSoundPlaying) {
                    game.getSoundManager().stopSound(movingSound);
                    movingSoundPlaying = false;
                }
            }

            if (isOpen) {
                game.getSoundManager().stopSound(movingSound);
                tutorial.dismissTutorial();
            }

            // Lifts sprite 1 by up to 5.5 units: at 1.5 of 3 drag units it rises 2.75.
            sprites.get(1).setPosition(getPosition().x, getPosition().y + 5.5f * alphaOpened);

            lastAlphaOpened = alphaOpened;
        }
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // From 40 % open (1.2 drag units) the runner passes; below that the door is smashed and
        // the runner stumbles.
        if ((isOpen == true) || (alphaOpened >= 0.4f)) {
            playerCollisionReactions.clear();
        } else {
            breakDoor();
            playerCollisionReactions.add(playerCollisionReaction);
        }
        return playerCollisionReactions;
    }

    private void breakDoor() {
        // Marking the door open stops update from changing the lift or the sounds again.
        isOpen = true;
        game.getSoundManager().stopSound(movingSound);
        game.getSoundManager().playSound(breakSound);

        startAnimation("broken", 0);
        setPosition(position);
    }

    @Override
    public void activate() {
        super.activate();
        // Fills the progress to the threshold, so the next update opens the door without a swipe.
        accumulatedYMoveDist = MIN_Y_MOVE_DIST;
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_UP;
    }

    @Override
    public void removedFromPool() {
        super.removedFromPool();
        // Stops the motor loop so it does not keep playing after the door leaves play.
        game.getSoundManager().stopSound(movingSound);
    }
}
