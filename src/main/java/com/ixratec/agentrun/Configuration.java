/*
 * Holds the game's fixed world metrics and the screen viewport. The world is 20 units wide and 640
 * art pixels span it, so one unit is 32 pixels and PIXEL_TO_GAME_UNITS is 1/32. The height follows
 * the 640x360 ratio at 11.25 units. Each instance fits a 16:9 band to the full screen width,
 * centres it vertically and can report it in game units.
 */
package com.ixratec.agentrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.net.MalformedURLException;
import java.net.URL;

public class Configuration {
	public static final String TAG = Configuration.class.getName();

    // development switch for unlimited money
    public static final boolean ENDLESS_MONEY = false;

    public static final int GAME_PIXEL_WIDTH = 640;
    public static final int GAME_PIXEL_HEIGHT = 360;
    public static final float GAME_WIDTH = 20;
    public static final float GAME_HEIGHT = ((float) GAME_PIXEL_HEIGHT / GAME_PIXEL_WIDTH) * GAME_WIDTH;
    public static final float GAME_UNITS_TO_PIXEL = GAME_PIXEL_WIDTH / GAME_WIDTH;
    public static final float PIXEL_TO_GAME_UNITS = 1f/GAME_UNITS_TO_PIXEL;

    /**
     * The positions and sizes below are in game units, and each is a whole number of art pixels:
     * FLOOR_HEIGHT 1.25 is 40 pixels and FLOOR_FRONT_EDGE is 10 pixels, or 0.3125 units.
     */
    public static final float UPPER_FLOOR_POSITION = -0.3125f;
    public static final float LOWER_FLOOR_POSITION = -5.625f;

    public static final float FLOOR_PLAYER_OFFSET = 0.78125f;
    public static final float FLOOR_HEIGHT = 1.25f;
    public static final float CEILING_POSITION = 5.0f;
    public static final float FLOOR_FRONT_EDGE = 10f * PIXEL_TO_GAME_UNITS;

    // the maximum level difference a player jumps at the same time.
    public static final float MAX_FLOOR_LEVEL_DIFF = 1.0f;
	public final int	viewportX;
	public final int	viewportY;
	public final int	viewportWidth;
	public final int	viewportHeight;

	private float viewportScaleFactor;

    private URL fallbackURL;

	public Configuration() {
		viewportX = 0;
		// Centres the 16:9 band. A 1280x800 screen gives a band 720 high at y 40. A screen wider
		// than 16:9, such as 1920x1000, gives y -40, so the band overflows at the top and bottom.
		viewportY = (int) ((Gdx.graphics.getHeight() - (Gdx.graphics.getWidth() / 16.0f * 9.0f)) * 0.5f);
		viewportWidth = Gdx.graphics.getWidth();
		viewportHeight = (int) (Gdx.graphics.getWidth() / 16.0f * 9.0f);

        try {
            fallbackURL = new URL("http://www.assets.example/missing.png");
        } catch (MalformedURLException e) {
            Gdx.app.error(TAG, "Fallback URL does not parse! Serious wrong!");
        }
	}

	public void setSize(float graphicsWidth, float cameraWidth) {
		viewportScaleFactor = graphicsWidth / cameraWidth;
	}

    /**
     * @return the horizontal position of the game viewport
     */
	public float getGameViewportX() {
		// These getters scale screen pixels, not art pixels, by 1/32, so a screen 1280 pixels wide
		// reports a width of 40 units.
		return viewportX * Configuration.PIXEL_TO_GAME_UNITS;
	}

    /**
     * @return the vertical position of the game viewport
     */
	public float getGameViewportY() {
		return viewportY * Configuration.PIXEL_TO_GAME_UNITS;
	}

    /**
     * @return the horizontal size of the game viewport
     */
	public float getGameViewportWidth() {
		return viewportWidth * Configuration.PIXEL_TO_GAME_UNITS;
	}

    /**
     * @return the vertical size of the game viewport
     */
	public float getGameViewportHeight() {
		return viewportHeight * Configuration.PIXEL_TO_GAME_UNITS;
	}

    /**
     * @return the viewport scale factor; always 1, stretching is not applied
     */
	public float getViewportScaleFactor() {
        return 1f;
	}

    public URL getFallbackURL() {
        return fallbackURL;
    }

    public static Viewport getMenuViewport() {
        // The minimum and maximum sizes are both 640x360 art pixels, and each call returns a new
        // viewport.
        return new ExtendViewport(Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT, Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT);
    }

    public static final String marketURI = "market://details?id=com.ixratec.agentrun";
}
