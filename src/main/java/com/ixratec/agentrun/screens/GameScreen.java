/*
 * Gameplay screen that runs a Level together with the MainMenu drawn over it. load() creates both
 * and queues their assets, picking the level file from a "levelDescriptor" parameter or else
 * level1.conf. init() fetches the in-game menu atlas, then initializes level and menu and opens
 * the main menu. Each update first turns pause and abort requests from the level's play controller
 * into menu dialogs, then advances the level and the menu. release, reInit and unload forward to
 * both, and unload drops them, so load must run again before further use.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CorrectTextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class GameScreen extends TransitionableScreen implements InputProcessor {
    public static final String TAG = GameScreen.class.getName();
    
    private OrthographicCamera camera;
    
    private Level level;
    private MainMenu mainMenu;

    private TextureAtlas inGameMenuAtlas;

    // anti aliasing related stuff
    private boolean m_fboEnabled = false;
    private FrameBuffer m_fbo = null;
    private TextureRegion m_fboRegion = null;

    public GameScreen (StuntRun game) {
        super(game);
    }

    @Override
    public String getName() {
        return "game";
    }

    @Override
    public void resize(int width, int height) {
        Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        mainMenu.resize(width, height);
    }

    @Override
    public void load(StuntRun game) {
        super.load(game);
        camera = new OrthographicCamera(640, 360);
        camera.position.set(320, 180, 0);
        camera.update();

        mainMenu = new MainMenu(game);
        mainMenu.load();

        game.getAssetManager().load("inGameMenuAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load(game.getFontManager().getFont("powerupCost").getFileName(), BitmapFont.class);
        game.getAssetManager().load(game.getFontManager().getFont("distanceInGame").getFileName(), BitmapFont.class);

        level = new Level (game, this);
        String levelFile = "level1.conf";
        // The parameter must hold a LevelDescriptor; any other type fails the cast.
        if(parameters.containsKey("levelDescriptor")) {
            levelFile = ((LevelDescriptor) parameters.get("levelDescriptor")).getLevelFile();
        }
        level.load(levelFile);
    }

    @Override
    public void release() {
        super.release();
        level.release();
        mainMenu.release();
        // Releasing also stops every playing sound so none outlives the level.
        game.getSoundManager().stopAll();
    }

    @Override
    public void reInit() {
        super.reInit();

        level.reInit();
        mainMenu.reInit();
    }

    @Override
    public void unload() {
        super.unload();

        level.unload();
        mainMenu.unload();

        game.getAssetManager().unload(game.getFontManager().getFont("powerupCost").getFileName());
        game.getAssetManager().unload(game.getFontManager().getFont("distanceInGame").getFileName());
        game.getAssetManager().unload("inGameMenuAtlas.atlas");

        // After this, calls that use level or mainMenu fail until load creates them again.
        level = null;
        mainMenu = null;
        System.gc();
    }

    @Override
    protected void init() {
        super.init();
        Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        inGameMenuAtlas = game.getAssetManager().get("inGameMenuAtlas.atlas");
        // The processed atlas replaces the fetched one and is what getInGameMenuAtlas returns.
        inGameMenuAtlas = CorrectTextureAtlas.process(inGameMenuAtlas);

        if(Gdx.app.getType() == Application.ApplicationType.iOS && Gdx.graphics.getWidth() < 1280) {
            m_fboEnabled = true;
        }

        // The level is initialized before the menu, and the main menu is shown last.
        level.init();
        mainMenu.init();
        mainMenu.showMain();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
    }

    @Override
    public void showEnterAnimation() {
        super.showEnterAnimation();
        
        // A sign-in attempt may happen on every enter animation, not only the first.
        game.getGooglePlayService().maySignInOnStartup();
        
        mainMenu.showMain();
    }

    @Override
    public void showLeaveAnimation() {
        super.showLeaveAnimation();
        mainMenu.hide();
    }

    @Override
    public void pause() {
        // Only a started game that is not over is paused; otherwise pausing does nothing.
        if(level.getPlayController().isStarted() && !level.getPlayController().isGameOver()) {
            level.getPlayController().pause();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void renderContent(float dt) {
        super.renderContent(dt);
        
        // Depth writes are enabled so the depth part of the clear takes effect.
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The overlay is drawn after the menu, so it appears on top of both.
        level.draw();
        mainMenu.draw();
        level.drawOverlay();
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    @Override
    public void update() {
        // The pause flag is only consumed while the active level is started and not over;
        // otherwise it stays set and the dialog appears once those hold.
        if(level.getPlayController().isShowPause() && game.getActiveLevel().getPlayController().isStarted() && !game.getActiveLevel().getPlayController().isGameOver()) {
            level.getPlayController().setShowPause(false);
            mainMenu.showPause();
        }
        // Abort requests are shown and cleared unconditionally.
        if(level.getPlayController().isShowAbort()) {
            level.getPlayController().setShowAbort(false);
            mainMenu.showAbort();
        }

        // Menu requests are handled before the level advances, so a dialog opens before that
        // frame's level update.
        level.update ();
        mainMenu.update();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Every touch down is reported as handled; all other input events return false.
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean handleBackButton() {
        // The back button is handed to the menu, which decides whether it was consumed.
        return mainMenu.handleBackButton();
    }

    public TextureAtlas getInGameMenuAtlas() {
        return inGameMenuAtlas;
    }
}
