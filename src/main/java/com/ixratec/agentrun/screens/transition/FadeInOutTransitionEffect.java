/*
 * Draws a full-screen filled rectangle over a screen's content, with its alpha driven by the
 * effect's progress. An enter effect fades the cover away over the next screen, and a leave effect
 * fades it in over the current one. Blending is switched on before drawing so that the alpha takes
 * effect.
 */
package com.ixratec.agentrun.screens.transition;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class FadeInOutTransitionEffect extends TransitionEffect {
    public static final String TAG = FadeInOutTransitionEffect.class.getName();

    private ShapeRenderer shapeRenderer;

    private boolean fadeIn;

    public FadeInOutTransitionEffect(StuntRun game, boolean fadeIn) {
        super(game);

        this.shapeRenderer = new ShapeRenderer();
        setColor(0.21484375f, 0.1875f, 0.265625f);
        this.fadeIn = fadeIn;
    }

    @Override
    void render(TransitionableScreen current, TransitionableScreen next, float delta) {
        super.render(current, next, delta);

        if(fadeIn) {
            // Alpha falls as t rises; for example, t = 0.25 gives an alpha of 0.75. The next
            // screen is drawn only once this effect has been marked started.
            color.a = Math.max(0, 1f - getT());

            if(isAnimationStarted())
                next.renderContent(delta);
        } else {
            // The clamp keeps alpha at 1 when the last frame pushes t past 1.
            color.a = Math.min(1f, getT());

            if(current != null)
                current.renderContent(delta);
        }

        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer.end();
    }

    @Override
    public boolean isEnterEffect() {
        return fadeIn;
    }
}
