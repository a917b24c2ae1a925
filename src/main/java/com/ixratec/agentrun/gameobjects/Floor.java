/*
 * A floor segment that reports floor and ceiling heights to the level and, unless its descriptor
 * marks it deadly, gets a physics body. A deadly segment reports a sentinel floor level below the
 * playfield, except while the boost is active, when it answers like solid floor. The collision
 * rectangle is trimmed on start and end segments, and all floor, ceiling and range queries are
 * answered from it.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.FloorDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class Floor extends SpriteObject {

    /**
     * Sentinel floor level returned by deadly segments while the boost is inactive.
     */
    public static final float FALL_DOWN_AND_DIE = -10;
    public static final String TAG = Floor.class.getName();
    protected boolean fallThrough;
    protected boolean startElement;
    protected boolean endElement;

    public Floor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        FloorDescriptor floorDescriptor = (FloorDescriptor) getGameObjectDescriptor();
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "floor", "anim", floorDescriptor.getAnimationDuration()));
        startAnimation("anim", 1);

        fallThrough = floorDescriptor.getDeadly();
        startElement = floorDescriptor.isStartSegment();
        endElement = floorDescriptor.isEndSegment();
        // Deadly segments get no physics body.
        if (!fallThrough) {
            setPhysical(BodyDef.BodyType.StaticBody, 1, false);
        }
        setPosition(0, 0);
        minDistance = 4;

        setSingleRenderLevel(0);
    }

    @Override
    public void init(float startPosition, boolean upperFloor) {
        super.init(startPosition, upperFloor);
        // Upper floors render on level 1 at UPPER_FLOOR_POSITION; lower floors render on level 0
        // at LOWER_FLOOR_POSITION.
        if (upperFloor) {
            setSingleRenderLevel(1);
            setPosition(startPosition, Configuration.UPPER_FLOOR_POSITION);
        } else {
            setSingleRenderLevel(0);
            setPosition(startPosition, Configuration.LOWER_FLOOR_POSITION);
        }
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public boolean isFloor(float XPosition) {
        // Inclusive on both edges of the trimmed collision rectangle, so a start segment's left
        // padding does not count as floor.
        return XPosition >= getCollisionBoundingRect().getX() && XPosition <= getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth();
    }

    @Override
    public boolean isCeiling(float XPosition) {
        return !fallThrough;
    }

    @Override
    public float getFloorLevel(float XPosition) {
        // While the boost is active, a deadly segment returns the same level a solid segment
        // would.
        if (fallThrough) {
            if (layer.getLevel().getPlayController().isBoostActivated()) {
                return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET;
            } else {
                return FALL_DOWN_AND_DIE;
            }
        } else {
            return getCollisionBoundingRect().getY() + Configuration.FLOOR_PLAYER_OFFSET;
        }
    }

    @Override
    public float getCeilingLevel(float XPosition) {
        return getCollisionBoundingRect().getY();
    }

    @Override
    public float getHeight() {
        // Constant 25/32, the same height the collision rectangle uses.
        return 25f / 32f;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Built once from the first sprite and then cached. A start segment trims 6/32 on the left
        // and an end segment trims 26/32 on the right: for a 4-wide sprite that is both, x shifts
        // by 0.1875 and the width becomes 4 - 0.1875 - 0.8125 = 3. With no sprite, the rectangle
        // is returned unchanged.
        if (sprites.size() >= 1) {
            if (!collisionBoundingInitialized) {
                float paddingLeft = 0;
                if (startElement) {
                    paddingLeft = 6f / 32f;
                }
                float width = sprites.get(0).getBoundingRectangle().getWidth() - paddingLeft;
                if (endElement) {
                    width -= 26f / 32f;
                }
                collisionBoundingOffset.x = paddingLeft;

                collisionBoundingInitialized = true;
                collisionBoundingRect.set(sprites.get(0).getBoundingRectangle().getX() + paddingLeft, sprites.get(0).getBoundingRectangle().getY(), width, 25f / 32f);
            }
        }
        return collisionBoundingRect;
    }

}
