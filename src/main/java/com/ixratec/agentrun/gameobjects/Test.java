/*
 * Represents a touch target that, on each init, picks a random swipe direction and a small random
 * vertical offset. It flips between a good and a bad pose whenever the player swipes over it in
 * that direction. update checks the inherited stroke test that matches the direction. It latches
 * touched so that one continuous touch toggles at most once. draw then shows the pose for the
 * current state.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class Test extends TouchableSpriteObject {


    protected String goodPose;
    protected String badPose;


    protected boolean touched = false;
    protected int direction = 0;
    protected boolean good;
    public Test(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        assetsFolder += "test/";

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "leftgood", "leftgood", 0.0f));
        addAnimation("leftbad", layer.getLevel().getTextureAtlas(), assetsFolder + "leftbad", 0.0f);
        addAnimation("rightgood", layer.getLevel().getTextureAtlas(), assetsFolder + "rightgood", 0.0f);
        addAnimation("rightbad", layer.getLevel().getTextureAtlas(), assetsFolder + "rightbad", 0.0f);
        addAnimation("upgood", layer.getLevel().getTextureAtlas(), assetsFolder + "upgood", 0.0f);
        addAnimation("upbad", layer.getLevel().getTextureAtlas(), assetsFolder + "upbad", 0.0f);
        addAnimation("downgood", layer.getLevel().getTextureAtlas(), assetsFolder + "downgood", 0.0f);
        addAnimation("downbad", layer.getLevel().getTextureAtlas(), assetsFolder + "downbad", 0.0f);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Raises the object by a random whole number from 0 to 6 units.
        setPosition(position.x, position.y+game.getRandom().nextInt(7));

        good = false;
        // 0 is left, 1 right, 2 up and 3 down; update uses the same numbering to pick its stroke
        // check.
        direction = game.getRandom().nextInt(4);
        switch (direction) {
            case 0:
                goodPose = "leftgood";
                badPose = "leftbad";
                break;
            case 1:
                goodPose = "rightgood";
                badPose = "rightbad";
                break;
            case 2:
                goodPose = "upgood";
                badPose = "upbad";
                break;
            case 3:
                goodPose = "downgood";
                badPose = "downbad";
                break;
        }
    }

    @Override
    public void update() {
        super.update();
        boolean stroke = false;

        // only one toggle per touch, reset once the finger is lifted
        if (!layer.getLevel().getGestureProcessor().isTouched()) touched = false;

        switch (direction) {
            case 0:
                stroke = isTouchLeftStroke();
                break;
            case 1:
                stroke = isTouchRightStroke();
                break;
            case 2:
                stroke = isTouchUpStroke();
                break;
            case 3:
                stroke = isTouchDownStroke();
                break;
        }
        // The latch holds until no finger is down, so holding a swipe in place cannot keep
        // flipping the state.
        if (stroke && !touched) {
            good = !good;
            touched = true;
        }
    }

    @Override
    public void draw(int level) {
        super.draw(level);
        if (good) {
            // The pose is restarted at frame 0 on every draw, so the shown sprite always matches
            // good.
            startAnimation(goodPose, 0);
        } else {
            startAnimation(badPose, 0);
        }
    }
}
