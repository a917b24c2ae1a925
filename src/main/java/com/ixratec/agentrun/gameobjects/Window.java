/*
 * Models a breakable window. When the player gets close, it makes the character jump once. On the
 * first player collision it plays a glass sound, adds breaking-part effects to the layer and hides
 * itself. init resets the broken and jump flags and re-adds a do-nothing collision reaction. The
 * collision rect is trimmed by 21/16 on its left side.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.WindowDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class Window extends SpriteObject {

    /**
     * Negative, so the jump triggers once the character's centre is 0.8 units past the window's x.
     */
    protected static final float JUMP_DISTANCE = -0.8f;
    protected static final float JUMP_HEIGHT = 1.5f;

    protected boolean broken;
    protected boolean sentJumpCommand;
    private SoundWrapper breakSound;
    private PlayerCollisionReaction reaction;

    public Window(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        broken = false;
        sentJumpCommand = false;
        breakSound = new SoundWrapper();

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "window", "window", 0.0f));
        breakSound.setSound(game.getAssetManager().get("sounds/breakingGlass/break.wav", Sound.class));
        collisionBoundingOffset.x = 21/16f;

        reaction = new PlayerCollisionReaction(this);
        reaction.setReaction(PlayerCollisionReaction.REACTION_NOTHING);
    }

    public void init(float horizontalPosition, boolean isUpperFloor) {
        super.init(horizontalPosition, isUpperFloor);
        setVisible(true);
        broken = false;
        sentJumpCommand = false;

        startAnimation("window", 0);
        // The reaction is added on every init; a collision after the window breaks clears the list
        // again.
        playerCollisionReactions.add(reaction);
    }

    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        if (!broken) {
            game.getSoundManager().playSound(breakSound);


            // Ten rounds, each configuring the descriptor's breaking-parts collection at the
            // window's position and size and adding it to the layer.
            for (int i=0; i<10; ++i) {
                ExplodingPartsCollection breakingParts = ((WindowDescriptor)gameObjectDescriptor).getBreakingParts();
                breakingParts.setStartPosition(getPosition().x, getPosition().y);
                breakingParts.setExplosionVolume(getWidth(), getHeight());
                breakingParts.setDirection(0);
                breakingParts.setCone(0.5f);
                breakingParts.setForce(4);
                breakingParts.init(getPosition().x, false);

                layer.addGameObject(breakingParts);
            }

            setVisible(false);
            broken = true;
        } else {
            // Collisions after the break empty the reaction list before the inherited result is
            // returned.
            broken = true;
            playerCollisionReactions.clear();
        }
        return super.hasPlayerCollision();
    }


    @Override
    public void update() {
        super.update();

        if (!sentJumpCommand) {
            com.ixratec.agentrun.gameobjects.player.Character p = game.getPlayerCollection().getCharacter();
            // With the window at x=20 and a character 1 unit wide, this fires once the character's
            // x reaches 20.3, and only while its y is at or above 0.
            if (p.getPosition().y >= 0 && p.getPosition().x + p.getWidth() *0.5f >= getPosition().x - JUMP_DISTANCE) {
                game.getPlayerCollection().getCharacter().jump(JUMP_HEIGHT);
                sentJumpCommand = true;
            }
        }
    }

    public Rectangle getCollisionBoundingRect() {
        if (!collisionBoundingInitialized) {
            super.getCollisionBoundingRect();
            // Moves the left edge right by 21/16 and shrinks the width by the same amount, so the
            // right edge stays where the base rect put it.
            collisionBoundingRect.setX(collisionBoundingRect.getX() + collisionBoundingOffset.x);
            collisionBoundingRect.setWidth(collisionBoundingRect.getWidth() - 21/16f);
        }
        return collisionBoundingRect;
    }
}
