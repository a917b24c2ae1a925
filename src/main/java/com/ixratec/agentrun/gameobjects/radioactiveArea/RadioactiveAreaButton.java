/*
 * Touch button in a radioactive area that switches the area's doors. It starts disabled and
 * becomes enabled once the player comes within 4 units of it, which also resets its tutorial.
 * While enabled, a new touch calls toggleDoors on the owning collection and dismisses the
 * tutorial. Its animation shows pressed while touched and otherwise follows the collection's
 * activated state. Until it is enabled it is drawn without the tutorial.
 */
package com.ixratec.agentrun.gameobjects.radioactiveArea;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class RadioactiveAreaButton extends TouchableSpriteObject {

    /**
     * Id of the touch already handled; -1 means no touch has been handled since init.
     */
    private int lastTouchId = -1;
    /**
     * Whether the activated animation is showing, so a state change restarts the animation only
     * once rather than every frame.
     */
    private boolean active = false;
    private boolean enabled = false;
    private RadioactiveAreaCollection radioactiveAreaCollection;

    public RadioactiveAreaButton(StuntRun runner, Layer layer, GameObjectDescriptor gameObjectDescriptor, RadioactiveAreaCollection radioactiveAreaCollection) {
        super(runner, layer, gameObjectDescriptor);
        this.radioactiveAreaCollection = radioactiveAreaCollection;
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "button", "inactive", 1), 4);
        addAnimation("disabled", layer.getLevel().getTextureAtlas(), assetsFolder + "buttonDisabled", 1);
        addAnimation("active", layer.getLevel().getTextureAtlas(), assetsFolder + "buttonActivated", 1);
        addAnimation("pressed", layer.getLevel().getTextureAtlas(), assetsFolder + "buttonPressed", 1);
    }

    @Override
    public void init(float initialXPosition, boolean isUpperFloor) {
        super.init(initialXPosition, isUpperFloor);
        startAnimation("disabled", 0);
        enabled = false;
        // Offset from the area's origin to where the button sits.
        setPosition(getPosition().x + 4.90625f, getPosition().y + 3.1875f);
        active = false;
        lastTouchId = -1;
    }

    @Override
    public void update() {
        super.update();

        // Example: a button at x 20 becomes enabled when the player reaches x 16.
        if (enabled == false && layer.getLevel().getPlayController().getPlayerPosition() >= getPosition().x - 4) {
            enabled = true;
            startAnimation("active", 0);
            tutorial.reset();
        }

        if (enabled) {
            if (isTouchCollision()) {
                // A touch with the same id as the one last handled is ignored, so holding a finger
                // down toggles the doors once while the gesture processor keeps reporting that id.
                if (layer.getLevel().getGestureProcessor().getTouchId() != lastTouchId) {
                    lastTouchId = layer.getLevel().getGestureProcessor().getTouchId();
                    radioactiveAreaCollection.toggleDoors();
                    tutorial.dismissTutorial();
                }
            }
        }

        // Pressed takes priority; after release the animation changes only when the collection's
        // state no longer matches the active flag.
        if (enabled && isTouchCollision()) {
            startAnimation("pressed", 0);
        } else {
            if (radioactiveAreaCollection.isActivated() && active == false) {
                startAnimation("active", 0);
                active = true;
            } else if (radioactiveAreaCollection.isActivated() == false && active == true) {
                startAnimation("inactive", 0);
                active = false;
            }
        }
    }


    @Override
    public void draw(int level) {
        // A disabled button is drawn without its tutorial overlay.
        if (enabled) {
            super.draw(level);
        } else {
            super.drawWithoutTutorial(level);
        }
    }
}
