/*
 * Draws the localised "touch to play" or "touch to resume" shine sprite. It is not a scene2d
 * actor, so its owner calls update and draw each frame. update replays the "shine" animation on a
 * timer and moves the sprite's alpha toward 1 or 0, following the last fadeIn or fadeOut call, but
 * only while visible. The sprite starts fully transparent, so nothing appears until both
 * setVisible(true) and fadeIn have been called. isFadedOut reports when alpha has reached 0.
 */
package com.ixratec.agentrun.menu.mainmenu;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class TouchToPlay {

	// static part

	public static final String TAG = TouchToPlay.class.getName();

	/**
	 * Seconds between shine replays after the first.
	 */
	private final float TOUCH_TO_SHINE_DELAY = 3;

	// members

	private StuntRun game;
	private AnimatedSprite sprite;

	private final float fadeInSpeed = 5f;
	private final float fadeOutSpeed = 5f;
	/**
	 * The first shine comes after 2 s, then every TOUCH_TO_SHINE_DELAY seconds.
	 */
	private float touch_to_shine_timer = 2;
	/**
	 * Seconds to wait before alpha starts rising; it only counts down while fading in and visible.
	 */
	private float fadeDelay = 0;
	
	private boolean visible = false;
	private boolean fadeIn = false;
	private boolean fadeOut = false;

	public void setFadeDelay(float fadeDelay) {
		this.fadeDelay = fadeDelay;
	}

	public void fadeIn() {
		fadeIn = true;
		fadeOut = false;
	}
	
	public void fadeOut() {
		fadeIn = false;
		fadeOut = true;
	}
	
	public boolean isFadedOut() {
		// True right after construction, because alpha starts at 0.
		return sprite.getColor().a <= 0; 
	}
	
	public TouchToPlay(StuntRun game, TextureAtlas textureAtlas, boolean forResume) {
		this.game = game;

		if (forResume) {
			sprite = new AnimatedSprite(textureAtlas,
					game.getLanguagesManager().getString("touchToResumeFolder") + "/shine", "shine",
					0.1f);
		} else {
			sprite = new AnimatedSprite(textureAtlas,
					game.getLanguagesManager().getString("touchToPlayFolder") + "/shine", "shine",
					0.1f);
		}				

		float aspect = (float) Gdx.graphics.getHeight()
				/ (float) Gdx.graphics.getWidth();
		
		// Shrinks the sprite when the screen is relatively wider than the game area, never
		// enlarging it. Example: screen height/width 0.5625 against a game height/width of 0.75
		// gives scale 0.75.
		float scale = Math.min(1,Configuration.GAME_WIDTH * aspect / Configuration.GAME_HEIGHT);
		sprite.setScale( scale, scale);
		// The offset is scaled too, so the sprite keeps its place relative to the scaled size.
		sprite.setPosition(-10 * scale, -5.625f*scale);
		sprite.setColor(1, 1, 1, 0);
	}

	public void update() {
		sprite.update();

		// The shine timer uses raw delta time; the fading below uses the smoothed delta time.
		touch_to_shine_timer -= Gdx.graphics.getRawDeltaTime();
		if (touch_to_shine_timer <= 0) {
			sprite.startAnimation("shine", 0);
			touch_to_shine_timer = TOUCH_TO_SHINE_DELAY;
		}
		
		Color spriteColor = sprite.getColor();
		if (fadeIn && (spriteColor.a < 1) && visible) {
			// The delay is used up first, and only then does alpha rise. At speed 5, alpha goes
			// from 0 to 1 in 0.2 s.
			if (fadeDelay <= 0) {
				spriteColor.a = Math.min(1, spriteColor.a + Gdx.graphics.getDeltaTime() * fadeInSpeed);
			} else {
				fadeDelay -= Gdx.graphics.getDeltaTime();
			}
		} else if (fadeOut && (spriteColor.a > 0) && visible) {
			spriteColor.a = Math.max(0, spriteColor.a - Gdx.graphics.getDeltaTime() * fadeInSpeed);
		}
		// Writes the changed alpha back to the sprite.
		sprite.setColor(spriteColor);
	}

	public void draw() {
		// While hidden, nothing is drawn, and update leaves alpha unchanged.
		if (visible) {
			sprite.draw(game.getSpriteBatch());
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
}
