/*
 * Builds and drives the main, pause, game-over and pickup menus as one scene2d stage drawn over
 * the active level. Each show method first calls prepareShow, which registers the stage for input,
 * parks hidden widgets at their off-screen positions and hides everything; the method then turns
 * on its own widgets and starts slide-in and fade animations. hide starts the reverse animations,
 * and update sets everything invisible once they have finished. Touches not handled by a button
 * start, resume or restart the level, or move on to the map. The fromGameOver and fromPause flags
 * record which menu is showing, and they steer the touch and back-button handling.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.MusicWrapper;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.menu.mainmenu.HQButton;
import com.ixratec.agentrun.menu.mainmenu.MapButton;
import com.ixratec.agentrun.menu.mainmenu.Result;
import com.ixratec.agentrun.menu.mainmenu.TouchToPlay;
import com.ixratec.agentrun.menu.mainmenu.missionComplete.GameOverMissionOverlay;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.missions.ActiveMissionsWidget;
import com.ixratec.agentrun.overlay.pickup.PickupOverlay;
import com.ixratec.agentrun.screens.GameFinishedScreen;
import com.ixratec.agentrun.screens.HeadQuarterScreen;
import com.ixratec.agentrun.screens.MapScreen;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.HashMap;

public class MainMenu {

    public static final String TAG = MainMenu.class.getName();

    private StuntRun game;
    private Stage stage;
    private Skin skin;
    private HQButton hqButton;
    private MapButton mapButton;
    private Image logo;
    private Image dirt;
    private ActiveMissionsWidget activeMissionsWidget;
    private Button musicButton, soundButton;
    private Button gpLeaderboardButton;
    private Button gcLeaderboardButton;
    private Button fbLikeButton;
    private Table mainTable;
    private TextureAtlas textureAtlas;
    /**
     * Positions each animated actor slides to when shown. It is filled only on the first resize,
     * so resize must run before any show, hide or update call that reads it.
     */
    private HashMap<Actor, Vector2> insidePositions = new HashMap<Actor, Vector2>();
    /**
     * Off-screen positions each animated actor slides to when the menu hides. The lookups in
     * prepareShow and hasFinishedLeaveAnimation expect every listed actor to have an entry.
     */
    private HashMap<Actor, Vector2> outsidePositions = new HashMap<Actor, Vector2>();
    private RateMeDialog rateMeDialog;
    private GameOverMissionOverlay gameOverMissionOverlay;
    /**
     * Set by showGameOver and cleared after a touch or back press returns to play, or by showAbort
     * or showCompletedMissions. It makes a touch restart the level or leave for the map instead of
     * starting it.
     */
    private boolean fromGameOver = false;
    private boolean fromPause = false;
    /**
     * Tracks whether the stage is registered with the game's input processors, so show and hide
     * neither add it twice nor remove it when absent.
     */
    private boolean inputProcessorAdded = false;
    private Table audioTable;
    private Table socialTable;
    /**
     * True from hide() until update sees every leave animation finished.
     */
    private boolean hiding = false;
    /**
     * Seconds that must pass since the last gameplay gesture before the back button pauses the
     * game.
     */
    private final float BACK_BUTTON_TOLERANCE_TIME = 0.2f;
    private PickupOverlay pickupOverlay;
    private boolean animationsInitialized = false;
    private TouchToPlay touchToPlay;
    private TouchToPlay touchToResume;
    private Result result;
    /**
     * Delay before the logo and the touch hint fade in on the first enter animation. load sets it
     * to 2.5 and showEnterAnimation resets it to 0, so only the first appearance waits.
     */
    private float startupFadeDelay;
    private MusicWrapper music;
    private boolean visible;
    protected final float TIME_TILL_SHOW_NEXT_LEVEL = 3.f;
    /**
     * Counts down from TIME_TILL_SHOW_NEXT_LEVEL in maybeShowNextLevel while a game-over menu
     * waits to move to the next level.
     */
    private float nextLevelTimer = 0;
    private Texture missingImage;
    private ImageDownloader imageDownloader;
    private TextButton menuButton;

    public MainMenu(StuntRun game) {
        this.game = game;
    }

    /**
     * Queues assets on the asset manager. init reads them back with get, so loading must have
     * finished before init runs.
     */
    public void load() {
        game.getFontManager().getFont("activeMissionsMain").load(game);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
        game.getAssetManager().load("menu/missing.png", Texture.class);
        game.getAssetManager().load("music/menu.mp3", Music.class);
        startupFadeDelay = 2.5f;

    }

    /**
     * Drops the stage from input handling at once, without the leave animation that hide plays.
     */
    public void release() {
        game.removeInputProcessor(stage);
        inputProcessorAdded = false;
    }

    /**
     * Hides every widget immediately and stops update and draw from working, with no animation.
     */
    public void reInit() {
        setAllInvisible();
        visible = false;
    }

    public void unload() {
        game.getFontManager().getFont("activeMissionsMain").unload(game);
        game.getAssetManager().unload("menu/missing.png");
        game.getAssetManager().unload("menuAtlas.atlas");
    }

    public void init() {
        textureAtlas = game.getAssetManager().get("inGameMenuAtlas.atlas");

        stage = new Stage();
        stage.setViewport(Configuration.getMenuViewport());

        missingImage = game.getAssetManager().get("menu/missing.png");
        imageDownloader = new ImageDownloader(missingImage, game);

        Table root = new Table();
        root.setFillParent(true);
        stage.addActor(root);

        // Fires for any touch on the stage. event.isHandled() skips touches that a widget has
        // already consumed, so only taps on empty space act as touch to play.
        InputListener touchToPlayListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                if (!event.isHandled()) {

                    // Ignored while no level is active or the rate-me dialog is up. An open
                    // missions panel is closed first and uses up the tap.
                    if (game.getActiveLevel() != null && !rateMeDialog.isActive()) {
                        if (activeMissionsWidget.isOpened()) {
                            activeMissionsWidget.hide();
                        } else {
                            // When the level asks to move on, a game-over tap leaves for the map
                            // if the level id is below 3, or for the finished screen otherwise.
                            // For example, id 2 goes to the map and id 3 to the finished screen.
                            boolean showMap = game.getActiveLevel().getPlayController().getMoveToNextLevel();
                            if (fromGameOver || fromPause) {
                                if (fromGameOver) {
                                    if (showMap) {
                                        if(game.getActiveLevel().getId() < 3) {
                                            game.getScreenManager().showScreen(MapScreen.class, false, null, true, false, false);
                                        } else {
                                            game.getScreenManager().showScreen(GameFinishedScreen.class, false, null, true, false, false);
                                        }
                                    } else {
                                        game.getActiveLevel().getPlayController().restart();
                                    }
                                } else if (fromPause) {
                                    game.getActiveLevel().getPlayController().resume();
                                }
                            } else {
                                game.getActiveLevel().getPlayController().start();
                            }

                            // The menu always slides out. Play input is handed back only if the
                            // game stays in this level; the flags are cleared only then too.
                            hide();
                            if (!showMap) {
                                game.getActiveLevel().getOverlay().show();
                                game.getActiveLevel().getOverlay().showPauseBtn();
                                game.addInputProcessor(game.getActiveLevel().getGestureProcessor());
                                fromPause = false;
                                fromGameOver = false;
                            }

                        }
                    }
                }
                // Returns the default result instead of true, so the listener does not claim the
                // touch for later drag or up events.
                return super.touchDown(event, x, y, pointer, button);
            }
        };

        stage.addListener(touchToPlayListener);

        skin = new Skin();
        skin.addRegions(textureAtlas);

        // Backdrop image. Its visibility decides whether showEnterAnimation fades it in.
        dirt = new Image(skin.getDrawable("mainMenu/dirt"));
        stage.addActor(dirt);

        logo = new Image(skin.getDrawable("mainMenu/logo"));
        // Starts fully transparent; showEnterAnimation fades it in after startupFadeDelay.
        logo.setColor(1, 1, 1, 0);
        stage.addActor(logo);

        mainTable = new Table();
        mainTable.setFillParent(true);
        stage.addActor(mainTable);

        result = new Result(game, skin);
        stage.addActor(result);

        // The first two buttons share one row of mainTable, and the social and audio tables form
        // the second row. Their laid-out positions are what initAnimationPositions records as
        // inside positions.
        addHQButton();
        addMapButton();
        mainTable.row();
        addSocialButtons();
        addAudioButtons();
        addMissionsTab();
        addMenuButton();




        addTouchToPlay();

        // The dialog and overlays share this stage and skin, and receive this menu so they can
        // call back into it.
        rateMeDialog = new RateMeDialog(game, stage, skin, this);
        gameOverMissionOverlay = new GameOverMissionOverlay(game, skin, stage, this);
        pickupOverlay = new PickupOverlay(game, skin, stage);
        music = new MusicWrapper();
        music.setMusic(game.getAssetManager().get("music/menu.mp3", Music.class));
        music.setFadeInDuration(0);
        // Menu music fades in over the duration that playMusic sets on each show, and fades out
        // over half a second.
        music.setFadeOutDuration(0.5f);
    }

    private void addHQButton() {
        hqButton = new HQButton(game, skin);
        mainTable.add(hqButton).expand().left().top();

        // Clicking goes to the finished screen instead of headquarters when the level asks to move
        // on and level 3 is the highest finished level; otherwise it opens headquarters.
        hqButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);

                boolean showMap = game.getActiveLevel().getPlayController().getMoveToNextLevel();
                if(showMap && game.getGameState().getLevelManager().getMaxFinishedLevelId() == 3) {
                    game.getScreenManager().showScreen(GameFinishedScreen.class, false, null, true, false, false);
                } else {
                    game.getScreenManager().showScreen(HeadQuarterScreen.class, false, null, true, false, false);
                }
            }
        });

    }

    private void addMapButton() {
        mapButton = new MapButton(game, skin);
        mainTable.add(mapButton).right().top();

        // Same choice as the headquarters button: the finished screen when moving on past level 3,
        // otherwise the map.
        mapButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);

                boolean showMap = game.getActiveLevel().getPlayController().getMoveToNextLevel();
                if(showMap && game.getGameState().getLevelManager().getMaxFinishedLevelId() == 3) {
                    game.getScreenManager().showScreen(GameFinishedScreen.class, false, null, true, false, false);
                } else {
                    game.getScreenManager().showScreen(MapScreen.class, false, null, true, false, false);
                }
            }
        });
    }

    private void addSocialButtons() {
        socialTable = new Table();
        mainTable.add(socialTable).left().bottom();


        // Exactly one leaderboard button is created: the Google Play one off iOS and the Game
        // Center one on iOS. The other field stays null.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            gpLeaderboardButton = new Button(skin.getDrawable("mainMenu/gp"), skin.getDrawable("mainMenu/gp_pressed"));
            socialTable.add(gpLeaderboardButton);
            gpLeaderboardButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {

                    game.getSocialMediaManager().getGooglePlayService().showLeaderboards();
                    game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
                }
            });

        }

        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            gcLeaderboardButton = new Button(skin.getDrawable("mainMenu/gc"), skin.getDrawable("mainMenu/gc_pressed"));
            socialTable.add(gcLeaderboardButton);
            gcLeaderboardButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    game.getSocialMediaManager().getGameCenterService().getLeaderboards();
                    game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
                }
            });
        }

        // The fan-page button is added on every platform.
        fbLikeButton = new Button(skin.getDrawable("mainMenu/fb"), skin.getDrawable("mainMenu/fb_pressed"));
        socialTable.add(fbLikeButton);
        fbLikeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getFacebookService().showFanPage(null);
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
            }
        });


    }

    private void addAudioButtons() {
        audioTable = new Table();
        mainTable.add(audioTable).right().bottom();

        // The three drawables are up, down and checked. The checked look stands for enabled, so
        // the initial checked state copies the sound manager.
        soundButton = new Button(skin.getDrawable("mainMenu/sound_off"), skin.getDrawable("mainMenu/sound_pressed"), skin.getDrawable("mainMenu/sound_on"));
        audioTable.add(soundButton);
        soundButton.setChecked(game.getSoundManager().isSoundEnabled());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // The button's own checked flag flips on each click, and this flips the manager's
                // flag too, keeping the two in step.
                game.getSoundManager().enableSound(!game.getSoundManager().isSoundEnabled());
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
            }
        });

        musicButton = new Button(skin.getDrawable("mainMenu/music_off"), skin.getDrawable("mainMenu/music_pressed"), skin.getDrawable("mainMenu/music_on"));
        audioTable.add(musicButton);
        // Same pattern as the sound button, tied to the music manager's enabled flag.
        musicButton.setChecked(game.getMusicManager().isMusicEnabled());
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                game.getMusicManager().enableMusic(!game.getMusicManager().isMusicEnabled());
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
            }
        });


    }

    private void addMissionsTab() {
        activeMissionsWidget = new ActiveMissionsWidget(game, this);
        stage.addActor(activeMissionsWidget);
    }

    private void addMenuButton() {
        // Labelled with the localized "menu" string in upper case. It is only shown on the pause
        // screen and during the abort transition.
        menuButton =  game.getFontManager().getFont("menuButton").createTextButton(game.getLanguagesManager().getString("menu").toUpperCase(), skin.getDrawable("hud/menubutton"), skin.getDrawable("hud/menubuttonPressed"), null);
        menuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Aborts the running level. The menu is not changed here.
                game.getActiveLevel().getPlayController().abort();
            }
        });
        // Fixed height. initAnimationPositions uses it for the off-screen offset, so with 42 the
        // outside position is (0, -42).
        menuButton.setHeight(42);
        stage.addActor(menuButton);
    }

    public TextureAtlas getTextureAtlas() {
        return textureAtlas;
    }

    public void resize(int width, int height) {
        // Centres the camera on the new size before anything else reads actor positions.
        stage.getViewport().update(width, height, true);

        activeMissionsWidget.initialHide();

        // Inside and outside positions are taken from the layout only once. Later resizes refresh
        // the viewport but keep the stored coordinates, except the missions widget, whose entry is
        // refreshed on each animation.
        if (!animationsInitialized) {
            initAnimationPositions();
            animationsInitialized = true;
        }
    }

    public void draw() {
        // Nothing is drawn while the menu is not visible, including after the leave animation has
        // finished.
        if (visible) {
            stage.draw();

            // The touch hints are drawn with the game's sprite batch after the stage, and are left
            // out while the rate-me dialog is showing.
            if (!rateMeDialog.isActive()) {
                game.getSpriteBatch().begin();
                touchToPlay.draw();
                touchToResume.draw();
                game.getSpriteBatch().end();
            }
        }
    }

    public void dispose() {
        hqButton.dispose();
        mapButton.dispose();
        stage.dispose();
    }

    public void update() {
        if (visible) {
            // Uses the raw delta time, so the menu animates at real-time speed whatever smoothing
            // the game applies to gameplay time.
            stage.act(Gdx.graphics.getRawDeltaTime());


            if (hiding) {
                // The menu turns invisible only when the four sliding actors sit exactly at their
                // outside coordinates, the pickup overlay has closed and both touch hints have
                // faded out. Until then each frame keeps drawing the animation.
                if (hasFinishedLeaveAnimation(hqButton) &&
                        hasFinishedLeaveAnimation(mapButton) &&
                        hasFinishedLeaveAnimation(socialTable) &&
                        hasFinishedLeaveAnimation(audioTable) &&
                        pickupOverlay.hasFinishedHideAnimation() &&
                        touchToPlay.isFadedOut() && touchToResume.isFadedOut()) {
                    visible = false;
                    setAllInvisible();
                }
            }

            updateTouchToPlay();

            maybeShowNextLevel();
        }
    }

    private void updateTouchToPlay() {
        touchToPlay.update();
        touchToResume.update();
    }

    /**
     * Runs only on a game-over menu whose level asks to move on. Once the countdown set by
     * showGameOver reaches zero, it picks the map or the finished screen by level id, just as the
     * touch listener does. At 60 frames per second, 3 seconds is about 180 frames.
     */
    private void maybeShowNextLevel() {
        if(game.getActiveLevel().getPlayController().getMoveToNextLevel() && fromGameOver) {
            nextLevelTimer -= Gdx.graphics.getRawDeltaTime();
            if(nextLevelTimer <= 0) {
                if(game.getActiveLevel().getId() < 3) {
                    game.getScreenManager().showScreen(MapScreen.class, false, null, true, false, false);
                } else {
                    game.getScreenManager().showScreen(GameFinishedScreen.class, false, null, true, false, false);
                }
            }
        }
    }

    /**
     * Exact float comparison against the stored target. It throws if the actor has no outside
     * entry, which needs initAnimationPositions to have run.
     */
    private boolean hasFinishedLeaveAnimation(Actor actor) {
        return actor.getX() == outsidePositions.get(actor).x && actor.getY() == outsidePositions.get(actor).y;
    }

    /**
     * The logo and backdrop are hidden here, but their alpha is untouched; only the enter and
     * leave animations change it.
     */
    private void setAllInvisible() {
        logo.setVisible(false);
        hqButton.setVisible(false);
        mapButton.setVisible(false);
        dirt.setVisible(false);
        socialTable.setVisible(false);
        touchToPlay.setVisible(false);
        touchToResume.setVisible(false);
        audioTable.setVisible(false);
        activeMissionsWidget.setVisible(false);
        result.setVisible(false);
        menuButton.setVisible(false);
    }

    /**
     * Common start of every show method. It runs even when the menu is already visible but hiding,
     * so a show can interrupt a leave animation.
     */
    private void prepareShow() {
        if (!inputProcessorAdded) {
            game.addInputProcessor(stage);
        }
        inputProcessorAdded = true;

        hqButton.updateCoins();

        // Lays out the table so positions are up to date before any actor is moved.
        mainTable.validate();

        // Actors that are hidden are moved off-screen first, so their enter animation slides in
        // from outside. Visible ones stay where they are, which lets an interrupted leave
        // animation reverse smoothly.
        if (!hqButton.isVisible()) {
            hqButton.setPosition(outsidePositions.get(hqButton).x, outsidePositions.get(hqButton).y);
        }

        if (!mapButton.isVisible()) {
            mapButton.setPosition(outsidePositions.get(mapButton).x, outsidePositions.get(mapButton).y);
        }

        if (!socialTable.isVisible()) {
            socialTable.setPosition(outsidePositions.get(socialTable).x, outsidePositions.get(socialTable).y);
        }

        if (!audioTable.isVisible()) {
            audioTable.setPosition(outsidePositions.get(audioTable).x, outsidePositions.get(audioTable).y);
        }

        if (!activeMissionsWidget.isVisible()) {
            activeMissionsWidget.setPosition(outsidePositions.get(activeMissionsWidget).x, outsidePositions.get(activeMissionsWidget).y);
        }

        if (!result.isVisible()) {
            result.setPosition(outsidePositions.get(result).x, outsidePositions.get(result).y);
        }

        if(!menuButton.isVisible()) {
            menuButton.setPosition(outsidePositions.get(menuButton).x, outsidePositions.get(menuButton).y);
        }

        // Everything is hidden again after the positioning, so each show method turns on only the
        // widgets that belong to its screen.
        setAllInvisible();

        // Stops gameplay gestures from reacting while the menu is up; the touch listener and
        // handleBackButton add them back.
        game.removeInputProcessor(game.getActiveLevel().getGestureProcessor());

        visible = true;
        hiding = false;
    }

    public void showMain() {
        // Runs when the menu is hidden or in the middle of hiding; calling it while the menu is
        // fully shown does nothing.
        if (!visible || hiding) {
            prepareShow();

            playMusic(0.5f);

            logo.setVisible(true);
            hqButton.setVisible(true);
            mapButton.setVisible(true);
            dirt.setVisible(true);
            socialTable.setVisible(true);
            touchToPlay.setVisible(true);
            // On the first showing this is the 2.5 second startup delay; afterwards
            // showEnterAnimation has reset it to 0.
            touchToPlay.setFadeDelay(startupFadeDelay);
            audioTable.setVisible(true);
            activeMissionsWidget.setVisible(true);

            game.getActiveLevel().getOverlay().hide();
            showEnterAnimation(0);
        }
    }

    public void showGameOver() {
        // Guarded on fromGameOver instead of hiding, so a visible non-game-over menu is switched
        // to the game-over layout. A second call while game over is showing does nothing.
        if (!visible || !fromGameOver) {
            prepareShow();
            fromGameOver = true;

            hqButton.setVisible(true);
            mapButton.setVisible(true);
            dirt.setVisible(true);
            socialTable.setVisible(true);
            touchToPlay.setVisible(true);
            // The touch hint waits 2 seconds, giving the result panel time to drop in first.
            touchToPlay.setFadeDelay(2.0f);
            audioTable.setVisible(true);
            activeMissionsWidget.setVisible(true);
            result.setVisible(true);


            result.prepare();
            game.getActiveLevel().getOverlay().hide();
            // A half-second extra delay lets the game-over result and buttons come in after the
            // level has stopped.
            showEnterAnimation(0.5f);
            playMusic(0.5f);

            game.getSoundManager().stopAll();

            // Arms the automatic move to the next level. Without this, the touch listener is the
            // only way to leave.
            if(game.getActiveLevel().getPlayController().getMoveToNextLevel()) {
                nextLevelTimer = TIME_TILL_SHOW_NEXT_LEVEL;
            }

        }
    }

    public void showCompletedMissions() {
        // When the mission overlay has nothing to show, the rate-me prompt may appear and the
        // normal game-over menu follows. Otherwise only the backdrop is shown under the overlay,
        // and fromGameOver stays false until showGameOver runs.
        if (!getGameOverMissionOverlay().maybeShowAndRefreshMissions()) {
            rateMeDialog.maybeShow();
            showGameOver();
        } else if (!visible || hiding) {

            prepareShow();

            fromGameOver = false;
            dirt.setVisible(true);

            game.getActiveLevel().getOverlay().hide();

            showEnterAnimation(0);

        }

    }


    /**
     * Pause shows only the resume hint, the audio buttons, the missions tab and the menu button;
     * the level's pause button is hidden meanwhile.
     */
    public void showPause() {
        if (!visible || hiding) {
            prepareShow();

            fromPause = true;
            touchToResume.setVisible(true);
            audioTable.setVisible(true);
            activeMissionsWidget.setVisible(true);
            menuButton.setVisible(true);

            game.getActiveLevel().getOverlay().hidePauseBtn();

            // The menu button is animated here because showEnterAnimation does not include it.
            addEnterAnimation(menuButton, 0);

            showEnterAnimation(0);
            touchToResume.fadeIn();


        }
    }

    public void showAbort() {
        // Also allowed while the pause menu is showing, which is the usual path from the menu
        // button.
        if (!visible || fromPause || hiding) {
            prepareShow();

            playMusic(0.5f);

            fromPause = false;
            fromGameOver = false;

            logo.setVisible(true);

            hqButton.setVisible(true);
            mapButton.setVisible(true);
            dirt.setVisible(true);
            socialTable.setVisible(true);
            touchToPlay.setVisible(true);
            // No fade delay, so the touch-to-play hint appears together with the slide-in.
            touchToPlay.setFadeDelay(0.0f);
            touchToResume.setVisible(true);
            audioTable.setVisible(true);
            activeMissionsWidget.setVisible(true);
            menuButton.setVisible(true);

            game.getActiveLevel().getOverlay().hide();

            // The menu button slides back out while the rest of the main menu slides in, and the
            // resume hint fades out below.
            addLeaveAnimation(menuButton);


            showEnterAnimation(0.2f);
            game.getSoundManager().stopAll();
            touchToResume.fadeOut();


        }
    }

    private void playMusic(float fadeInDuration) {
        music.setFadeInDuration(fadeInDuration);
        game.getMusicManager().playLoopMusic(music);
    }

    public void showPickup(GadgetDescriptor gadgetDescriptor) {
        // Shows only the pickup overlay over an otherwise empty menu. hide waits for its hide
        // animation before going invisible.
        if (!visible || hiding) {
            prepareShow();
            pickupOverlay.show(gadgetDescriptor);
        }
    }

    /**
     * Input is removed at once so the menu takes no touches while sliding out; update finishes the
     * hide.
     */
    public void hide() {
        if (inputProcessorAdded) {
            game.removeInputProcessor(stage);
        }
        inputProcessorAdded = false;
        hiding = true;

        showLeaveAnimation();
    }

    public void showTouchToPlay() {
        // Picks the resume hint on the pause menu and the play hint everywhere else.
        if (fromPause) {
            touchToResume.fadeIn();
        } else {
            touchToPlay.fadeIn();
        }
    }

    public void hideTouchToPlay() {
        if (fromPause) {
            touchToResume.fadeOut();
        } else {
            touchToPlay.fadeOut();
        }
    }


    private void initAnimationPositions() {
        mainTable.validate();
        insidePositions.put(hqButton, new Vector2(hqButton.getX(), hqButton.getY()));
        // Off-screen targets follow each actor's anchor: headquarters moves up and left by its
        // size, the map button up and right, the social and audio tables down by their height, and
        // the missions tab 37 units left. For example, a 100x50 headquarters button at (0, 430)
        // leaves to (-100, 480).
        outsidePositions.put(hqButton, new Vector2(hqButton.getX() - hqButton.getWidth(), hqButton.getY() + hqButton.getHeight()));

        insidePositions.put(mapButton, new Vector2(mapButton.getX(), mapButton.getY()));
        outsidePositions.put(mapButton, new Vector2(mapButton.getX() + mapButton.getWidth(), mapButton.getY() + mapButton.getHeight()));

        insidePositions.put(socialTable, new Vector2(socialTable.getX(), socialTable.getY()));
        outsidePositions.put(socialTable, new Vector2(socialTable.getX(), socialTable.getY() - socialTable.getHeight()));

        insidePositions.put(audioTable, new Vector2(audioTable.getX(), audioTable.getY()));
        outsidePositions.put(audioTable, new Vector2(audioTable.getX(), audioTable.getY() - audioTable.getHeight()));

        insidePositions.put(activeMissionsWidget, new Vector2(activeMissionsWidget.getX(), activeMissionsWidget.getY()));
        outsidePositions.put(activeMissionsWidget, new Vector2(activeMissionsWidget.getX() - 37, activeMissionsWidget.getY()));

        // Fixed coordinates instead of layout values: the result panel rests at the origin and
        // leaves 221 units up.
        insidePositions.put(result, new Vector2(0, 0));
        outsidePositions.put(result, new Vector2(0, 221));

        insidePositions.put(menuButton, new Vector2(0, 0));
        outsidePositions.put(menuButton, new Vector2(0, -menuButton.getHeight()));

    }

    /**
     * The missions widget reports its own inside x, and its current y is kept, so its entries are
     * refreshed before every enter or leave animation rather than only at the first resize.
     */
    private void updateAnimationPositions() {
        if (insidePositions.containsKey(activeMissionsWidget)) {
            insidePositions.get(activeMissionsWidget).set(activeMissionsWidget.getInsidePositionX(), activeMissionsWidget.getY());
            outsidePositions.get(activeMissionsWidget).set(activeMissionsWidget.getInsidePositionX() - 37, activeMissionsWidget.getY());
        }
    }

    private void showEnterAnimation(float delay) {
        updateAnimationPositions();

        addEnterAnimation(hqButton, delay);

        // The map button trails the others by 0.2 seconds and the result panel by 0.4 seconds,
        // which staggers the entrance.
        addEnterAnimation(mapButton, 0.2f + delay);

        addEnterAnimation(socialTable, delay);

        addEnterAnimation(audioTable, delay);


        addEnterAnimation(activeMissionsWidget, delay);

        addEnterAnimation(result, 0.4f + delay, Interpolation.bounceOut);

        if (dirt.isVisible()) {
            dirt.clearActions();
            dirt.addAction(Actions.alpha(1, 0.5f));
        }

        // The logo waits for startupFadeDelay only on the first showing; the delay is cleared
        // right after.
        if (logo.isVisible()) {
            logo.clearActions();
            logo.addAction(Actions.sequence(Actions.delay(startupFadeDelay), Actions.alpha(1, 0.5f)));
        }

        startupFadeDelay = 0.f;



        if (touchToPlay.isVisible()) {
            touchToPlay.fadeIn();
        }
    }

    private void addEnterAnimation(Actor actor, float delay) {
        addEnterAnimation(actor, delay, Interpolation.circleOut);
    }

    /**
     * Invisible actors, and actors without stored positions, only have their actions cleared. An
     * actor not already at its inside position is snapped off-screen first, so the slide always
     * starts from outside.
     */
    private void addEnterAnimation(Actor actor, float delay, Interpolation interpolation) {
        actor.clearActions();
        Vector2 inside = insidePositions.get(actor);
        Vector2 outside = outsidePositions.get(actor);
        if (inside != null && outside != null && actor.isVisible()) {
            if (actor.getX() != inside.x || actor.getY() != inside.y) {
                actor.setPosition(outside.x, outside.y);
            }
            // Each slide takes 0.5 seconds after the delay.
            actor.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(inside.x, inside.y, 0.5f, interpolation)));
        }
    }

    private void addTouchToPlay() {

        touchToPlay = new TouchToPlay(game, textureAtlas, false);
        // The second instance is built in resume mode and is used only for the pause screen.
        touchToResume = new TouchToPlay(game, textureAtlas, true);
    }

    /**
     * Unlike the enter animation, every actor slides out whether visible or not, so update's
     * finish check sees them all at their outside positions.
     */
    private void showLeaveAnimation() {
        updateAnimationPositions();

        addLeaveAnimation(hqButton);

        addLeaveAnimation(mapButton);

        addLeaveAnimation(socialTable);

        addLeaveAnimation(audioTable);

        addLeaveAnimation(activeMissionsWidget);

        addLeaveAnimation(result);

        addLeaveAnimation(menuButton);

        dirt.clearActions();
        dirt.addAction(Actions.alpha(0, 0.35f));

        logo.clearActions();
        logo.addAction(Actions.alpha(0, 0.35f));

        touchToPlay.fadeOut();
        touchToResume.fadeOut();
    }

    /**
     * Visibility is not checked, so hidden actors are also moved off-screen, ready for the next
     * show.
     */
    private void addLeaveAnimation(Actor actor) {

        actor.clearActions();
        Vector2 inside = insidePositions.get(actor);
        Vector2 outside = outsidePositions.get(actor);
        if (inside != null && outside != null) {
            actor.addAction(Actions.sequence(Actions.moveTo(outside.x, outside.y, 0.5f, Interpolation.circleIn)));
        }
    }

    public GameOverMissionOverlay getGameOverMissionOverlay() {
        return gameOverMissionOverlay;
    }

    /**
     * handle back button
     *
     * @return returns true if back button has been consumed
     */
    public boolean handleBackButton() {
        // Returns false only when the missions panel is closed, the menu is not paused, and either
        // the level has not started or a game-over menu is up. This lets the caller handle back,
        // for example by leaving the app.
        boolean consumed = true;

        if (activeMissionsWidget.isOpened()) {
            activeMissionsWidget.hide();
        } else {
            // On the pause menu, back works like tapping to resume: play restarts, play input is
            // restored and the flags are cleared.
            if (fromPause) {
                game.getActiveLevel().getPlayController().resume();

                hide();
                game.getActiveLevel().getOverlay().show();
                game.getActiveLevel().getOverlay().showPauseBtn();
                game.addInputProcessor(game.getActiveLevel().getGestureProcessor());
                fromPause = false;
                fromGameOver = false;
            } else {
                if (game.getActiveLevel().getPlayController().isStarted() && !fromGameOver) {
                    // Pressing back during play pauses only if no gesture came in during the last
                    // 0.2 seconds. A press right after a swipe is still reported as consumed, but
                    // it does not pause.
                    if (game.getActiveLevel().getGestureProcessor().getTimeSinceLastInput() > BACK_BUTTON_TOLERANCE_TIME) {
                        game.getActiveLevel().getPlayController().pause();
                    }
                } else {
                    consumed = false;
                }
            }
        }
        return consumed;
    }
}
