package com.ixratec.agentrun.input;

import com.badlogic.gdx.math.Vector2;

/**
 * A point of a stroke: its position and the length of the stroke up to it.
 */
public class TouchPoint {

	/**
	 * Returned as is: changing the returned vector moves the point.
	 */
	private final Vector2 position = new Vector2();
	private float strokeLength;

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public float getStrokeLength() {
		return strokeLength;
	}

	public void setStrokeLength(float strokeLength) {
		this.strokeLength = strokeLength;
	}
}
