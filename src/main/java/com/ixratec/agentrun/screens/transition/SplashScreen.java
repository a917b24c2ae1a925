/*
 * A loading-screen variant that uses the full splash image as background and draws the progress
 * bar higher, at y 190 instead of 134.
 */
package com.ixratec.agentrun.screens.transition;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SplashScreen extends TransitionScreen {
    public SplashScreen(StuntRun game) {
        super(game);
        barYPos = 190f;
    }

    @Override
    protected void setBackground() {
        background = game.getAssetManager().get("splashScreenAtlas.atlas", TextureAtlas.class).createSprite("loadingScreen");
    }
}
