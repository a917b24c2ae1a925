/*
 * Geometry tests on axis-aligned rectangles given by centre and size, and on line segments; the
 * rectangle test reuses the segment test once per edge.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.math.Vector2;

public class Intersections {

	/**
	 * rectPos is the centre and rectSize the full width and height, and the edge counts as inside;
	 * for centre (0,0) and size (4,2), the point (2,1) is inside but (2.1,0) is not.
	 */
	public static boolean isPointInRectangle(Vector2 pos, Vector2 rectPos, Vector2 rectSize) {
		if(Math.abs(pos.x - rectPos.x) > rectSize.x / 2 || Math.abs(pos.y - rectPos.y) > rectSize.y / 2) return false;
		return true;
	}
	
	/**
	 * Reports a crossing only when the segment meets one of the four edges, so a segment lying
	 * wholly inside the rectangle returns false.
	 */
	public static boolean intersectLineRectangle(Vector2 pos1, Vector2 pos2, Vector2 rectPos, Vector2 rectSize) {
		boolean intersection = false;
		if(intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, rectPos.x - rectSize.x / 2, rectPos.y - rectSize.y / 2, rectPos.x - rectSize.x / 2, rectPos.y + rectSize.y / 2)) {// bottomLeft to topLeft
			 intersection = true;
		}
		if(intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, rectPos.x + rectSize.x / 2, rectPos.y - rectSize.y / 2, rectPos.x + rectSize.x / 2, rectPos.y + rectSize.y / 2)) {// bottomRight to topRight
			 intersection = true;
		}
		if(intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, rectPos.x - rectSize.x / 2, rectPos.y - rectSize.y / 2, rectPos.x + rectSize.x / 2, rectPos.y - rectSize.y / 2)) {// bottomLeft to bottomRight
			 intersection = true;
		}
		if(intersectLines(pos1.x, pos1.y, pos2.x, pos2.y, rectPos.x - rectSize.x / 2, rectPos.y + rectSize.y / 2, rectPos.x + rectSize.x / 2, rectPos.y + rectSize.y / 2)) {// topLeft to topRight
			 intersection = true;
		}
		return intersection;
	}
	
	public static boolean intersectLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {

        float a1, a2, b1, b2, c1, c2;
        float r1, r2, r3, r4;

        a1 = y2 - y1;
        b1 = x1 - x2;
        c1 = x2 * y1 - x1 * y2;

        r3 = a1 * x3 + b1 * y3 + c1;
        r4 = a1 * x4 + b1 * y4 + c1;

        // If both ends of the second segment lie strictly on the same side of the first segment's
        // line, there is no crossing; a zero means an endpoint touches the line.
        if ((r3 != 0) && (r4 != 0) && (Math.signum(r3) == Math.signum(r4))) {
            return false;
        }

        a2 = y4 - y3;
        b2 = x3 - x4;
        c2 = x4 * y3 - x3 * y4;

        r1 = a2 * x1 + b2 * y1 + c2;
        r2 = a2 * x2 + b2 * y2 + c2;

        if ((r1 != 0) && (r2 != 0) && (Math.signum(r1) == Math.signum(r2))) {
            return false;
        }

        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives r3=-4 and r4=4, then r1=4 and r2=-4, so
        // both sign tests pass.
        return true;
  }
}
