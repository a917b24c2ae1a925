package com.ixratec.agentrun;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes the GL device's place under Robolectric, which has none: libGDX's check for GL ES 2.0 answers
 * yes, so initialize() goes through. The GL surface never comes up, so StuntRun.create() does not run,
 * and no GL thread is there to answer destroy() when a finishing activity pauses.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	/**
	 * Left empty so a finishing activity does not wait, while pausing, on a GL thread that never
	 * runs.
	 */
	@Implementation
	protected void destroy() {
	}
}
