/*
 * Builds the static post of a laser fence from two stacked sprites, a frame and a cover, each
 * given its own second argument to setSprite. Each init re-places it through the base class and
 * clears the collision-bounds flag, so bounds from an earlier placement are not kept.
 */
package com.ixratec.agentrun.gameobjects.laserfence;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class LaserFence extends SpriteObject {

    public static final String TAG = LaserFence.class.getName();

    public LaserFence(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        // The second argument of setSprite differs per sprite (-21 here, 2 for the cover).
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceFrame", "frame", 0), -21);
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceFrameCover", "frame", 0), 2);

        setPosition(0, 0);

        minDistance = 10;
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        // Cleared so the collision rectangle is rebuilt for the new placement instead of reusing
        // the one from the previous x and floor.
        collisionBoundingInitialized = false;
    }

    @Override
    public void update() {
        super.update();
    }
}
