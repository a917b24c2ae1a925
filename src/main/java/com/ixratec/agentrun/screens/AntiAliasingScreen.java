/*
 * Base screen that can draw a subclass's frame either straight to the screen or through an
 * offscreen frame buffer. render() sets the viewport and calls the abstract renderContent(). When
 * the buffer flag is on, render() first creates the buffer lazily at the fixed game pixel size and
 * binds it, then afterwards draws the buffer's texture, stretched and linearly filtered, into the
 * configured screen viewport.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.screens.transition.UpdateableScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Simple screen to support FBO rendering
 *
 */
public abstract class AntiAliasingScreen implements UpdateableScreen {

    // anti aliasing related stuff
    private boolean m_fboEnabled = false;
    /**
     * The buffer and its flipped region are created together on the first buffered render and then
     * reused every frame at GAME_PIXEL_WIDTH x GAME_PIXEL_HEIGHT.
     */
    private FrameBuffer m_fbo = null;
    private TextureRegion m_fboRegion = null;

    protected StuntRun game;
    /**
     * Camera spanning exactly the game pixel area; centring it at half width and half height makes
     * world (0,0) the lower-left corner, so the buffer texture is drawn as one quad from the
     * origin.
     */
    protected OrthographicCamera fbo_camera;

    public AntiAliasingScreen(StuntRun game_) {
        game = game_;

        fbo_camera = new OrthographicCamera(Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT);
        fbo_camera.position.set(Configuration.GAME_PIXEL_WIDTH / 2, Configuration.GAME_PIXEL_HEIGHT / 2, 0);
        fbo_camera.update();

        // The buffered path is only selected for iOS screens narrower than 1280 pixels.
        if(Gdx.app.getType() == Application.ApplicationType.iOS && Gdx.graphics.getWidth() < 1280) {
            m_fboEnabled = true;
        }
        m_fboEnabled = false;    // Komplett deaktivieren
    }

    @Override
    public void render(float delta) {
        if (m_fboEnabled) {
            if(m_fbo == null) {
                m_fbo = new FrameBuffer(Pixmap.Format.RGB888, Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT, false);
                m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture());
                // Frame buffer textures come out upside down when drawn by SpriteBatch, so the
                // region is flipped vertically to draw upright.
                m_fboRegion.flip(false, true);
            }
            m_fbo.begin();
        }

        // set correct viewport
        if (m_fboEnabled) {
            // While the buffer is bound, drawing covers its full fixed resolution instead of the
            // device viewport.
            Gdx.gl.glViewport(0, 0, Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT);
        } else {
            // Unbuffered frames draw directly into the configured letterbox viewport.
            Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        }

        // render the rest of the scene
        renderContent(delta);

        // Keyed on the buffer existing, which only happens after the enabled branch above created
        // and began it, so end() always pairs with begin().
        if(m_fbo != null) {
            m_fbo.end();

            // The depth mask must be writable or the depth part of the following clear has no
            // effect.
            Gdx.gl.glDepthMask(true);
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
            game.getSpriteBatch().setProjectionMatrix(fbo_camera.combined);

            // Linear filtering smooths the scale-up from game pixel size to viewport size, which
            // is what gives the anti-aliased look.
            m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            game.getSpriteBatch().begin();
            game.getSpriteBatch().draw(m_fboRegion, 0, 0, Configuration.GAME_PIXEL_WIDTH, Configuration.GAME_PIXEL_HEIGHT);
            game.getSpriteBatch().end();
        }
    }

    /**
     * Subclasses draw their whole frame here; it runs after the viewport is set and, when
     * buffering, while the buffer is bound.
     */
    public abstract void renderContent(float delta);
}
