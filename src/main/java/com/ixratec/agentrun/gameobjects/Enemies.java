/*
 * A pursuing group held near the left edge of the camera view that kills the player on touch.
 * While running, update shifts its offset from that edge according to the player's state, and the
 * overridden setPosition eases its height toward the floor level under its centre instead of
 * snapping to it. The die reaction is put into the reaction list once in the constructor and stays
 * there.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class Enemies extends TouchableSpriteObject {

    protected int frame = 0;
    /**
     * Offset from the left edge of the camera view, kept between -2 and 2.
     */
    protected float xPosition = -2;
    protected float maxFloorLevelDiff = Configuration.MAX_FLOOR_LEVEL_DIFF;
    protected Vector2 targetPosition = new Vector2();
    /**
     * Vertical easing speeds in units per second; falling is faster than rising.
     */
    protected float moveUpSpeed = 12;
    protected float moveDownSpeed = 25;
    protected boolean running;
    protected PlayerCollisionReaction playerCollisionReaction;

    public Enemies(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), "enemies/Enemies"));
        addAnimation("run", layer.getLevel().getTextureAtlas(), "enemies/Enemies", 0.2f);
        setPosition(0, 0);

        startAnimation("run", 1);

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

        playerCollisionReactions.add(playerCollisionReaction);
    }

    @Override
    public void init(float startPosition, boolean upperFloor) {
        super.init(startPosition, upperFloor);
        // Fixed heights for each floor: 0.6875 on the upper floor, -9.25/2 = -4.625 on the lower
        // one.
        if (upperFloor) {
            setPosition(startPosition, 0.6875f);
        } else {
            setPosition(startPosition, -9.25f / 2.0f);
        }
    }

    @Override
    public void update() {
        super.update();

        // Each branch moves xPosition by 2 units per second of raw frame time: toward 2 when the
        // player has died or is standing, toward 0.5 when the player is hit, and otherwise back
        // toward -2. Going from -2 to 2 takes two seconds. The hit cap also pulls any offset above
        // 0.5 straight down to 0.5.
        if (running) {
            if (layer.getLevel().getPlayController().hasDied()) {
                xPosition += Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition > 2) {
                    xPosition = 2;
                }
            } else if (layer.getLevel().getPlayController().isGotHit()) {
                xPosition += Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition > 0.5f) {
                    xPosition = 0.5f;
                }
            } else if (layer.getLevel().getPlayController().isStanding()) {
                xPosition += Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition > 2) {
                    xPosition = 2;
                }
            } else {
                xPosition -= Gdx.graphics.getRawDeltaTime() * 2;
                if (xPosition < -2) {
                    xPosition = -2;
                }
            }
            // x is recomputed from the camera every frame, so the group scrolls with the view; y
            // passes through the easing in setPosition.
            setPosition(layer.getCameraPosition().x - game.getCamera().viewportWidth / 2 + xPosition, position.y);

            // Touching the group makes the player use a flare.
            if (isTouchCollision()) {
                layer.getLevel().getPlayController().useFlare();
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            startAnimation("run", 1);
        } else {
            startAnimation("run", 0);
        }
    }


    @Override
    public void setPosition(float x, float y) {
        // The floor level is sampled at the collision centre, using the previous target height as
        // reference and maxFloorLevelDiff as the limit. The height moves at most moveUpSpeed or
        // moveDownSpeed times the frame delta and never overshoots the target: at 12 per second
        // and a 0.05 s frame, y rises by 0.6.
        if (running) {
            targetPosition.set(x, layer.getReasonableFloorLevel(x + getCollisionBoundingRect().getWidth() * 0.5f, targetPosition.y, maxFloorLevelDiff));
            if (targetPosition.y > y) {
                y += moveUpSpeed * (Gdx.graphics.getRawDeltaTime());
                y = Math.min(y, targetPosition.y);
            } else {
                y -= moveDownSpeed * (Gdx.graphics.getRawDeltaTime());
                y = Math.max(y, targetPosition.y);
            }
        }
        super.setPosition(x, y);
    }
}
