/*
 * Shows a black screen while queueing the splash atlas, then on its first update loads sounds and
 * starts the last level through the game. load queues splashScreenAtlas.atlas on the asset
 * manager, and the started flag keeps the first-update work from repeating.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class StartupScreen extends TransitionableScreen {

	public static final String TAG = StartupScreen.class.getName();


	/**
	 * Set after the first update so sound loading and the level start happen once.
	 */
	private boolean started = false;

    public StartupScreen(StuntRun game) {
        super(game);
    }

	@Override
	public String getName() {
		return "startup";
	}

	@Override
	public void resize(int width, int height) {}


	@Override
	public void load(StuntRun game) {
		super.load(game);
		// Only queued here; when this is the first screen shown, ScreenManager.render waits for
		// the asset manager to finish before making it current.
		game.getAssetManager().load("splashScreenAtlas.atlas", TextureAtlas.class);


    }

	@Override
	public void unload() {
		super.unload();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void renderContent(float delta) {
		super.renderContent(delta);
		// Clears to black every frame; nothing else is drawn.
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}


	@Override
	public void update() {
		if (!started) {
			game.getSoundManager().load();
		    game.startLastLevel();
		}

		started = true;
	}

	@Override
	public void show() {
		super.show();

	}
}
