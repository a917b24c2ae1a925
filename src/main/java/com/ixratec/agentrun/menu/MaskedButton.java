/*
 * Limits a scene2d button's touch area to the white pixels of a mask pixmap. hit() first runs the
 * normal Button hit test and then rejects any point whose mask pixel is not white. The button
 * holds the mask and frees it in dispose().
 */
package com.ixratec.agentrun.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MaskedButton extends Button {
	
	public static final String TAG = MaskedButton.class.getName();
	
	private Pixmap mask;
	
	public MaskedButton(Drawable up, Drawable down, Pixmap mask) {
		super(up, down);
		
		this.mask = mask;
	}

	public MaskedButton(Drawable up, Drawable down, Drawable checked, Pixmap mask) {
		super(up, down, checked);
		
		this.mask = mask;
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hitActor = super.hit(x, y, touchable);
		if (hitActor != null && !isOnMask(x, y)) return null;
		return hitActor;
	}
	
	private boolean isOnMask(float x, float y) {
		boolean res = false;
		
		// Scales the local point to mask pixels and flips y, because actor y grows upward while
		// pixmap rows grow downward; for a 200x100 button over a 100x50 mask, the point (50, 25)
		// maps to (25, 37.5).
		float mask_x = x / getWidth() * mask.getWidth();
		float mask_y = mask.getHeight() - y / getHeight() * mask.getHeight();
		
		if (mask_x < 0 || mask_x > mask.getWidth() || mask_y < 0 || mask_y > mask.getHeight()) {
			return res;
		}
		
		try {
			int maskColor = mask.getPixel((int)mask_x, (int)mask_y);
			if (maskColor == Color.rgba8888(Color.WHITE)) {
				res = true;
			}
		} catch (Exception e) {}
		
		return res;
	}
	
	public void dispose() {
		mask.dispose();
	}
}
