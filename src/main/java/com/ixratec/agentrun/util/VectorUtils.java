/*
 * Converts points between screen and world coordinates using the game's camera and configured
 * viewport, and tests whether two line segments cross.
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class VectorUtils {

	public static final String TAG = VectorUtils.class.getName();

	/**
	 * Scratch vector shared by both conversions; its values are copied into result before
	 * returning, so callers never hold it.
	 */
	private static Vector3 tmpVector = new Vector3();
	
	public static Vector2 screenToWorld(StuntRun game, Vector2 v, Vector2 result) {

		tmpVector.set(v.x, v.y, 0);
		game.getCamera().unproject(tmpVector, game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
		result.set(tmpVector.x, tmpVector.y);

		return result;
	}

	public static Vector2 worldToScreen(StuntRun game, Vector2 v, Vector2 result) {

		tmpVector.set(v.x, v.y, 0);
		game.getCamera().project(tmpVector, game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
		result.set(tmpVector.x, tmpVector.y);
		
		return result;
	}

	public static boolean linesIntersect(Vector2 A, Vector2 B, Vector2 C, Vector2 D) {

		float CmPx = C.x - A.x;
		float CmPy = C.y - A.y;
		float rx = B.x - A.x;
		float ry = B.y - A.y;
		float sx = D.x - C.x;
		float sy = D.y - C.y;
		float CmPxr = CmPx * ry - CmPy * rx;
		float CmPxs = CmPx * sy - CmPy * sx;
		float rxs = rx * sy - ry * sx;

		if(CmPxr == 0f)
			// C lies on the line through A and B; check whether it falls between A and B
			return ((C.x - A.x < 0f) != (C.x - B.x < 0f)) || ((C.y - A.y < 0f) != (C.y - B.y < 0f));
		if(rxs == 0f)
			return false; // Lines are parallel.
		// t is the position of the crossing along AB and u its position along CD, each between 0
		// and 1 when the point lies on both segments; for A(0,0), B(2,0), C(1,-1), D(1,1), rxs=4
		// and t=u=0.5.
		float rxsr = 1f / rxs;
		float t = CmPxs * rxsr;
		float u = CmPxr * rxsr;
		return(t >= 0f) && (t <= 1f) && (u >= 0f) && (u <= 1f);
	}
}
