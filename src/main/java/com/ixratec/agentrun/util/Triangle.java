package com.ixratec.agentrun.util;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

/**
 * A reusable triangle holding copies of its three corners, for segment tests.
 */
public class Triangle {

	private final Vector2 a = new Vector2();
	private final Vector2 b = new Vector2();
	private final Vector2 c = new Vector2();

	/**
	 * Copies the three corners.
	 */
	public void set(Vector2 a, Vector2 b, Vector2 c) {
		this.a.set(a);
		this.b.set(b);
		this.c.set(c);
	}

	/**
	 * True when the segment crosses an edge of the triangle or lies inside it.
	 */
	public boolean intersectsLine(Vector2 start, Vector2 end) {
		// A segment that crosses no edge but starts inside the triangle is caught by the point
		// test on start.
		return Intersections.intersectLines(start.x, start.y, end.x, end.y, a.x, a.y, b.x, b.y)
				|| Intersections.intersectLines(start.x, start.y, end.x, end.y, b.x, b.y, c.x, c.y)
				|| Intersections.intersectLines(start.x, start.y, end.x, end.y, c.x, c.y, a.x, a.y)
				|| Intersector.isPointInTriangle(start, a, b, c);
	}
}
