package com.ixratec.agentrun.social;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Draws a texture inside the skin's "map/picture_frame" background and reports a fixed size to
 * layout rather than one computed from its content. setTexture swaps the picture in place.
 */
public class UserPicture extends Table {
	
	private Image image;
	private float imageSize = 24;
	private float padding = 2;
	
	public UserPicture(Texture texture, Skin skin) {
		setBackground(skin.getDrawable("map/picture_frame"));
		image = new Image(texture);
		image.setSize(imageSize, imageSize);
		add(image).padBottom(8).padTop(12).padLeft(12).padRight(9);
	}
	
		
	@Override
	public float getWidth() {
		// 24 + 21 = 45, the image plus its left and right pads of 12 and 9.
		return imageSize + 21;
	}

	@Override
	public float getHeight() {
		// 24 + 2 * 10 = 44, the image plus its top and bottom pads of 12 and 8.
		return imageSize + padding * 10;
	}

	public void setTexture(Texture texture) {
		TextureRegion tr = new TextureRegion(texture);
		TextureRegionDrawable trd = new TextureRegionDrawable(tr);
		image.setDrawable(trd);
	}
}
