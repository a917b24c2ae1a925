/*
 * Runs a screen change as a list of transition effects while assets load, drawing a progress bar
 * and background sprite over whatever the active effect renders. init stores the screens and
 * effects, starts the current screen's leave animation and marks effect 0 started. renderContent
 * then works through the effects in order, one active effect per frame. When the first effect
 * ends, the outgoing screen is released, and unloaded if requested. The second effect starts only
 * once the asset manager reports loading done. After the last effect, the next screen is handed to
 * the screen manager and rendered directly.
 */
package com.ixratec.agentrun.screens.transition;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.screens.AntiAliasingScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class TransitionScreen extends AntiAliasingScreen {
    public static final String TAG = TransitionScreen .class.getName();

    protected Sprite background;
    protected NinePatch loadingBar;
    protected TransitionableScreen current;
    protected TransitionableScreen next;
    protected ArrayList<TransitionEffect> transitionEffects;
    /**
     * Index of the running effect; it equals the list size once all effects are done.
     */
    protected int currentTransitionEffect;

    protected boolean unloadPrevious;

    protected float barWidth = 550;
    protected float barYPos = 134;
    protected boolean showBar = true;

    /**
     * Count of upcoming frames that run with a zero delta, which holds effect progress still right
     * after the next screen is set up.
     */
    protected int framesToSkip = 0;

    protected ShapeRenderer shapeRenderer;
    protected OrthographicCamera camera;

    protected Color color, fadeColor;

    public TransitionScreen(StuntRun game) {
        super(game);

        this.shapeRenderer = new ShapeRenderer();
        // The camera spans the fixed game resolution and is centered on it, so bar and background
        // positions are in game pixels whatever the window size.
        this.camera = new OrthographicCamera(Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT);
        this.camera.position.set(Configuration.GAME_PIXEL_WIDTH / 2, Configuration.GAME_PIXEL_HEIGHT / 2, 0);
        this.camera.update();
        this.shapeRenderer.setProjectionMatrix(camera.projection);

        color = new Color(0.6328125f, 0.8046875f, 0.3671875f, 1);
        fadeColor = new Color(1f, 1f, 1f, 1);
    }

    public void init(TransitionableScreen current, TransitionableScreen next, ArrayList<TransitionEffect> transitionEffects, boolean unloadPrevious) {
        this.current = current;
        this.next = next;
        this.transitionEffects = transitionEffects;
        this.unloadPrevious = unloadPrevious;

        this.currentTransitionEffect = 0;

        setBackground();

        loadingBar = game.getAssetManager().get("splashScreenAtlas.atlas", TextureAtlas.class).createPatch("bar");

        if(current != null)
            current.showLeaveAnimation();

        // Needs a non-empty effect list. Marking effect 0 started lets it advance even if it is an
        // enter effect.
        this.transitionEffects.get(0).setAnimationStarted(true);
    }

    protected void setBackground() {
        background = game.getAssetManager().get("splashScreenAtlas.atlas", TextureAtlas.class).createSprite("loadingBarNoBg");
    }

    protected void drawScreen() {
        if(showBar) {
            drawBar();

            // Sprite alpha follows t while a leave effect runs and 1 - t while an enter effect
            // runs. Once an effect has finished, the alpha keeps its last value.
            if(!transitionEffects.get(currentTransitionEffect).isEnterEffect() && !transitionEffects.get(currentTransitionEffect).isFinished()) {
                fadeColor.a = transitionEffects.get(currentTransitionEffect).getT();
            } else {
                if(!transitionEffects.get(currentTransitionEffect).isFinished())
                    fadeColor.a = 1f - transitionEffects.get(currentTransitionEffect).getT();
            }

            background.setColor(fadeColor);
            game.getSpriteBatch().begin();
            background.draw(game.getSpriteBatch());
            game.getSpriteBatch().end();
        }
    }

    protected void drawBar() {
        // The bar grows with load progress: progress 0.5 with barWidth 550 draws 275 pixels from
        // the left edge of a centered 550-pixel slot.
        float barProgress = game.getAssetManager().getProgress() * barWidth;
        float xPos = (Configuration.GAME_PIXEL_WIDTH - barWidth) / 2;

        loadingBar.setColor(fadeColor);
        game.getSpriteBatch().begin();
        loadingBar.draw(game.getSpriteBatch(), xPos, barYPos, barProgress, loadingBar.getTotalHeight());
        game.getSpriteBatch().end();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

    }

    @Override
    public void update() {

    }

    /**
     * Recolours every effect: the preset colour when the bar is shown, black otherwise. Needs the
     * effect list that init supplies.
     */
    public void setShowBar(boolean showBar) {
        this.showBar = showBar;

        for(TransitionEffect te : transitionEffects) {
            if(showBar) {
                te.setColor(0.21484375f, 0.1875f, 0.265625f);
            } else {
                te.setColor(0f, 0f, 0f);
            }
        }
    }

    @Override
    public void renderContent(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (currentTransitionEffect >= transitionEffects.size()) {
            game.getScreenManager().setNextScreenToShow(next);
            next.renderContent(delta);
        } else {
            // The asset manager is updated each frame so loading keeps going. The next screen's
            // setup, the standard sounds and the second effect start only when loading is done
            // while effect 1 is current and not yet started.
            if(game.getAssetManager().update() && currentTransitionEffect == 1 && !transitionEffects.get(1).isAnimationStarted()) {
                framesToSkip = 2;

                next.showFromTransition();
                next.showEnterAnimation();

                game.getSoundManager().initStandardSounds();

                transitionEffects.get(1).setAnimationStarted(true);
            }

            // Zero delta keeps the effect's t unchanged during the skipped frames.
            if (framesToSkip > 0) {
                framesToSkip--;
                delta = 0;
            }

            transitionEffects.get(currentTransitionEffect).update(delta);

            transitionEffects.get(currentTransitionEffect).render(current, next, delta);

            game.getSpriteBatch().setProjectionMatrix(camera.combined);
            Gdx.gl.glEnable(GL20.GL_BLEND);

            drawScreen();

            // When the first effect finishes, the outgoing screen is released, optionally
            // unloaded, and set to null, so later effects receive null as current.
            if(transitionEffects.get(currentTransitionEffect).isFinished()) {
                if (currentTransitionEffect == 0 && current != null) {
                    current.release();

                    if (unloadPrevious)
                        current.unload();

                    current = null;
                }

                currentTransitionEffect++;
            }
        }
    }
}
