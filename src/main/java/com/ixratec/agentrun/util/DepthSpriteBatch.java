package com.ixratec.agentrun.util;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The game's sprite batch. Besides SpriteBatch it can put its own shader back after a custom one,
 * such as the flash shader of a touched object, was set.
 */
public class DepthSpriteBatch extends SpriteBatch {

	/**
	 * Puts the batch's own shader back; setShader flushes first when called inside begin/end.
	 */
	public void resetShader() {
		// With a null shader, SpriteBatch goes back to its default shader.
		setShader(null);
	}
}
