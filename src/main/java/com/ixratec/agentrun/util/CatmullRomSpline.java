package com.ixratec.agentrun.util;

import com.badlogic.gdx.math.Vector;

/**
 * libGDX's Catmull-Rom spline that can also use only the first points of a longer array, so a
 * fixed array can be reused without allocating.
 */
public class CatmullRomSpline<T extends Vector<T>> extends com.badlogic.gdx.math.CatmullRomSpline<T> {

	@Override
	public CatmullRomSpline<T> set(T[] controlPoints, boolean continuous) {
		super.set(controlPoints, continuous);
		return this;
	}

	/**
	 * Uses only the first count control points.
	 */
	public CatmullRomSpline<T> set(T[] controlPoints, boolean continuous, int count) {
		set(controlPoints, continuous);
		// count must not exceed the array length. Open splines lose three spans to the end points,
		// e.g. 10 points give 7 spans, or 10 when continuous.
		spanCount = continuous ? count : count - 3;
		return this;
	}
}
