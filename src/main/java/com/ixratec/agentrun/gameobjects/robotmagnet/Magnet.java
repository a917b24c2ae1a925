/*
 * A touchable sprite hung at a fixed height that the player holds to switch on. While it is
 * touched, it plays the activated animation and loops a humming sound. The animation and sound
 * change only when the touch state flips, not on every frame. The magnetized flag is read from
 * outside to learn whether it is currently active.
 */
package com.ixratec.agentrun.gameobjects.robotmagnet;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

public class Magnet extends TouchableSpriteObject
{
    public static final String TAG = Magnet.class.getName();

    private boolean magnetized = false;

    private boolean fixed = false;

    protected float collisionOversize = 5;

    protected SoundWrapper hummingSound;

    public Magnet(StuntRun game, Layer layer, GameObjectDescriptor desc) {
        super(game,layer,desc);

        assetsFolder += "magnet/";

        setSprite( new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "magnet", "normal", 0.02f));
        addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "magnet_activated", 0.02f);

        // Moves the collision box left by half of collisionOversize; with the default of 5, the
        // offset is -2.5.
        collisionBoundingOffset.x = -collisionOversize *0.5f;

        hummingSound = new SoundWrapper();
        hummingSound.setSound(game.getAssetManager().get("sounds/robochop/magnet_humm.wav", Sound.class));
        // Fading in and out over half a second means repeated touches do not switch the hum on and
        // off abruptly.
        hummingSound.setFadeInDuration(0.5f);
        hummingSound.setFadeOutDuration(0.5f);
    }

    @Override
    public int getGesture() {
        // Gives the tutorial a hold gesture, which matches the magnet staying active only while
        // touched.
        return TutorialManager.TUTORIAL_GESTURE_HOLD;
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void init(float position, boolean topFloor)
    {
        super.init(position,topFloor);

        //hang the magnet from a fixed ceiling height
        float top = 5.625f;
        // The top works out to 5.625 - 0.625 = 5.0, so the magnet's bottom edge sits at y = 5.0 -
        // height, and it is moved 2 units right of its init position.
        top -= 0.625f;
        setPosition(getPosition().x + 2,
                top - getHeight());
        setEnabled(true);

        // The flags are reset because the same instance is reinitialized when it is reused.
        magnetized = false;
        fixed = false;
    }

    @Override
    public void update()
    {
        super.update();

        if(isTouchCollision())
        {
            // The animation and loop start only on the change from untouched to touched, so the
            // sound is not restarted every frame.
            if(!magnetized)
            {
                startAnimation("activated",0);
                game.getSoundManager().playLoopSound(hummingSound);
            }
            magnetized = true;
            //magnet is fixed at this height
            if(getPosition().x < layer.getLevel().getPlayController().getPlayerPosition())
            {
                // Once the player has moved past the magnet's x while holding it, the tutorial is
                // dismissed and fixed is set.
                tutorial.dismissTutorial();
                fixed = true;
            }
        }
        else
        {
            if(magnetized)
            {
                startAnimation("normal",0);
                game.getSoundManager().stopSound(hummingSound);
            }
            magnetized = false;
        }

        // A freed object stops its hum and clears magnetized even if it is still being touched.
        if(isFree() && magnetized)
        {
            game.getSoundManager().stopSound(hummingSound);
           magnetized = false;
        }
    }

    public boolean isMagnetized() {
        return magnetized;
    }
}
