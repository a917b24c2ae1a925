/*
 * Base for screens that can take part in a transition. It runs init lazily, once, through show,
 * showFromTransition, either animation hook or renderContent. unload clears both the loaded and
 * init flags, so the next entry initializes the screen again. load stores the game reference and
 * marks the screen loaded.
 */
package com.ixratec.agentrun.screens.transition;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.screens.AntiAliasingScreen;
import com.badlogic.gdx.Gdx;

import java.util.Map;

public abstract class TransitionableScreen extends AntiAliasingScreen {
    public static final String TAG = TransitionableScreen.class.getName();

    protected StuntRun game;

    /**
     * Makes init run once between unloads, whichever entry point reaches it first.
     */
    private boolean init = false;

    protected Map<String, Object> parameters;

    protected boolean loaded = false;

    public TransitionableScreen(StuntRun game) {
        super(game);
    }

    public abstract String getName();

    public void showEnterAnimation() {
        if(!init)
            init();
    }

    public void showLeaveAnimation() {
        if(!init)
            init();
    }

    public void load(StuntRun game) {
        this.game = game;
        loaded = true;
    }

    public void release() {

    }

    public void reInit() {

    }

    public void unload() {
        loaded = false;
        init = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if(!init)
            init();
    }

    public void showFromTransition() {
        if(!init)
            init();

        // Applies the current window size whenever the screen is entered through the transition
        // path.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    protected void init() {
        init = true;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void renderContent(float delta) {
        if(!init)
            init();

        // Every rendered frame runs update after the init check.
        update();
    }

    public boolean handleBackButton() {
        return false;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
