/*
 * Turns a touchable sprite object into a three-state button. The constructor loads up, down and
 * deactivated poses from the in-game menu atlas. Each update runs a small touch state machine that
 * swaps the pose and calls onClick when a press ends over the button. Subclasses supply the three
 * sprite names and the click action, and setClickable and setDeactivated switch the state machine
 * on or off.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Abstract game object providing basic button behaviour.
 * Subclasses simply have to specify the sprite file names
 * for each of the buttons states and what should happen
 * when clicking the button
 */
public abstract class ButtonObject extends TouchableSpriteObject {
    public static final String TAG = ButtonObject.class.getName();

    protected boolean touchedDown = false;
    protected boolean touched = false;
    protected boolean deactivated = false;
    protected boolean clickable = true;

    public ButtonObject(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);

        TextureAtlas menuAtlas = layer.getLevel().getGameScreen().getInGameMenuAtlas();
        // Registering up through the AnimatedSprite constructor makes it the current pose, because
        // the first animation added to an AnimatedSprite becomes the active one.
        setSprite(new AnimatedSprite(menuAtlas, getUpSpriteFileName(), "up", 0.0f));
        addAnimation("down", menuAtlas, getDownSpriteFileName(), 0.0f);
        addAnimation("deactivated", menuAtlas, getDeactivatedSpriteFileName(), 0.0f);

        setSingleRenderLevel(0);
        touchOversize.set(0.5f, 0.5f);


    }

    @Override
    public void update() {
        super.update();

        if(clickable && !deactivated) {
            if(isTouchDown()) {
                touchedDown = true;
                startAnimation("down", 0);
            }
            // This check runs before the collision check, so touched still holds the result of the
            // previous update: the click fires only if the pointer was over the button on the
            // update before release.
            if(touchedDown && !layer.getLevel().getGestureProcessor().isTouched()) {
                if(touched) {
                    onClick();
                }
                touchedDown = false;
                startAnimation("up", 0);
            }

            // This runs on every update and overrides the pose chosen above, so a press that
            // slides off the button shows up again and will not click.
            if(isTouchCollision() && touchedDown) {
                touched = true;
                startAnimation("down", 0);
            } else {
                touched = false;
                startAnimation("up", 0);
            }

        }
    }

    @Override
    public void init(float playerX, boolean playerOnUpperFloor) {
        // only resets the touch state, no positioning is done here
        gotTouchedLastFrame = false;
        gotTouched = false;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
        if(deactivated) {
            // While deactivated, update skips the state machine, so this pose stays until
            // setDeactivated(false) restores up.
            startAnimation("deactivated", 0);
        } else {
            startAnimation("up", 0);
        }
    }

    protected abstract void onClick();

    protected abstract String getUpSpriteFileName();

    protected abstract String getDownSpriteFileName();

    protected abstract String getDeactivatedSpriteFileName();
}
