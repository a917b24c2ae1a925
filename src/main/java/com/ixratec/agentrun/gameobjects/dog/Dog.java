/*
 * Models a dog that, when the player runs into it without boost, returns a stumble reaction and
 * then follows the player for ATTACK_TIME seconds. When that time runs out, its physics body is
 * enabled and it is flipped horizontally into the wait animation. setSatisfied, reached through
 * activate or through DogBoneCollection when the bone touches it, switches to the sitting
 * animation. It also stops the growl loop and plays the satisfied sound once. The growl loop
 * starts when the dog is unsatisfied and in sound range, and stops when isFree reports true. init
 * resets all of this so the object can be reused.
 */
package com.ixratec.agentrun.gameobjects.dog;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

/**
 * A dog that chases the player after a collision, until
 * it is satisfied.
 *
 */
public class Dog extends SpriteObject
{
    public static final String TAG = Dog.class.getName();
    /**
     * Chase duration in seconds, counted down by the raw frame delta.
     */
    protected static final float ATTACK_TIME = 5;
    protected boolean satisfied = false;

    protected boolean attackPlayer = false;
    protected Vector2 targetPosition = new Vector2();
    /**
     * Vertical follow speeds in units per second; the dog moves down faster than up.
     */
    protected float moveUpSpeed = 12;
    protected float moveDownSpeed = 25;
    protected float attackTime = ATTACK_TIME;
    protected PlayerCollisionReaction playerCollisionReaction;

    protected SoundWrapper growlingSound = new SoundWrapper();
    protected boolean isGrowlingSoundPlaying = false;
    protected SoundWrapper satisfiedSound = new SoundWrapper();
    protected boolean isSatisfiedSoundPlaying = false;

    public Dog(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor)
    {
        super(game, layer, gameObjectDescriptor);
        assetsFolder += "dog/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(),assetsFolder + "dogWaiting"));
        addAnimation("wait",layer.getLevel().getTextureAtlas(),assetsFolder + "dogWaiting", 0.2f);
        addAnimation("satisfied",layer.getLevel().getTextureAtlas(),assetsFolder + "dogSitting", 0.2f);
        addAnimation("attack",layer.getLevel().getTextureAtlas(),assetsFolder + "dogRun", 0.2f);

        // setup player collision
        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_STUMBLE);

        collisionBoundingOffset.x = 2.5f;

        setSingleRenderLevel(1);

        growlingSound.setSound(game.getAssetManager().get("sounds/dog/growling.wav", Sound.class));
        growlingSound.setFadeInDuration(1);
        growlingSound.setFadeOutDuration(0.2f);

        satisfiedSound.setSound(game.getAssetManager().get("sounds/dog/satisfied.wav", Sound.class));

        setPhysical(BodyDef.BodyType.DynamicBody,1,false);
    }

    @Override
    public void update()
    {
        super.update();

        // The flag makes the loop start only once, not every frame while in range.
        if (!isGrowlingSoundPlaying && !satisfied && isInSoundRange() )
        {
            isGrowlingSoundPlaying = true;
            game.getSoundManager().playLoopSound(growlingSound);
        }

        if(isFree() && isGrowlingSoundPlaying)
        {
            game.getSoundManager().stopSound(growlingSound);
            isGrowlingSoundPlaying = false;
        }

        if(attackPlayer && !satisfied) {

            attackTime-= Gdx.graphics.getRawDeltaTime();

            if(attackTime>0) {

                // Target is 1.7 units behind the player's x, at the player's y.
                targetPosition.set(game.getPlayer().getPosition().x - 1.7f, game.getPlayer().getPosition().y);
                float y = getPosition().y;
                // The step is clamped so it never overshoots. Example: at speed 12 and delta 0.016
                // the step is 0.192; with the target only 0.1 above, min stops the dog exactly on
                // it.
                if (targetPosition.y > y) {
                    y += moveUpSpeed * Gdx.graphics.getRawDeltaTime();
                    y = Math.min(y, targetPosition.y);
                } else {
                    y -= moveDownSpeed * Gdx.graphics.getRawDeltaTime();
                    y = Math.max(y, targetPosition.y);
                }

                // x never decreases, so the dog only moves forward toward its target.
                setPosition(Math.max(getPosition().x,targetPosition.x),y);

            }
            else if (!physicsBody.isActive())
            {
                // The isActive check makes this run once after the chase time ends: physics takes
                // over and the dog faces the other way.
                physicsBody.setActive(true);
                startAnimation("wait",1);
                setScale(-1,1);
            }
        }
    }

    @Override
    public void init(float x, boolean isUpperFloor)
    {
        super.init(x, isUpperFloor);
        // Raises the dog 0.3 above the position set by the base init.
        setPosition(getPosition().x,getPosition().y+0.3f);
        satisfied = false;
        setScale(1,1);
        startAnimation("wait",1);
        attackTime = ATTACK_TIME;
        attackPlayer = false;
        setRotation(0);
        getCollisionBoundingRect();

        getPhysicsBody().setAngularVelocity(0);
        getPhysicsBody().setLinearVelocity(0, 0);
        // The body stays inactive while the dog waits or chases, so its position is set directly.
        getPhysicsBody().setActive(false);
        setScale(1,1);
    }

    public void setSatisfied()
    {
        // The animation and sound play only on the first call; later calls just keep satisfied
        // true.
        if (!satisfied)
        {
            startAnimation("satisfied", 1);
            if(isGrowlingSoundPlaying)
            {
                game.getSoundManager().stopSound(growlingSound);
                isGrowlingSoundPlaying = false;
            }
            game.getSoundManager().playSound(satisfiedSound);
        }
        satisfied = true;
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
    {
        // Only the first qualifying contact, when the dog is not satisfied, not yet attacking and
        // the player has no boost, adds the stumble reaction. Every later call clears the list, so
        // only that one call returns the reaction.
        if(!satisfied && !attackPlayer && !game.getActiveLevel().getPlayController().isBoostActivated()) {
            attackPlayer = true;
            playerCollisionReactions.add(playerCollisionReaction);
            startAnimation("attack", 1);
        }
        else
            playerCollisionReactions.clear();

        return playerCollisionReactions;
    }

    @Override
    public void activate()
    {
        super.activate();
        // Activating the dog calms it the same way the bone does.
        setSatisfied();
    }

    public boolean isAttackingPlayer()
    {
        return attackPlayer;
    }

    @Override
    public boolean isEmptyBackgroundRequired()
    {
        return false;
    }
}
