/*
 * A dynamite hazard that kills the player on contact unless it has been defused. Defusing uses a
 * hold gesture: while the touch stays on the dynamite, update measures how far the player has
 * moved since the hold began, steps through two defuse poses with a falling sound pitch, and calls
 * activate once that distance reaches MIN_DEFUSE_DISTANCE. Letting go early resets all progress.
 * An explosion spawns the descriptor's exploding parts, plays the explosion animation and hides
 * the sprite once that animation ends.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.DynamiteDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class Dynamite extends TouchableSpriteObject {

    /**
     * Distance the player must move, in getPlayerPosition units, during one hold to finish
     * defusing.
     */
    protected static final float MIN_DEFUSE_DISTANCE = 4;
    private static final String[] DEFUSE_POSES = new String[]{"defuse0", "defuse1"};
    protected boolean isDefused = false;
    protected float defuseDistance = 0;
    /**
     * Player position captured when the current hold began; progress is measured from here, so a
     * new hold restarts from zero.
     */
    protected float defuseStartPosition = 0;
    protected boolean defusing = false;
    protected boolean exploded = false;
    /**
     * -1 means no pose has been shown in the current hold yet, so the first step always triggers a
     * pose change.
     */
    protected int lastDefuseStep = -1;
    private SoundWrapper explosionSound = new SoundWrapper();
    private SoundWrapper defuseSound = new SoundWrapper();
    protected PlayerCollisionReaction playerCollisionReaction;

    public Dynamite(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        minDistance = 10f;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "dynamite"));
        addAnimation("normal", layer.getLevel().getTextureAtlas(), assetsFolder + "dynamite", 0.4f);
        addAnimation("defuse0", layer.getLevel().getTextureAtlas(), assetsFolder + "dynamiteDefuse0", 0.25f);
        addAnimation("defuse1", layer.getLevel().getTextureAtlas(), assetsFolder + "dynamiteDefuse1", 0.25f);
        addAnimation("defused", layer.getLevel().getTextureAtlas(), assetsFolder + "dynamiteDefused", 0.3f);
        addAnimation("explode", layer.getLevel().getSharedTextureAtlas(), "smallExplosion/smallExplosion", 0.04f);
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
        setTouchOversize(2.0f, 2.0f);

        explosionSound.setSound(game.getAssetManager().get("sounds/bombingDrone/bomb/explosion.wav", Sound.class));
        defuseSound.setSound(game.getAssetManager().get("sounds/dynamite/defuse.wav", Sound.class));
    }

    @Override
    public void init(float startPosition, boolean upperFloor) {
        super.init(startPosition, upperFloor);
        // Clears all defuse and explosion state so a reused instance starts armed and visible.
        isDefused = false;
        defuseDistance = 0;
        defusing = false;
        exploded = false;
        startAnimation("normal", 0);
        setPosition(position);
        setVisible(true);
        lastDefuseStep = -1;
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // Contact with armed dynamite explodes it and returns the die reaction; defused dynamite
        // returns an empty list.
        if (isDefused) {
            playerCollisionReactions.clear();
        } else {
            explode();
            playerCollisionReactions.add(playerCollisionReaction);
        }
        return playerCollisionReactions;
    }


    @Override
    public void update() {
        super.update();
        if (isTouchCollision() && !isDefused && !exploded) {
            if (!defusing) {
                /** Just started defusing */
                defuseStartPosition = layer.getLevel().getPlayController().getPlayerPosition();
            }
            defusing = true;
            defuseDistance = layer.getLevel().getPlayController().getPlayerPosition() - defuseStartPosition;
            // Maps progress to a pose index as distance / 4 * 2: a distance of 1.5 gives 0.75, so
            // step 0; a distance of 3 gives 1.5, so step 1. The step only reaches 2 when the
            // distance is 4, and at that point the branch below completes the defuse instead.
            int defuseStep = (int) (defuseDistance / MIN_DEFUSE_DISTANCE * DEFUSE_POSES.length);
            if (defuseDistance >= MIN_DEFUSE_DISTANCE) {
                activate();
                tutorial.dismissTutorial();
            } else {
                // The pose, flash and sound fire only when the step changes; the pitch drops by
                // 0.1 per step, giving 1.0 and then 0.9.
                if (lastDefuseStep != defuseStep) {
                    startAnimation(DEFUSE_POSES[defuseStep], 0);
                    flash();
                    float pitch = 1f - 0.1f * defuseStep;
                    defuseSound.setRandomPitch(pitch, pitch);
                    game.getSoundManager().playSound(defuseSound);
                    lastDefuseStep = defuseStep;
                }
            }
        } else {
            // Releasing before completion returns to the normal animation and replays the defuse
            // sound at pitch 1; the step and the defusing flag reset in every case.
            if (defusing && !isDefused && !exploded) {
                /** Defuse stopped */
                startAnimation("normal", 0);
                defuseSound.setRandomPitch(1f, 1f);
                game.getSoundManager().playSound(defuseSound);
            }
            lastDefuseStep = -1;
            defusing = false;
        }
        // Once the explosion animation finishes, the dynamite is hidden until init makes it
        // visible again.
        if (exploded) {
            if (isAnimationFinished()) {
                setVisible(false);
            }
        }
    }

    protected void defuse() {
        isDefused = true;
        // The completion sound uses pitch 0.7, lower than either step pitch.
        float pitch = 0.7f;
        defuseSound.setRandomPitch(pitch, pitch);
        game.getSoundManager().playSound(defuseSound);
        tutorial.hideTutorial();
        startAnimation("defused", 0);
    }

    protected void explode() {
        // Skipped if the dynamite has already exploded or while the boost is active.
        if (!exploded && !layer.getLevel().getPlayController().isBoostActivated()) {
            game.getSoundManager().playSound(explosionSound);
            ExplodingPartsCollection explodingParts = ((DynamiteDescriptor) gameObjectDescriptor).getExplodingParts();
            // Parts start at the sprite's centre and are thrown with force 5 in a cone of HALF_PI
            // around the direction HALF_PI.
            explodingParts.setStartPosition(getPosition().x + getWidth() / 2, getPosition().y + getHeight() / 2);
            explodingParts.setCone(MathUtils.HALF_PI);
            explodingParts.setForce(5);
            explodingParts.setDirection(MathUtils.HALF_PI);
            explodingParts.init(getPosition().x, false);
            layer.addGameObject(explodingParts);
            startAnimation("explode", 0);
            // The sprite is moved 1.5 units down while the explosion animation plays.
            setPosition(getPosition().x, getPosition().y - 1.5f);
            exploded = true;
            tutorial.hideTutorial();
        }
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_HOLD;
    }

    /**
     * The completed hold in update calls this, which marks the dynamite as defused.
     */
    @Override
    public void activate() {
        super.activate();
        defuse();
    }

}
