/*
 * Holds floor settings that callers set: whether the floor is deadly, whether it starts or ends a
 * segment, and an animation duration, defaulting to false or 0. It queues no assets, does no
 * per-frame work and names no object class.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class FloorDescriptor extends GameObjectDescriptor {
    /**
     * These flags are plain state; the base reset does not touch them, so they keep their values
     * across resets.
     */
    private boolean deadly = false;
    private boolean startSegment = false;
    private boolean endSegment = false;
    private float animationDuration = 0;

    public FloorDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        // Callers receive null here rather than a GameObject class.
        return null;
    }

    public void setDeadly (boolean deadly) {
        this.deadly = deadly;
    }

    public boolean getDeadly () {
        return deadly;
    }

    public boolean isStartSegment() {
        return startSegment;
    }

    public void setStartSegment(boolean startSegment) {
        this.startSegment = startSegment;
    }

    public boolean isEndSegment() {
        return endSegment;
    }

    public void setEndSegment(boolean endSegment) {
        this.endSegment = endSegment;
    }

    public void setAnimationDuration(float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public float getAnimationDuration() {
        return animationDuration;
    }
}
