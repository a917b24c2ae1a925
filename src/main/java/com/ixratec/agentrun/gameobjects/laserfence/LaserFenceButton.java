package com.ixratec.agentrun.gameobjects.laserfence;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

public class LaserFenceButton extends TouchableSpriteObject {

    public static final String TAG = LaserFenceButton.class.getName();

    private boolean isOn = false;
    /**
     * Id of the touch that last toggled the button; it starts at 0 and is compared with the
     * current touch id on each touched frame.
     */
    private int lastTouchId;
    private SoundWrapper activateSound;
    private SoundWrapper deactivateSound;

    public LaserFenceButton(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        activateSound = new SoundWrapper();
        deactivateSound = new SoundWrapper();

        setSprite(
                new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceButton",
                        "button", 0));

        addAnimation("buttonOff", layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceButtonOff", 0);

        minDistance = 10;

        activateSound.setSound(game.getAssetManager().get("sounds/laserFence/activate.wav", Sound.class));
        deactivateSound.setSound(game.getAssetManager().get("sounds/laserFence/deactivate.wav", Sound.class));
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        startAnimation("buttonOff", 0);
        isOn = false;
        collisionBoundingInitialized = false;

        // Set before the tutorial stroke below is computed, so the stroke spans the enlarged touch
        // rectangle.
        setTouchOversize(2, 1);

        // The stroke runs across the touch rectangle at half its height, from the left edge to the
        // right edge.
        tutorial.setTutorialStrokeFrom(0, getTouchBoundingRect().getHeight() * 0.5f);
        tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth(), getTouchBoundingRect().getHeight() * 0.5f);
    }

    @Override
    public void update() {
        super.update();

        if (gotTouched()) {
            if (layer.getLevel().getGestureProcessor().getTouchId() != lastTouchId) {
                lastTouchId = layer.getLevel().getGestureProcessor().getTouchId();
                if (isOn) {
                    game.getSoundManager().playSound(deactivateSound);
                    // Only switching off dismisses the tutorial; switching on leaves its
                    // visibility to switchButton.
                    tutorial.dismissTutorial();
                    switchButton(false);
                } else {
                    game.getSoundManager().playSound(activateSound);
                    switchButton(true);
                }
            }
        }
    }

    public void switchButton(boolean state) {
        isOn = state;

        // The tutorial shows only while the button is on and the tutorial manager asks for it for
        // this descriptor's class.
        tutorial.setShowTutorial(state && game.getGameState().getTutorialManager().showTutorial(getGameObjectDescriptor().getClass()));

        if (isOn) {
            startAnimation("button", 0);
            setTouchOversize(2, 1);
        } else {
            startAnimation("buttonOff", 0);
            // An off button drops the extra touch margin that an on button gets.
            setTouchOversize(0, 0);
        }

    }

    public boolean isOn() { return isOn; }
}
