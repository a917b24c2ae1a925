/*
 * Sliding door of a radioactive area. It slides by openOffset as openT moves between 0 and 1, and
 * it can also be shattered. Each update recomputes its position from the owning door collection's
 * position plus openT times the offset, so the door follows its collection. When the player hits a
 * closed door without boost, an automatic door slides open with no reaction. A non-automatic door
 * breaks and makes the player stumble. An open door, or a hit while boosting, gives no reaction. A
 * broken door stays open, hidden and fixed in place.
 */
package com.ixratec.agentrun.gameobjects.radioactiveArea;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.RadioactiveAreaCollectionDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class RadioactiveDoor extends SpriteObject {

    /**
     * Displacement from the collection's position when the door is fully open.
     */
    protected Vector2 openOffset = new Vector2(-0.65625f, 0.625f);
    /**
     * 0 is closed and 1 is fully open; at 5 per second a full slide takes 0.2 s.
     */
    protected float openT = 0;
    private boolean isOpen = false;
    /**
     * Once set, the slide is frozen and close has no effect.
     */
    private boolean isBroken = false;
    private boolean opensAutomatically = false;
    private SoundWrapper breakSound = new SoundWrapper();
    private SoundWrapper openSound = new SoundWrapper();
    protected RadioactiveDoorCollection doorCollection;
    protected PlayerCollisionReaction playerCollisionReaction;

    public RadioactiveDoor(StuntRun runner, Layer layer, GameObjectDescriptor gameObjectDescriptor, RadioactiveDoorCollection doorCollection) {
        super(runner, layer, gameObjectDescriptor);
        this.doorCollection = doorCollection;
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);
        breakSound.setSound(runner.getAssetManager().get("sounds/breakingGlass/break.wav", Sound.class));
        openSound.setSound(runner.getAssetManager().get("sounds/doorSlide/open.wav", Sound.class));
        // Shift applied to the collision box in getCollisionBoundingRect.
        collisionBoundingOffset.x = 1;
    }

    @Override
    public void init(float initialXPosition, boolean isUpperFloor) {
        super.init(initialXPosition, isUpperFloor);
        isOpen = false;
        isBroken = false;
        openT = 0;
        setVisible(true);
    }

    @Override
    public void update() {
        super.update();

        if (!isBroken) {
            if (isOpen) {
                // Example: a 0.016 s frame moves openT by 0.08.
                openT += Gdx.graphics.getRawDeltaTime() * 5;
            } else {
                openT -= Gdx.graphics.getRawDeltaTime() * 5;
            }
        }
        // Clamped on every frame, broken doors included.
        openT = Math.min(1, Math.max(0, openT));
        // Example: at openT 0.5 the door sits 0.328 left of and 0.3125 above the collection.
        setPosition(doorCollection.getPosition().x + openT * openOffset.x, doorCollection.getPosition().y + openT * openOffset.y);
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        if (isOpen == false) {
            if (layer.getLevel().getPlayController().isBoostActivated() == false) {
                if (opensAutomatically) {
                    // The slide sound plays here because boost is already known to be off.
                    open(false, layer.getLevel().getPlayController().isBoostActivated() == false ? true : false);
                    // The shared reaction list is cleared so an automatic door never makes the
                    // player stumble.
                    playerCollisionReactions.clear();
                } else {
                    open(true, true);
                    // Breaking the door also makes the player stumble.
                    playerCollisionReactions.add(playerCollisionReaction);
                }
            } else {
                playerCollisionReactions.clear();
            }
        } else {
            playerCollisionReactions.clear();
        }
        return playerCollisionReactions;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Computed once, then reused: the box is shifted 1 unit right and narrowed by 1.5 units.
        if (!collisionBoundingInitialized) {
            super.getCollisionBoundingRect();
            collisionBoundingRect.setX(collisionBoundingRect.getX() + collisionBoundingOffset.x);
            collisionBoundingRect.setWidth(collisionBoundingRect.getWidth() - 1.5f);
            collisionBoundingInitialized = true;
        }

        return collisionBoundingRect;
    }

    public void open(boolean isBroken, boolean playSound) {
        // Shattering happens only once per door; further calls just keep it marked broken and
        // open.
        if (isBroken) {
            if (!this.isBroken) {
                if (playSound) {
                    game.getSoundManager().playSound(breakSound);
                }

                for (int i = 0; i < 10; i++) {
                    // Ten particle bursts come from the descriptor, which must be a
                    // RadioactiveAreaCollectionDescriptor or this cast fails.
                    ExplodingPartsCollection parts = ((RadioactiveAreaCollectionDescriptor)gameObjectDescriptor).getBreakingParts();
                    parts.setStartPosition(getPosition().x + 1f, getPosition().y + 0.50f);
                    parts.setExplosionVolume(0.6f, 5f);
                    parts.setDirection(0f);
                    parts.setCone(0.5f);
                    parts.setForce(4f);
                    parts.init(getPosition().x, false);
                    layer.addGameObject(parts);
                }
                setVisible(false);
            }

            this.isBroken = true;
        } else {
            // The slide sound plays only when a closed door starts opening.
            if (!isOpen && playSound) {
                game.getSoundManager().playSound(openSound);
            }
        }

        // Both sliding and breaking leave the door marked open.
        isOpen = true;
    }

    public void close() {
        // A broken door stays open.
        if (!isBroken) {
            isOpen = false;
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isOpensAutomatically() {
        return opensAutomatically;
    }

    public void setOpensAutomatically(boolean opensAutomatically) {
        this.opensAutomatically = opensAutomatically;
    }
}
