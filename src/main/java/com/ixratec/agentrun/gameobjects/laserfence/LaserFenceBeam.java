package com.ixratec.agentrun.gameobjects.laserfence;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class LaserFenceBeam extends SpriteObject {

    public static final String TAG = LaserFenceBeam.class.getName();

    private boolean isOn = false;
    private LaserFenceButton button;
    private LaserFenceCollection collection;
    private float timer;
    private float beamOffset;
    private float fenceWidth;

    public LaserFenceBeam(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, LaserFenceButton button, LaserFenceCollection collection) {
        super(game, layer, gameObjectDescriptor);

        this.button = button;
        this.collection = collection;

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserFenceBeam", "beam", 0));
        // Origin at the bottom middle, so the vertical scale set in setLength stretches the beam
        // up from its base.
        setOrigin((getWidth() / 2), 0);

        minDistance = 10;

        collisionBoundingOffset.x = 1f;
        // getCollisionBoundingRect narrows the collision rectangle to this width after shifting it
        // right by collisionBoundingOffset.x.
        fenceWidth = 1;
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        setVisible(false);
        isOn = false;
        collisionBoundingInitialized = false;
        // A random phase in [0, 2π) keeps the beams of one fence from pulsing in step.
        beamOffset = game.getRandom().nextFloat() * MathUtils.PI * 2;
    }

    @Override
    public void update() {
        super.update();

        timer += Gdx.graphics.getRawDeltaTime();

        // Polled every frame, so a button switch shows on the beam at the next update.
        setIsOn(button.isOn());

        // Pulse the alpha value (every frame) between 0.5 and 1 using a sine wave.
        float alpha = ((float) Math.sin(timer * 10f + beamOffset) + 3) / 4;
        setColor(1, 1, 1, alpha);
    }

    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
        if (isOn) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        if (!collisionBoundingInitialized) {
            super.getCollisionBoundingRect();
            collisionBoundingRect.setX(collisionBoundingRect.getX() + collisionBoundingOffset.x);
            collisionBoundingRect.setWidth(fenceWidth);
        }
        return collisionBoundingRect;
    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        return collection.touchedLaser();
    }

    public void setLength(float length) {
        // Height scale is twice the given length and width is left at 1; for example, a length of
        // 1.5 gives a y scale of 3.
        setScale(1f, 2f * length);
    }

    public boolean isOn() {
        return isOn;
    }
}
