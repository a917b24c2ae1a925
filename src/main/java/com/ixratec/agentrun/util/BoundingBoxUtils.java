package com.ixratec.agentrun.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoundingBoxUtils {

	/**
	 * Shared scratch vector, so these methods are not safe to call from several threads at once.
	 */
	private static Vector2 tempVec = new Vector2();

	/**
	 * Replaces the box with the axis-aligned bounds of its corners rotated by the given degrees around the box position plus origin.
	 */
	public static void rotateBoundingBox(Rectangle box, Vector2 origin, float rotation) {
		// The pivot is relative to the box position, e.g. origin (5,5) on a box at (10,20) rotates
		// around (15,25).
		float originX = box.getX() + origin.x;
		float originY = box.getY() + origin.y;

		// Each rotated corner widens these bounds, so the result is the smallest axis-aligned box
		// holding all four.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		tempVec.set(box.getX(), box.getY());
		rotatePoint(tempVec, originX, originY, rotation);

		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX() + box.getWidth(), box.getY());
		rotatePoint(tempVec, originX, originY, rotation);

		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX(), box.getY() + box.getHeight());
		rotatePoint(tempVec, originX, originY, rotation);

		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		tempVec.set(box.getX() + box.getWidth(), box.getY() + box.getHeight());
		rotatePoint(tempVec, originX, originY, rotation);

		minX = Math.min(tempVec.x, minX);
		minY = Math.min(tempVec.y, minY);
		maxX = Math.max(tempVec.x, maxX);
		maxY = Math.max(tempVec.y, maxY);

		float width = maxX - minX;
		float height = maxY - minY;

		box.set(minX, minY, width, height);
	}

	private static void rotatePoint(Vector2 point, float originX, float originY, float rotation) {
		// Get the position of the point relative to the center of the rotation.

		float xPos = point.x - originX;
		float yPos = point.y - originY;

		// Rotate the point around the center.
		float s = MathUtils.sinDeg(rotation);
		float c = MathUtils.cosDeg(rotation);

		// Standard counter-clockwise rotation for positive degrees; 90 degrees maps (1,0) to
		// (0,1).
		float xNew = xPos * c - yPos * s;
		float yNew = xPos * s + yPos * c;

		// Translate the point back.
		point.set(xNew + originX, yNew + originY);
	}
}
