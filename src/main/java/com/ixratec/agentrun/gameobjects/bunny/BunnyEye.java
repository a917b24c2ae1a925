package com.ixratec.agentrun.gameobjects.bunny;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.CatmullRomSpline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * The animated eye of a bunny.
 */
public class BunnyEye extends SpriteObject {
	/**
	 * Base position of the Eye without movement.
	 */
	private Vector2 basePosition = new Vector2();
	/**
	 * The horizontal middle position of the eye at its base position.
	 */
	private float bunnyMiddlePosition;
	/**
	 * Border of how far the eye travels to the left.
	 */
	private float leftBorder = -5.5f;
	/**
	 * Border of how far the eye travels to the right.
	 */
	private float rightBorder = 5.5f;
	/**
	 * Spline used for the movement of the eye.
	 */
	private CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>();
	/**
	 * Position on the spline that will be calculated in each frame.
	 */
	private Vector2 splineOutput = new Vector2();

	/**
	 * Creates a new bunny eye.
	 * 
	 * @param game                   Game owning this BunnyEye.
	 * @param layer                  Layer where this BunnyEye is used.
	 * @param gameObjectDescriptor   Collection descriptor with additional data.
	 * @param leftPosition           Point on the middle positons spline to 
	 *                               represent position for the player at the 
	 *                               left side.
	 * @param middlePosition         Point on the middle position spline to
	 *                               represent position for the player at the 
	 *                               middle position.
	 * @param rightPosition          Point on the middle position spline to
	 *                               represent position for the player at the 
	 *                               right side.
	 * @param fileName               The filename of this eye.
	 */
	public BunnyEye(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Vector2 leftPosition, Vector2 middlePosition, Vector2 rightPosition, String fileName) {
		super(game, layer, gameObjectDescriptor);
		// The first and last points are doubled so the spline passes through the left and right
		// points at alpha 0 and 1.
		Vector2[] controlPoints = {leftPosition, leftPosition, middlePosition, rightPosition, rightPosition};
		spline.set(controlPoints, false);
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + fileName), -5);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		// The base position is captured after super.init places the eye; update adds the spline
		// offset to it each frame.
		basePosition.set(getPosition());
		bunnyMiddlePosition = basePosition.x + getWidth() * 0.5f;
	}

	@Override
	public void update() {
		super.update();
		Rectangle rect = game.getPlayer().getCollisionBoundingRect();
		float playerMiddlePos = rect.getX() + rect.getWidth() * 0.5f;
		// Signed horizontal distance from the player's centre to the eye's centre, in world units.
		float alpha = playerMiddlePos - bunnyMiddlePosition;
		if (alpha < 0) {
			// Both borders map a distance of 5.5 units to a full swing, clamped to -1..1; for
			// example, a player 2.75 units to the left gives -0.5.
			alpha = Math.max(-(alpha / leftBorder), -1);
		} else {
			alpha = Math.min(alpha / rightBorder, 1);
		}
		// Maps -1..1 to the spline range 0..1; the example -0.5 becomes 0.25, halfway between the
		// left and middle points.
		alpha = (alpha + 1.0f) * 0.5f;
		spline.valueAt(splineOutput, alpha);
		setPosition(basePosition.x + splineOutput.x, basePosition.y + splineOutput.y);
	}
}
