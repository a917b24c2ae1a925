/*
 * Serves as the libGDX application root and the first input processor. It builds the shared game
 * services once in create, then passes each frame, resize, pause and resume on to the screen
 * manager and the sound and music managers. Platform services are injected through setters and
 * only stored, with two exceptions: create initializes the purchase manager and resume calls the
 * Facebook service. Input arrives through a multiplexer that starts with this class, which
 * consumes only the back key; other components add and remove their own processors later. Most
 * other members are accessors through which screens and managers reach the shared objects.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.audio.MusicManager;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.screens.ScreenManager;
import com.ixratec.agentrun.screens.StartupScreen;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.social.GameCenterService;
import com.ixratec.agentrun.social.GooglePlayService;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.util.DepthSpriteBatch;
import com.ixratec.agentrun.util.FileUtils;
import com.ixratec.agentrun.util.GoogleAnalyticsService;
import com.ixratec.agentrun.util.ShaderAssetLoader;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class StuntRun extends Game implements InputProcessor {

    public final static String TAG = StuntRun.class.getName();
    /**
     * Package-visible and set through setInAppPurchaseManager; create initializes it only if it
     * was set before create runs.
     */
    InAppPurchaseManager inAppPurchaseManager;
    private SoundManager soundManager;
    private MusicManager musicManager;
    public ScreenManager screenManager;
    private GameState gameState;
    private FontManager fontManager;
    private OrthographicCamera camera;
    private DepthSpriteBatch spriteBatch;
    /**
     * Created with the instance, so it exists before create, which registers the shader loader on
     * it; dispose frees it.
     */
    public AssetManager assetManager = new AssetManager();
    private LanguagesManager languagesManager;
    private Configuration configuration;
    /**
     * The level in progress, null until setActiveLevel is called.
     */
    private Level activeLevel = null;
    private Random random;
    private String language;    // starting language for this client session
    private InputMultiplexer inputMultiplexer;
    private SocialMediaManager socialMediaManager;
    private GooglePlayService googlePlayService;
    private FacebookService facebookService;
    private GoogleAnalyticsService googleAnalyticsService;
    private GameCenterService gameCenterService;
    private ChartboostService chartboostService;
    private Player player;
    private FileUtils fileUtils;
    private ShaderProgram shader;

    /**
     * Only the language and the social media manager are set here. Everything else waits for
     * create, so most getters return null before then.
     */
    public StuntRun(String language) {
        this.language = language;

        socialMediaManager = new SocialMediaManager();
    }

    /**
     * Loads two utility classes by name so their static initialization runs during startup. A
     * missing class is logged and startup goes on.
     */
    private void preLoadStaticClasses() {
        // Pre-Load statics
        try {
            Class.forName("com.ixratec.agentrun.util.VectorUtils");
            Class.forName("com.ixratec.agentrun.util.Intersections");
        } catch (ClassNotFoundException e) {
            Gdx.app.error(TAG, "error pre loading static classes");
        }
    }

    @Override
    public void create() {

        // Seeded from the clock, so sequences differ between runs.
        random = new Random(System.currentTimeMillis());

        // Clears the first frame to opaque black before loading starts.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //pre-Load statics
        preLoadStaticClasses();


        // Create game resources
        this.configuration = new Configuration();
        this.languagesManager = new LanguagesManager(this.language);

        // Lets assetManager load ShaderProgram assets through ShaderAssetLoader, resolving paths
        // as internal files.
        assetManager.setLoader(ShaderProgram.class, new ShaderAssetLoader(new InternalFileHandleResolver()));
        socialMediaManager.startup();


        // Game state is built and loaded before fonts, screens and audio managers are constructed.
        this.gameState = new GameState(this);
        gameState.load();


        // Create fonts
        this.fontManager = new FontManager(this);
        this.fontManager.load();

        // createShader throws if compilation fails, which ends create before any screen exists.
        shader = createShader();

        // Create the sprite bath
        this.spriteBatch = new DepthSpriteBatch();

        this.screenManager = new ScreenManager(this);

        // Create the camera
        this.camera = new OrthographicCamera();

        this.soundManager = new SoundManager(this);
        this.musicManager = new MusicManager();

        // Add Android return key hook
        Gdx.input.setCatchBackKey(true);

        // The multiplexer offers each event to its processors in the order they were added and
        // stops at the first that returns true. This class is added first, so it sees the back key
        // before any later processor.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(this);

        Gdx.input.setInputProcessor(inputMultiplexer);


        		/* Inicializaciï¿½n del servicio de in app purchase */
        if (inAppPurchaseManager != null) {
            inAppPurchaseManager.init();
        }

        //	Ponemos en funcionamiento la app, mostrando la pantalla de inicio (el splash logo)
        this.screenManager.showScreen(StartupScreen.class, false, null, false, true, true);

    }

    /**
     * Delegates to the level manager, so create must have run first.
     */
    public void startLastLevel() {
        gameState.getLevelManager().startLastLevel();
    }

    /**
     * The vertex stage passes color and texture coordinates through and applies u_projTrans; the
     * fragment stage multiplies the color by the sampled texel.
     */
    private ShaderProgram createShader() {
        final String vertexShader = "attribute vec4 a_position;\n"
                + "attribute vec4 a_color;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "   v_color = a_color;\n"
                + "   v_texCoords = a_texCoord0;\n"
                + "   gl_Position =  u_projTrans * a_position;\n"
                + "}\n";
        // Under GL ES, LOWP expands to lowp for the color varying and floats default to mediump;
        // on desktop GL the qualifier is empty. Before sampling, the x texture coordinate is
        // offset by 0.00024.
        final String fragmentShader = "#ifdef GL_ES\n"
                + "#define LOWP lowp\n"
                + "precision mediump float;\n"
                + "#else\n"
                + "#define LOWP \n"
                + "#endif\n"
                + "varying LOWP vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "uniform sampler2D u_texture;\n"
                + "void main()\n"
                + "{\n"
                + "  vec2 texCoords = v_texCoords;\n"
                + "  texCoords.x += 0.00024;\n"
                + "  gl_FragColor = v_color * texture2D(u_texture, texCoords);\n"
                + "}";

        final ShaderProgram shader = new ShaderProgram(vertexShader,
                fragmentShader);

        // Throwing with the compile log surfaces GLSL errors instead of handing back an unusable
        // program.
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: "
                    + shader.getLog());
        }
        return shader;
    }

    @Override
    public void dispose() {
        assetManager.dispose();
        soundManager.release();
    }

    @Override
    public void render() {

        // super.render draws any screen set through Game.setScreen. The screen manager then
        // renders, and both audio managers update once per frame.
        super.render();

        screenManager.render();
        soundManager.update();
        musicManager.update();
    }


    @Override
    public void resize(int width, int height) {
        // super.resize is not called, so only the screen manager receives the new size.
        screenManager.resize(width, height);
    }

    @Override
    public void pause() {
        soundManager.pausedGame();
        musicManager.pausedGame();
        screenManager.pause();
    }

    @Override
    public void resume() {
        soundManager.resumedGame();
        musicManager.resumedGame();
        screenManager.resume();
        // facebookService must have been set through setFacebookService before the first resume,
        // since it is used directly here.
        facebookService.resume();
    }

    /**
     * Processors added here come after this class in dispatch order, and removeInputProcessor
     * takes them out again.
     */
    public void addInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.addProcessor(inputProcessor);
    }

    public void removeInputProcessor(InputProcessor inputProcessor) {
        inputMultiplexer.removeProcessor(inputProcessor);
    }

    @Override
    public boolean keyDown(int keycode) {

        // Only BACK is consumed, and it goes to the screen manager. Returning false for other keys
        // and for every touch, mouse and scroll event lets later processors handle them.
        if (keycode == Input.Keys.BACK) {
            screenManager.handleBackButton();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char keychar) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public OrthographicCamera getCamera() {
        return this.camera;
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
        if (camera != null) {
            // configuration exists only after create, so passing a non-null camera before then
            // fails. A null camera is stored without sizing. Otherwise the screen width in pixels
            // and the camera's viewport width are passed on.
            this.configuration.setSize(Gdx.graphics.getWidth(), camera.viewportWidth);
        }
    }

    public void setCameraPosition(Vector2 position) {
        // Keeps the current z, so only x and y move.
        this.camera.position.set(position.x, position.y, this.camera.position.z);
    }

    public void setActiveLevel(Level level) {
        this.activeLevel = level;
    }

    public Level getActiveLevel() {
        return this.activeLevel;
    }


    public DepthSpriteBatch getSpriteBatch() {
        return this.spriteBatch;
    }


    public AssetManager getAssetManager() {
        return this.assetManager;
    }

    public ScreenManager getScreenManager() {
        return this.screenManager;
    }

    public Player getPlayer() {
        return this.player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public PlayerCollection getPlayerCollection() {

        // setPlayer must have been called first, because the player is dereferenced directly.
        return this.player.getPlayerCollection();
    }

    public GameState getGameState() {
        return this.gameState;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public MusicManager getMusicManager() {
        return this.musicManager;
    }

    public FontManager getFontManager() {
        return this.fontManager;
    }

    public LanguagesManager getLanguagesManager() {
        return this.languagesManager;
    }

    public Random getRandom() {
        return this.random;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public GooglePlayService getGooglePlayService() {
        return googlePlayService;
    }

    public void setGooglePlayService(GooglePlayService googlePlayService) {
        this.googlePlayService = googlePlayService;
    }

    public FacebookService getFacebookService() {
        return facebookService;
    }

    public void setFacebookService(FacebookService facebookService) {
        this.facebookService = facebookService;
    }

    public GoogleAnalyticsService getGoogleAnalyticsService() {
        return googleAnalyticsService;
    }

    public void setGoogleAnalyticsService(GoogleAnalyticsService googleAnalyticsService) {
        this.googleAnalyticsService = googleAnalyticsService;
    }

    public GameCenterService getGameCenterService() {
        return gameCenterService;
    }

    public void setGameCenterService(GameCenterService gameCenterService) {
        this.gameCenterService = gameCenterService;
    }

    public ChartboostService getChartboostService() {
        return chartboostService;
    }

    public void setChartboostService(ChartboostService chartboostService) {
        this.chartboostService = chartboostService;
    }

    public FileUtils getFileUtils() {
        return fileUtils;
    }

    public void setFileUtils(FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    public SocialMediaManager getSocialMediaManager() {
        return this.socialMediaManager;
    }

    public InAppPurchaseManager getInAppPurchaseManager() {
        return inAppPurchaseManager;
    }

    public void setInAppPurchaseManager(InAppPurchaseManager inAppPurchaseManager) {
        this.inAppPurchaseManager = inAppPurchaseManager;
    }

}
