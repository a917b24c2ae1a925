/*
 * One of two ropes holding a swinging log. Each frame the collection passes the swing angle to
 * setAngle, which rotates the sprite about its top and records the triangle the rope end swept
 * since the last frame. A swipe whose segment crosses that triangle counts as a cut, and activate
 * forwards it to the collection, which releases the log.
 */
package com.ixratec.agentrun.gameobjects.swingingLog;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.Triangle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class LogRope extends TouchableSpriteObject {
	
	public static final String TAG = LogRope.class.getName();
	
	protected float ropeOffset = 0;
	protected float ropeLength;
	protected Vector2 endPosition = new Vector2();
	protected Vector2 oldEndPosition = new Vector2();
	protected Vector2 topPos = new Vector2();
	protected Triangle triangle = new Triangle();
	protected SwingingLogCollection collection;

	public LogRope(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, SwingingLogCollection collection) {
		super(game, layer, gameObjectDescriptor);
		
		this.collection = collection;

		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "logRope"));
	}

	@Override
	public void init(float horizontalOffset, boolean isUpperFloor) {
		super.init(horizontalOffset, isUpperFloor);
		
		tutorial.hideTutorial();
		
		// Putting the origin at the top centre makes setRotation pivot the rope around its ceiling
		// anchor. This means ropeLength must be set before init.
		sprites.get(0).setOrigin(getWidth() / 2, ropeLength);
		// Places the top end at height 5 + ceilingOffset. Example: with offset 3 and length 10.7,
		// the sprite's bottom sits at y = -2.7.
		setPosition(horizontalOffset - getWidth() / 2 + ropeOffset, 5.0f + collection.getCeilingOffset() - ropeLength);
		topPos.set(getPosition().x + getWidth() / 2, getPosition().y + ropeLength);
		
		setEnabled(true);
	}
	
	@Override
	public void update() {
		super.update();
		
		if (isTouchCollision()) {
			activate();
		}
	}
	
	@Override
	public boolean isTouchCollision() {
		if (!layer.getLevel().getGestureProcessor().isTouched()) {
			return false;
		}

		// Testing the whole swipe segment between the previous and current touch points catches
		// fast swipes that jump over the thin rope between frames.
		Vector2 oldPosition = layer.getLevel().getGestureProcessor().getPreviousPosition(layer);
		Vector2 newPosition = layer.getLevel().getGestureProcessor().getCurrentPosition(layer);
		
		return triangle.intersectsLine(oldPosition, newPosition);
	}
	
	@Override
	public void activate() {
		super.activate();

		collection.activate();
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		return playerCollisionReactions;
	}

	public void setAngle(float angle) {
		setRotation(angle);
		oldEndPosition.set(endPosition);
		// End point relative to the top: angle 0 hangs straight down at (0, -ropeLength), and
		// angle 90 points along +x at the top's height.
		endPosition.set(MathUtils.sinDeg(angle), -MathUtils.cosDeg(angle));
		endPosition.scl(ropeLength);
		endPosition.add(topPos);
		// The triangle of top, new end and old end is the area the rope swept this frame. On the
		// first call, the old end is the initial zero vector.
		triangle.set(topPos, endPosition, oldEndPosition);
	}
	
	@Override
	protected void drawDebug() {
		// The sprite batch is ended while the ShapeRenderer draws and restarted afterwards, since
		// the two cannot draw at once.
		game.getSpriteBatch().end();
		Gdx.gl20.glLineWidth(1);

		if (shapeRenderer == null) {
			shapeRenderer = new ShapeRenderer();
		}
		shapeRenderer.setProjectionMatrix(game.getCamera().combined);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

		shapeRenderer.setColor(1, 0, 1, 1);

		shapeRenderer.line(topPos, endPosition);
		
		shapeRenderer.end();

		game.getSpriteBatch().begin();
	}
	
	public void setRopeLength(float ropeLength) {
		this.ropeLength  = ropeLength;
	}
	
	public void setRopeOffset(float ropeOffset) {
		this.ropeOffset = ropeOffset;
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
