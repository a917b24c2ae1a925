/*
 * A single spark particle that flies from an explosion point and fades out. Activation places the
 * spark at a random point in the explosion volume around the start position, with a random speed
 * inside a cone around the direction and a random scale and fade time. Each update then pulls the
 * speed down by gravity, moves and turns the sprite along its motion, and lowers alpha toward
 * zero. The setters only take effect on the next activation, because that is when their values are
 * read.
 */
package com.ixratec.agentrun.gameobjects.sparks;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Spark extends SpriteObject {
    public static final String TAG = Spark.class.getName();

    protected PlayerCollisionReaction playerCollisionReaction;
    protected Vector2 explosionForce = new Vector2();
    protected Vector2 movement = new Vector2();
    protected Vector2 startPosition = new Vector2();
    protected float force = 3.2f;
    /**
     * Angle in degrees, since activate feeds it to cosDeg and sinDeg.
     */
    float direction = 0;
    /**
     * Total spread added around direction: the launch angle falls in [direction - cone/2,
     * direction + cone/2).
     */
    float cone = MathUtils.PI2;
    protected Rectangle explosionVolume = new Rectangle();
    protected float alpha;
    protected float gravity = 20;
    /**
     * Seconds to fade from alpha 1 to 0; activate replaces it with a random value in [0.7, 1.7).
     */
    protected float fadeOutTime = 2;


    public Spark(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        this.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "sparks/spark"));
        this.setSingleRenderLevel(-50);
        // Stays invisible and idle until init or activate enables it.
        this.setEnabled(false);
    }

    public void setStartPosition(Vector2 start) {
        startPosition.set(start);
    }

    public void setStartPosition(float x, float y) {
        startPosition.set(x, y);
    }

    public void setForce(float force) {
        this.force = force;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setCone(float cone) {
        this.cone = cone;
    }

    public void setExplosionVolume(Rectangle volume) {
        // Copies the rectangle's fields, so later changes to the caller's rectangle do not reach
        // this spark.
        explosionVolume.set(volume);
    }

    public void setExplosionVolume(float width, float height) {
        explosionVolume.setWidth(width);
        explosionVolume.setHeight(height);
    }

    @Override
    public void init(float distanceFromStart, boolean isUpperFloor) {
        super.init(distanceFromStart, isUpperFloor);
        // Disabling first and then activating gives a reused spark a fresh random launch, and
        // resetting alpha makes it fully visible again.
        this.setEnabled(false);
        this.activate();

        this.alpha = 1;
    }


    @Override
    public void update() {
        super.update();

        // Gravity changes the speed before the move, e.g. 20 * 0.016 s lowers the vertical speed
        // by 0.32 per frame.
        explosionForce.y -= gravity * Gdx.graphics.getDeltaTime();

        movement.set(explosionForce);
        movement.scl(Gdx.graphics.getDeltaTime());
        this.setPosition(this.getPosition().x + movement.x, this.getPosition().y + movement.y);
        // Vector2.angle gives degrees, so the sprite points along this frame's motion.
        this.setRotation(movement.angle());

        alpha -= Gdx.graphics.getDeltaTime() * (1f / fadeOutTime);
        // The clamp keeps alpha from going negative once the fade time has passed.
        alpha = Math.max(0, alpha);
        setColor(1, 1, 1, alpha);
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void activate() {
        super.activate();

        this.setEnabled(true);

        // Offsets fall in [0, width) and [0, height); the next line centres the sprite on
        // startPosition and then adds them.
        float xOffset = game.getRandom().nextFloat() * explosionVolume.getWidth();
        float yOffset = game.getRandom().nextFloat() * explosionVolume.getHeight();

        this.setPosition(startPosition.x - this.getWidth() / 2 + xOffset, startPosition.y - this.getHeight() / 2 + yOffset);


        float angle = direction + (game.getRandom().nextFloat() * cone - cone / 2);
        float x = MathUtils.cosDeg(angle);
        float y = MathUtils.sinDeg(angle);
        // Magnitude is uniform in [0.5 * force, force), e.g. [1.6, 3.2) for the default 3.2.
        float explForce = (game.getRandom().nextFloat() * 0.5f) * force + 0.5f * force;
        explosionForce.set(x, y);
        explosionForce.nor();
        explosionForce.scl(explForce);

        // Uniform scale in [0.2, 0.6).
        float scale = game.getRandom().nextFloat() * .4f + 0.2f;
        this.setScale(scale, scale);

        fadeOutTime = game.getRandom().nextFloat() * 1f + 0.7f;
    }

}
