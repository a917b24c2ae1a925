/*
 * Plays the end-of-game sequence. A full island map is covered by timed explosions read from a
 * mask image. A white flash then swaps the map for a red version with text, while a climbing agent
 * sprite moves along a spline. load() queues the atlases, font and sound and reads the mask
 * pixmap; init() fetches them, builds the stages and sprites, and resets the timers so the
 * sequence replays on each init. Each update subtracts the raw frame delta from separate delay
 * counters for explosions, flash and agent, so all three run on one clock that starts after
 * startAnimationDelay.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.ixratec.agentrun.util.CatmullRomSpline;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class GameFinishedScreen extends TransitionableScreen {
    private TextureAtlas sharedTextureAtlas;
    private Skin sharedSkin;

    private Stage stage;
    private Skin skin;

    private OrthographicCamera camera;

    private Table islandTable;
    private Table redIslandTable;

    private AnimatedSprite whiteFlash;


    // white sprite stuff
    private float startAnimationDelay = 0.5f;               // delay before everything starts
    /**
     * The flash starts at 3.6 s (3.1 + 0.5); init resets it to the same value.
     */
    private float whiteDelay = 3.1f + startAnimationDelay;  // delay before white sprite starts to fade in
    private boolean whiteFadeIn = true;
    /**
     * Fade speeds are alpha per second: fading in reaches 1 in about 0.14 s (1/7), and fading out
     * takes 2 s (1/0.5).
     */
    private float whiteFadeInSpeed = 7.0f;
    private float whiteFadeOutSpeed = 0.5f;


    // dynamic map from red to islands stuff
    private List<AnimatedSprite> explosionSprites = new ArrayList<AnimatedSprite>();
    /**
     * Parallel to explosionSprites: entry i holds the seconds left before sprite i starts
     * animating.
     */
    private float[] explosionDelay;
    private Pixmap explosionMask;
    /**
     * Set in init before initExplosions, which reads it for every sprite.
     */
    private float spriteScale;
    private boolean playedSound = false;
    protected SoundWrapper sound;
    private float explosionDelayOffset = startAnimationDelay + 0.0f;
    /**
     * Mask blue 0..1 becomes a delay of 0.5..5.5 s (b * 5 + 0.5).
     */
    private float explosionDelayScale = 5.0f;

    // line stuff
    private CatmullRomSpline<Vector2> agentSpline = new CatmullRomSpline<Vector2>();
    private AnimatedSprite agent;
    private Vector2 agentPosition = new Vector2();
    /**
     * The agent starts at 2.5 s, 1.1 s before the flash.
     */
    private float agentDelay = 2.0f + startAnimationDelay;   // delay before agent starts to walk
    private float agentSplinePosition = 0.0f;
    /**
     * Spline parameter per second, so the walk from 0 to 1 lasts 2 s.
     */
    private float agentSpeed = 0.5f;

    // text stuff
    private Stage textStage;
    private Table textContainer;

    public GameFinishedScreen(StuntRun game) {
        super(game);
    }

    @Override
    public String getName() {
        return "gameFinished";
    }

    @Override
    public void load(StuntRun game) {
        super.load(game);

        game.getAssetManager().load(game.getFontManager().getFont("gameFinishedTitle").getFileName(), BitmapFont.class);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("sharedLvlAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("sounds/gameFinished/gameFinished.wav", Sound.class);

        // Read directly rather than through the asset manager, so unload has to dispose it itself.
        explosionMask = new Pixmap(Gdx.files.internal("mapExplosionMask.png"));
    }

    @Override
    public void unload() {
        super.unload();
        game.getAssetManager().unload("menuAtlas.atlas");
        game.getAssetManager().unload("sharedLvlAtlas.atlas");
        game.getAssetManager().unload("sounds/gameFinished/gameFinished.wav");
        game.getAssetManager().unload(game.getFontManager().getFont("gameFinishedTitle").getFileName());

        explosionMask.dispose();
    }

    @Override
    protected void init() {
        super.init();
        Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        camera = new OrthographicCamera();
        // Height over width, e.g. 1920x1080 gives 0.5625.
        float aspect = ((float) Gdx.graphics.getHeight()) / ((float) Gdx.graphics.getWidth());
        // setToOrtho places the camera at half size; moving it back to 0,0 puts world origin at
        // screen centre, which the sprite and explosion positions below assume.
        camera.setToOrtho(false, Configuration.GAME_WIDTH, Configuration.GAME_HEIGHT);
        camera.position.set(0, 0, 0);
        camera.update();

        // Ratio of the device aspect to the game aspect, capped at 1: screens wider than the game
        // ratio shrink the explosions proportionally, and taller ones keep full size.
        spriteScale = Math.min(1.0f, Configuration.GAME_WIDTH * aspect / Configuration.GAME_HEIGHT);
        TextureAtlas textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
        sharedTextureAtlas = game.getAssetManager().get("sharedLvlAtlas.atlas");

        sharedSkin = new Skin();
        sharedSkin.addRegions(sharedTextureAtlas);

        skin = new Skin();
        skin.addRegions(textureAtlas);

        stage = new Stage();
        // Both stages share the menu viewport so the map and the text line up.
        stage.setViewport(Configuration.getMenuViewport());

        textStage = new Stage();
        textStage.setViewport(Configuration.getMenuViewport());

        // initExplosions needs sharedTextureAtlas and spriteScale from above; initText must run
        // before updates, since the flash reveals textContainer.
        initExplosions();
        initIsland();
        initText();

        whiteFlash = new AnimatedSprite(sharedTextureAtlas, "white", "default", 1.0f);
        // Stretched over the game area with alpha 0, so it stays invisible until the flash delay
        // runs out.
        whiteFlash.setScale(Configuration.GAME_WIDTH, Configuration.GAME_HEIGHT);
        whiteFlash.setPosition(-10, -10f * 0.5625f);
        whiteFlash.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        sound = new SoundWrapper();
        sound.setSound(game.getAssetManager().get("sounds/gameFinished/gameFinished.wav", Sound.class));

        initAgent();

        game.getActiveLevel().getPlayController().setMoveToNextLevel(false);
        // init runs per showing, so these resets let the sound and every timer start again;
        // explosion delays are rebuilt in initExplosions.
        playedSound = false;
        whiteDelay = 3.1f + startAnimationDelay;
        whiteFadeIn = true;
        agentDelay = 2.0f + startAnimationDelay;
        agentSplinePosition = 0.0f;
    }

    private void initAgent() {
        // atlas, baseName, animationName, animationSpeed
        agent = new AnimatedSprite(sharedTextureAtlas, "player/PickupLadder/ladderClimb", "anim", 0.2f);
        agent.startAnimation("anim", 1);

        // Matches the first control point, so the agent does not jump when it starts moving.
        agent.setPosition(-15.0f, -4.0f);

        // create the spline the agent walks along
        Vector2 controlPoints[] =
                {
                        new Vector2(-15.0f, -4.0f),
                        new Vector2(-12.0f, -5.0f),
                        new Vector2(-3.0f, -6.0f),
                        new Vector2(14.0f, -2.0f),
                        new Vector2(17.0f, 0.0f)
                };

        agentSpline.set(controlPoints, false, controlPoints.length);
    }

    private void initIsland() {
        islandTable = new Table();
        islandTable.setFillParent(true);
        islandTable.setBackground(skin.getDrawable("map/island"));

        stage.addActor(islandTable);

        redIslandTable = new Table();
        redIslandTable.setFillParent(true);
        redIslandTable.setBackground(skin.getDrawable("map/islandRed"));
        // Hidden actors receive no hits in scene2d, so tapping only works once the flash has
        // swapped the maps.
        redIslandTable.setTouchable(Touchable.enabled);
        redIslandTable.setVisible(false);

        stage.addActor(redIslandTable);

        redIslandTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Acts only if no other listener handled the touch; the default super result does
                // not claim the touch for later events.
                if (!event.isHandled()) {
                    game.getScreenManager().handleBackButton();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }

    private void initText() {
        textContainer = new Table();
        textContainer.setFillParent(true);
        textContainer.setVisible(false);

        textStage.addActor(textContainer);

        // Both strings come from the language manager in upper case, each with its own font.
        Label title = game.getFontManager().getFont("gameFinishedTitle").createLabel(game.getLanguagesManager().getString("gameFinishedTitle").toUpperCase());
        Label text = game.getFontManager().getFont("gameFinishedText").createLabel(game.getLanguagesManager().getString("gameFinishedText").toUpperCase());

        text.setAlignment(Align.center);
        text.setWrap(true);

        textContainer.add(title).top().padTop(10.0f);
        textContainer.row();
        // Body text takes the remaining space below the title, wraps, and is centred with 10-unit
        // side padding.
        textContainer.add(text).expand().fill().padLeft(10.0f).padRight(10.0f);
    }

    private void initExplosions() {
        explosionSprites.clear();
        List<Float> tempExplosionDelay = new ArrayList<Float>();

        for(int x = 0; x < explosionMask.getWidth(); ++x) {
            for(int y = 0; y < explosionMask.getHeight(); ++y) {
                // Each mask pixel is a possible explosion: red picks its size, green its scale,
                // blue its start delay.
                Color maskColor = new Color(explosionMask.getPixel(x, y));

                AnimatedSprite explosion = null;

                // Red above 0.5 gives the larger sprite, and red between 0 and 0.5 the mini one;
                // red of exactly 0 or exactly 0.5 gives none.
                if(maskColor.r > 0.5f) {
                    // big explosion
                    explosion = new AnimatedSprite(sharedTextureAtlas, "smallExplosion/smallExplosion", "explode", 0.04f);
                }
                if(maskColor.r < 0.5f && maskColor.r > 0.0f) {
                    // small explosion
                    explosion = new AnimatedSprite(sharedTextureAtlas, "miniExplosion/miniExplosion", "explode", 0.04f);
                }

                if(explosion != null) {
                    // Green 0 gives 0.5 * spriteScale, and green 1 gives 2.5 * spriteScale.
                    float scale = spriteScale * (maskColor.g * 2.0f + 0.5f);
                    // Pixel to world is x / 3.2 - 10 and 5.625 - y / 3.2 with y flipped, then
                    // offset by half the scaled sprite size; pixel (64, 36) maps to (10, -5.625)
                    // before the offset.
                    explosion.setPosition(x / 3.2f - 10.0f - explosion.getWidth() * scale * 0.5f,
                            - y / 3.2f + 5.625f - explosion.getHeight() * scale * 0.5f);
                    explosion.setScale(scale, scale);
                    explosionSprites.add(explosion);

                    // Appended in the same order as the sprite so the two lists stay
                    // index-aligned.
                    tempExplosionDelay.add(maskColor.b * explosionDelayScale + explosionDelayOffset);
                }
            }
        }

        explosionDelay = new float[tempExplosionDelay.size()];
        for(int i = 0; i < tempExplosionDelay.size(); i++)
            explosionDelay[i] = tempExplosionDelay.get(i);
    }

    @Override
    public void update() {
        // The raw, unsmoothed delta drives every timer on this screen.
        stage.act(Gdx.graphics.getRawDeltaTime());
        textStage.act(Gdx.graphics.getRawDeltaTime());

        // The sound starts on the first update after init, not in show.
        if(!playedSound) {
            playedSound = true;
            game.getSoundManager().playSound(sound);
        }

        updateExplosions();
        updateWhiteFlash();
        updateAgent();
    }

    private void updateExplosions() {
        // all these shoot at the same size ... slow but works =)
        // if speed is an issue, only the currently drawn sprites need to be updated
        // they can be determined by delay and length of animation
        for(int i = 0; i < explosionSprites.size(); i++) {
            // Counters keep decreasing below zero; a negative value just means started.
            explosionDelay[i] -= Gdx.graphics.getRawDeltaTime();

            if(explosionDelay[i] <= 0.0f) {
                explosionSprites.get(i).update();
            }
        }
    }

    private void updateWhiteFlash() {
        whiteDelay -= Gdx.graphics.getRawDeltaTime();
        if(whiteDelay <= 0.0f) {
            float alpha = whiteFlash.getColor().a;

            // At 60 fps each frame adds about 0.117 alpha.
            if(whiteFadeIn) {
                alpha += Gdx.graphics.getRawDeltaTime() * whiteFadeInSpeed;
                // At full white the map swap happens unseen; whiteFadeIn is only reset in init, so
                // the flash never fades in again.
                if(alpha > 1.0f) {
                    whiteFadeIn = false;

                    islandTable.setVisible(false);
                    redIslandTable.setVisible(true);
                    textContainer.setVisible(true);

                    alpha = 1.0f;
                }
            } else {
                alpha -= Gdx.graphics.getRawDeltaTime() * whiteFadeOutSpeed;
                if(alpha < 0.0f) {
                    alpha = 0.0f;
                }
            }

            whiteFlash.setColor(1.0f, 1.0f, 1.0f, alpha);
        }

        // Updated every frame, even while the delay is still running.
        whiteFlash.update();
    }

    private void updateAgent() {
        agentDelay -= Gdx.graphics.getRawDeltaTime();
        if(agentDelay <= 0.0f) {
            agentSplinePosition += Gdx.graphics.getRawDeltaTime() * agentSpeed;

            // The clamp keeps the parameter in the spline range, so the agent stays at the end
            // point once it arrives.
            agentSplinePosition = Math.max(0.0f, Math.min(1.0f, agentSplinePosition));

            agentSpline.valueAt(agentPosition, agentSplinePosition);

            agent.setPosition(agentPosition.x, agentPosition.y);
            // The agent grows linearly from scale 1 at the start to 2 at the end.
            agent.setScale(agentSplinePosition + 1.0f, agentSplinePosition+1.0f);
        }

        agent.update();
    }

    @Override
    public void renderContent(float dt) {
        super.renderContent(dt);

        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The map stage is drawn first so the explosions and flash appear over it.
        stage.draw();

        // The batch's current blend functions are saved so they can be restored after the additive
        // flash.
        int blendSrcFunc = game.getSpriteBatch().getBlendSrcFunc();
        int blendDstFunc = game.getSpriteBatch().getBlendDstFunc();

        // Sprites use the centred game camera; the stages use their own viewport.
        game.getSpriteBatch().setProjectionMatrix(camera.combined);

        game.getSpriteBatch().begin();
        {
            for(int i = 0; i < explosionSprites.size(); ++i) {
                // only draw once animation has started and is not ending
                if(explosionSprites.get(i).isAnimationFinished() || explosionDelay[i] > 0.0f)
                    continue;

                explosionSprites.get(i).draw(game.getSpriteBatch());
            }
        }
        game.getSpriteBatch().end();

        // always after explosions
        textStage.draw();

        game.getSpriteBatch().begin();
        {
            // white needs to be drawn before agent to guarantee that we can see agent
            game.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            whiteFlash.draw(game.getSpriteBatch());
            // Restored before the agent so the agent draws with normal blending.
            game.getSpriteBatch().setBlendFunction(blendSrcFunc, blendDstFunc);

            agent.draw(game.getSpriteBatch());
        }
        game.getSpriteBatch().end();
    }

    @Override
    public void resize(int width, int height) {
        Gdx.gl.glViewport(game.getConfiguration().viewportX, game.getConfiguration().viewportY, game.getConfiguration().viewportWidth, game.getConfiguration().viewportHeight);
        // Both stages are updated so the map and text keep the same layout after a size change.
        stage.getViewport().update(width, height, true);

        textStage.getViewport().update(width, height, true);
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
    public void show() {
        super.show();
        // Only the map stage is registered, which the red-map touch listener needs; textStage gets
        // no input.
        game.addInputProcessor(stage);

        // remember current setting and turn off music
        wasMusicEnabled = game.getMusicManager().isMusicEnabled();
        game.getMusicManager().enableMusic(false);
    }

    private boolean wasMusicEnabled;

    @Override
    public void hide() {
        game.removeInputProcessor(stage);

        // restore music setting
        game.getMusicManager().enableMusic(wasMusicEnabled);

        // stop sound
        game.getSoundManager().stopSound(sound);
    }
}
