/*
 * A chainsaw robot that kills the player on contact until it is satisfied or the player has passed
 * it. Each update moves yPos up toward topPos while satisfied, or down toward floorPos otherwise,
 * and tilts the robot toward 30 degrees or back to 0. A looping chainsaw sound starts when the
 * robot comes into sound range and stops when the object is freed. A single clang sound plays each
 * time the robot reaches its top.
 */
package com.ixratec.agentrun.gameobjects.robotmagnet;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

public class Robot extends SpriteObject
{
    public static final String TAG = Robot.class.getName();

    protected boolean satisfied = false;
    protected boolean attackPlayer = false;
    /**
     * The current height is kept here and written to the position at the end of each update.
     */
    protected float yPos = 0;
    /**
     * Both limits stay at -1 until init sets floorPos and the owning collection sets topPos.
     */
    protected float topPos = -1;
    protected float floorPos = -1;
    /**
     * Lift speed in units per second; it is multiplied by the frame delta, so at 60 fps the robot
     * moves 0.5 per frame.
     */
    protected float liftSpeed = 30;

    /**
     * Once set, this stays true until the next init, so a robot that has fallen behind the player
     * no longer kills it.
     */
    protected boolean safe = false;

    protected PlayerCollisionReaction playerCollisionReaction;

    /**
     * The maximum tilt in degrees while the robot is raised.
     */
    protected float targetRot =30;

    protected SoundWrapper chainsawSound;
    protected boolean startedChainsaw;

    protected SoundWrapper dangSound;
    protected boolean dangPlayed;

    public Robot(StuntRun game, Layer layer, GameObjectDescriptor desc) {
        super(game,layer,desc);

        assetsFolder += "robot/";

        setSprite( new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "robot", "chop", 0.1f));
        startAnimation("chop",1);

        playerCollisionReaction = new PlayerCollisionReaction(this);
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

        // The rotation pivot sits one unit right of the horizontal center, at y equal to the
        // sprite height.
        setOrigin(getWidth() /2 + 1,getHeight());

        setSingleRenderLevel(-20);

        chainsawSound = new SoundWrapper();
        chainsawSound.setSound(game.getAssetManager().get("sounds/robochop/chainsaw.wav", Sound.class));
        chainsawSound.setFadeInDuration(1.5f);
        chainsawSound.setFadeOutDuration(0.5f);
        chainsawSound.setTargetVolume(0.1f);

        dangSound = new SoundWrapper();
        dangSound.setSound(game.getAssetManager().get("sounds/robochop/dang.mp3",Sound.class));
    }

    @Override
    public void update()
    {
        super.update();

        if(getPosition().x < layer.getLevel().getPlayController().getPlayerPosition())
        {
            safe = true;
        }

        // The startedChainsaw flag keeps the loop from being restarted every frame while the robot
        // is in range.
        if(isInSoundRange() && !startedChainsaw)
        {
            game.getSoundManager().playLoopSound(chainsawSound);
            startedChainsaw =true;
        }

        if(satisfied)
        {
            yPos+= Gdx.graphics.getDeltaTime() * liftSpeed;
            // The rise is clamped at topPos, which the collection sets below the magnet.
            if(yPos > topPos)
            {
                yPos = topPos;

                // dangPlayed is cleared whenever yPos is below topPos, so the sound plays once per
                // arrival at the top, not on every clamped frame.
                if(!dangPlayed)
                {
                    dangPlayed = true;
                    game.getSoundManager().playSound(dangSound);
                }
            }
            else
            {
                dangPlayed = false;
            }
            // Rotation rises by 180 degrees per second and is capped at targetRot, so the full
            // 30-degree tilt takes about 1/6 second.
            setRotation(getRotation() + Gdx.graphics.getDeltaTime() * 180);
            setRotation( getRotation() > targetRot ? targetRot : getRotation());

        }
        else
        {
            // The robot sinks at the same speed it rises, clamped at floorPos, and its rotation
            // unwinds to 0 at 180 degrees per second.
            yPos-= Gdx.graphics.getDeltaTime() * liftSpeed;
            if(yPos < floorPos)
            {
                yPos = floorPos;
            }
            setRotation(getRotation() - Gdx.graphics.getDeltaTime() * 180);
            setRotation( (getRotation() < 0 ) ? 0 : getRotation());
        }

        setPosition(getPosition().x,yPos);

        // Clearing startedChainsaw lets the loop start again after the instance is reused.
        if(isFree() && startedChainsaw)
        {
            game.getSoundManager().stopSound(chainsawSound);
            startedChainsaw = false;
        }
    }

    @Override
    public void init(float position, boolean topFloor)
    {
        super.init(position,topFloor);
        // The resting height is 0.3 above the y that super.init placed the robot at.
        floorPos = getPosition().y + 0.3f;
        yPos = floorPos;
        setPosition(getPosition().x,yPos);
        // All state flags are reset so a reused robot starts lowered, dangerous and silent.
        satisfied = false;
        attackPlayer = false;
        safe = false;
        dangPlayed = false;
        startedChainsaw = false;
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    public void setSatisfied(boolean satisfied) {
        this.satisfied = satisfied;
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision()
    {
        // REACTION_DIE is reported only while the robot is unsatisfied and the player has not passed
        // it; otherwise the list is cleared.
        if(!satisfied && !safe)
        {
            playerCollisionReactions.add(playerCollisionReaction);
        }
        else
        {
            playerCollisionReactions.clear();
        }
        return playerCollisionReactions;
    }
}
