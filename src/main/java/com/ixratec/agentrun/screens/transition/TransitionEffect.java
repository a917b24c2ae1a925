/*
 * Base for timed transition steps. update adds frame time into a progress value t = elapsed /
 * duration, which subclasses read in render and the owner checks with isFinished. Enter effects
 * only advance after setAnimationStarted(true) has been called. reset clears the progress and the
 * started flag so the effect can run again.
 */
package com.ixratec.agentrun.screens.transition;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.graphics.Color;

public abstract class TransitionEffect {
    public static final String TAG = TransitionEffect.class.getName();

    StuntRun game;

    private boolean animationStarted = false;
    protected float linearT;
    protected float duration;

    protected Color color = new Color();

    private float accDelta;

    TransitionEffect(StuntRun game) {
        this.game = game;
    }

    public float getT() {
        return linearT;
    }

    void update(float delta) {
        // Leave effects advance at once, while enter effects wait for the started flag. For
        // example, a duration of 0.5 with two 0.25 s frames gives t = 1, which counts as finished.
        if(!isEnterEffect() || animationStarted) {
            accDelta += delta;
            linearT = accDelta / duration;
        }
    }

    void render(TransitionableScreen current, TransitionableScreen next, float delta) {

    }

    public boolean isFinished() {
        return linearT >= 1;
    }

    public boolean isEnterEffect() {
        return false;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void reset() {
        accDelta = 0;
        linearT = 0;
        animationStarted = false;
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }

    public void setAnimationStarted(boolean animationStarted) {
        this.animationStarted = animationStarted;
    }

    public void setColor(float r, float g, float b) {
        this.color.set(r, g, b, 1f);
    }
}
