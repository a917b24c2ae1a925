/*
 * Models one fragment of a burst: a dynamic physics sprite that stays disabled until init places
 * it at a random point inside a rectangle measured from the start position and kicks it with a
 * random impulse. The setters only store the start point, force, direction, cone and volume. They
 * take effect at the next init, which clears the body's velocities and then explodes the part.
 */
package com.ixratec.agentrun.gameobjects.explodingParts;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class ExplodingPart extends SpriteObject {

	public static final String TAG = ExplodingPart.class.getName();

	public static final String IS_RECTANGLE_SHAPE = "isRectangleShape";

	protected PlayerCollisionReaction playerCollisionReaction;
	protected Vector2 explosionForce = new Vector2();
	protected Vector2 startPosition = new Vector2();
	/**
	 * Base speed change per burst. explode draws the real value uniformly from half to the full
	 * amount, so 3.2 gives between 1.6 and just under 3.2.
	 */
	protected float  force = 3.2f;
	float 			 direction = 0.0f;
	/**
	 * Angular spread in radians, centred on direction. The default of a full circle lets a part
	 * fly any way.
	 */
	float 			 cone = MathUtils.PI2;
	/**
	 * Only width and height are read. The spawn point is offset from the start position by a
	 * random fraction of each, so the x and y of a rectangle passed in have no effect.
	 */
	protected Rectangle explosionVolume = new Rectangle();


	public ExplodingPart(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, String partName, int index, TextureAtlas assets) {
		super(game, layer, gameObjectDescriptor);
		setSprite(new AnimatedSprite(assets, partName, index ));
		setSingleRenderLevel(-50);
		boolean isRectangleShape = false;
		// Without the parameter the part is not a rectangle; setPhysical receives the inverse of
		// this flag.
		if ( gameObjectDescriptor.getParameters().containsKey(IS_RECTANGLE_SHAPE)) {
			isRectangleShape = (boolean)gameObjectDescriptor.getParameters().get(IS_RECTANGLE_SHAPE);
		}
		setPhysical(BodyDef.BodyType.DynamicBody, 1.0f, !isRectangleShape);
		setEnabled(false);
	}

	public void setStartPosition(Vector2 startPosition) {
		this.startPosition.set(startPosition);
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
		explosionVolume.set(volume);
	}

	public void setExplosionVolume(float width, float height) {
		explosionVolume.setWidth(width);
		explosionVolume.setHeight(height);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setEnabled(false);
		// A reused part keeps its body, so clearing both velocities stops motion from an earlier
		// burst adding to the new impulse.
		getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
		getPhysicsBody().setAngularVelocity(0.0f);

		explode();
	}

	private void explode() {
		setEnabled(true);
		float volumeOffsetX = game.getRandom().nextFloat() * explosionVolume.getWidth();
		float volumeOffsetY = game.getRandom().nextFloat() * explosionVolume.getHeight();

		// Subtracting half the sprite size centres the part on the chosen point. With a 0 by 0
		// volume, every part starts centred on startPosition.
		setPosition(startPosition.x  - getWidth() / 2.0f + volumeOffsetX, startPosition.y - getHeight() / 2.0f + volumeOffsetY);

		getPhysicsBody().setActive(true);
		// Angle is direction plus a uniform offset in [-cone/2, cone/2). For example, direction 0
		// with cone PI gives angles from -PI/2 to PI/2.
		float angle = direction + (game.getRandom().nextFloat() * cone - cone / 2.0f );
		float x = (float)Math.cos(angle);
		float y = (float)Math.sin(angle);

		float explForce = game.getRandom().nextFloat() * 0.5f * force + force * 0.5f;

		explosionForce.set(x, y);
		explosionForce.nor();
		// An impulse divided by mass is the velocity change, so scaling by mass makes every part
		// leave at explForce whatever its size.
		explosionForce.scl(getPhysicsBody().getMass()  * explForce);
		// Applying the impulse at the world centre adds no spin, and true wakes the body.
		getPhysicsBody().applyLinearImpulse(explosionForce, getPhysicsBody().getWorldCenter(), true);
	}

	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
