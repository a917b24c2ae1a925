/*
 * Groups a Bone and a rope into one swinging, cuttable object. update advances a timer and turns
 * it into a sine-based angle, which goes to the rope every frame and to the bone only until it is
 * cut loose. Bone.activate calls setCutLoose, which flashes both parts and plays the cut sound.
 * init picks one random rope length shared by rope and bone, plus a random swing phase.
 */
package com.ixratec.agentrun.gameobjects.dog;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.ActivateAbleGameObjectCollection;
import com.ixratec.agentrun.gameobjects.GameObjectRope;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class BoneCollection extends ActivateAbleGameObjectCollection
{
    protected Bone bone;
    protected GameObjectRope rope;

    private SoundWrapper cutSound = new SoundWrapper();

    float timer;
    float angleOffset;
    boolean cutLoose;

    public BoneCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor)
    {
        super(game, layer, gameObjectDescriptor);
        bone = new Bone(game,layer,gameObjectDescriptor,this);
        rope = new GameObjectRope(game,layer,gameObjectDescriptor,this);
        add(bone);
        add(rope);

        cutSound.setSound(game.getAssetManager().get("sounds/ropeCut/cut.wav", Sound.class));
    }

    @Override
    public void init(float x, boolean isUpperFloor)
    {
        cutLoose = false;
        // nextFloat is in [0,1), so the length lies in [3,7).
        float ropeLength = 3+game.getRandom().nextFloat()*4;
        rope.setRopeLength(ropeLength);
        bone.setRopeLength(ropeLength);
        // A random phase in [0, 2π) lets separate instances start at different points of the
        // swing.
        angleOffset = game.getRandom().nextFloat()*(float)Math.PI*2;
        super.init(1+x, isUpperFloor);
    }

    @Override
    public void update()
    {
        timer+= Gdx.graphics.getRawDeltaTime();
        // Swings between -5 and +5 degrees, with a period of 2π seconds of raw time.
        float angle = (float)Math.sin(timer+angleOffset)*5;
        rope.setAngle(angle);
        // Once cut loose, the bone is no longer positioned here and only the rope keeps swinging.
        if(!cutLoose)bone.setAngle(angle);
        super.update();
    }

    public void setCutLoose(boolean cutLoose)
    {
        // Effects fire only on the false-to-true change, so repeated calls don't replay the sound.
        if (cutLoose && !this.cutLoose)
        {
            bone.flash();
            rope.flash();
            game.getSoundManager().playSound(cutSound);
        }

        this.cutLoose = cutLoose;
    }

    @Override
    public void activate()
    {
        // Delegates to the bone, whose activate calls back setCutLoose(true).
        bone.activate();
    }

    public Bone getBone()
    {
        return bone;
    }

}
