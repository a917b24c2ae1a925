/*
 * Runs one playable level. load() queues the level file and its sounds, init() builds atlases,
 * music, overlay layers, camera and the play-layer objects from the loaded assets, and update()
 * and draw() run each frame. All Layer objects sit in one list and get init, reset, update, sector
 * and draw calls in list order. A PlayController holds the run's phase, speed and player position,
 * and update() moves the camera through a start phase, a follow phase and an end phase. update()
 * also opens the menu and pickup screens on the GameScreen. restart() rewinds the level and
 * generator without calling load() again.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.PlayController;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.MusicWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.HighScoreSign;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.gameobjects.vehicles.PickupVehicle;
import com.ixratec.agentrun.gameobjects.vehicles.RopeLadder;
import com.ixratec.agentrun.generators.LevelGenerator;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.HighScoreSignDescriptor;
import com.ixratec.agentrun.input.GestureProcessor;
import com.ixratec.agentrun.overlay.MissionsLayer;
import com.ixratec.agentrun.overlay.OverlayLayer;
import com.ixratec.agentrun.overlay.VignetteLayer;
import com.ixratec.agentrun.screens.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.CorrectTextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class Level {
    public static final String  TAG = Level.class.getName();
    protected StuntRun game;
    protected GestureProcessor gestureProcessor;

    protected LevelGenerator levelGenerator;
    protected List<Layer> layers = new ArrayList<Layer>();
    protected LevelLoader levelLoader;

    protected Vector2 cameraPosition = new Vector2();

    /**
     * Sector handed to every layer and to the level generator on init(), and to the generator
     * again on restart().
     */
    private int startSectorId = 0;
    private int endSectorId = 0;

    /**
     * Id of the layer that holds the player, enemies, pickup vehicle, gesture processor, high
     * score sign and machine part; it is looked up with findLayerById each time it is needed.
     */
    private int playLayerId;

    private int numberOfArtifacts = 3;

    /**
     * Player position at which, outside endless mode, update() switches to the end phase; the
     * machine part is placed one unit past it.
     */
    private int levelLength = 300;
    private float keyHue = 25.0f/1000.0f;
    private boolean playerAdded = false;
    /**
     * Camera distance ahead of the player while following: half the viewport width minus
     * stumbleOffset, frozen once the end phase starts.
     */
    private float cameraOffset = 0;
    /**
     * Starts at minus viewport width / 1.2, so the camera begins behind the player, and climbs
     * toward cameraOffset during the start phase.
     */
    private float cameraOffsetStartPhase = 0;

    protected PlayController playController;

    protected OverlayLayer overlay;
    protected MissionsLayer missionsOverlayLayer;
    protected Skin inGameMenuSkin;

    protected TextureAtlas textureAtlas, sharedTextureAtlas;
    private MusicWrapper music;

    protected boolean showMenu = false;
    protected boolean showPickup = false;
    private PlayerCollection playerCollection;
    private PickupVehicle pickupVehicle;

    /**
     * Kept between 0 and 4 by update(); because it is subtracted from cameraOffset, a larger value
     * lets the player run closer to the screen's right side.
     */
    protected float stumbleOffset = 0;
    protected boolean parachuteStart = false;

    /**
     * Makes the missions and achievements managers get startLevel() once per run; restart() clears
     * it.
     */
    private boolean sentStartedLevel = false;

    /**
     * Seconds left, after game over or finish, before update() shows the menu; set from outside
     * through setShowMenuTimer.
     */
    protected float showMenuTimer;

    /**
     * Filled once with three rival characters in initPlayLayer and reused across restarts.
     */
    protected List<PlayerCollection> enemies = new ArrayList<PlayerCollection>();

    private GameObjectDescriptor machinePartDescriptor;
    private String machinePartAssetsFolder;
    private GameObject machinePart = null;
    private int id;

    protected String googleLeaderboardLevelId;
    protected String gameCenterLeaderboardLevelId;

    private GameScreen gameScreen;

    protected LevelDescriptor descriptor;

    public Level(StuntRun game, GameScreen gameScreen){
        this.game = game;
        this.gameScreen = gameScreen;
        levelGenerator = new LevelGenerator(game, this);
        playController = new PlayController(this, game);
    }

    /**
     * Header fields are read into descriptor at once, then levelLoader.load receives this level;
     * machinePartDescriptor is checked only after that call, so a descriptor set during it also
     * gets its assets queued.
     */
    public void load(String fileName){
        descriptor = new LevelDescriptor(fileName);

        levelLoader = new LevelLoader(game);
        levelLoader.load(fileName, this);
        playController.load();

        if(null != machinePartDescriptor){
            machinePartDescriptor.load(getLevelLoader());
        }

        // The shader is queued straight on the asset manager, and unload() releases it by the same
        // path.
        game.getAssetManager().load("shaders/onTouchFlash", ShaderProgram.class);

        levelLoader.loadAsset("player/footStep.wav", Sound.class);
        levelLoader.loadAsset("player/die.wav", Sound.class);
        levelLoader.loadAsset("sounds/pickup/pickup.wav", Sound.class);


        levelLoader.loadAsset("sounds/bazooka/rocket_swoosh.mp3", Sound.class);
        levelLoader.loadAsset("sounds/bazooka/rocket_boom.mp3", Sound.class);
        levelLoader.loadAsset("sounds/rope/swing.wav", Sound.class);
        levelLoader.loadAsset("sounds/rope/shoot.wav", Sound.class);
        levelLoader.loadAsset("sounds/rope/anchor.wav", Sound.class);
        levelLoader.loadAsset("sounds/jetPack/jetpack.wav", Sound.class);
        levelLoader.loadAsset("sounds/mission/mission.wav", Sound.class);
        levelLoader.loadAsset("sounds/gameOver/resultBoard.wav", Sound.class);
        levelLoader.loadAsset("sounds/gameOver/cashInBonus.wav", Sound.class);
        levelLoader.loadAsset("sounds/gameOver/levelUp.wav", Sound.class);

        levelLoader.loadAsset("sounds/punches/punch0.mp3", Sound.class);
        levelLoader.loadAsset("sounds/punches/punch1.mp3", Sound.class);
        levelLoader.loadAsset("sounds/punches/punch2.mp3", Sound.class);
        levelLoader.loadAsset("sounds/gameOver/star.wav", Sound.class);
        levelLoader.loadAsset("sounds/gameOver/newMission.wav", Sound.class);

        levelLoader.loadAsset("sounds/powerUps/boost.wav", Sound.class);
        levelLoader.loadAsset("sounds/powerUps/revive.wav", Sound.class);
    }

    public void release(){
    }

    /**
     * Resets the overlay and places the machine part again, or frees it in endless mode.
     */
    public void reInit() {
       getOverlay().reset();
       initMachinePart();
    }

    public void setShowMenuTimer(float showMenuTimer) {
        this.showMenuTimer = showMenuTimer;
    }

    /**
     * Stops the level music, then clears the level, camera, player and mission overlay that the
     * game holds, so nothing points at this level afterwards.
     */
    public void unload(){
        game.getMusicManager().stopMusic(this.music);

        game.setActiveLevel(null);
        game.setCamera(null);
        game.setPlayer(null);
        game.getGameState().getMissionsManager().setMissionOverlay(null);
        levelLoader.unload();

        game.getAssetManager().unload("shaders/onTouchFlash");

    }

    /**
     * Needs load() to have finished, since the atlases and music are read from the asset manager.
     * The three overlay layers are appended after any layers already in the list, so they update
     * and draw last. The camera is set on the game before any reset() or update(), both of which
     * read its viewport width.
     */
    public void init(){
        game.setActiveLevel(this);
        playController.init();

        textureAtlas = CorrectTextureAtlas.process(game.getAssetManager().get(levelLoader.getTextureAtlasName(), TextureAtlas.class));
        sharedTextureAtlas = CorrectTextureAtlas.process(game.getAssetManager().get("sharedLvlAtlas.atlas", TextureAtlas.class));

        music = new MusicWrapper();
        music.setMusic(game.getAssetManager().get(levelLoader.getMusicName(), Music.class));

        music.setFadeInDuration(0);
        music.setFadeOutDuration(0.5f);

        VignetteLayer vignetteLayer = new VignetteLayer(game, this);
        layers.add(vignetteLayer);

        overlay = new OverlayLayer(game, this);
        layers.add(overlay);

        missionsOverlayLayer = new MissionsLayer(game, this);
        layers.add(missionsOverlayLayer);

        OrthographicCamera camera = new OrthographicCamera();

        // y points up, with a view of GAME_WIDTH by GAME_HEIGHT world units.
        camera.setToOrtho(false, Configuration.GAME_WIDTH, Configuration.GAME_HEIGHT);
        camera.position.set(0f, 0f, 0f);

        game.setCamera(camera);

        initPlayLayer();
        initLayers();
        levelGenerator.init(startSectorId);

        inGameMenuSkin = new Skin();
        inGameMenuSkin.addRegions(getTextureAtlas());

        playController.setInStartPhase(true);
        playController.setInEndPhase(false);
    }

    public void playMusic(){
        game.getMusicManager().playLoopMusic(this.music);
    }

    /**
     * Resets the camera, layers and characters, reseeds the generator at the start sector and
     * hides the menu and pickup screens.
     */
    public void restart(){
        reset();

        showMenu = false;
        showPickup = false;

        levelGenerator.init(startSectorId);

        sentStartedLevel = false;
    }

    public void continueFromPickup(){
        showPickup = false;
    }

    /**
     * With a viewport 20 units wide, cameraOffsetStartPhase is -16.67, so the camera starts 16.67
     * units behind the player. Layers are reset before initPlayLayer, which adds the reused
     * objects back into the play layer. Clearing playerAdded makes update() add the player
     * collection again later.
     */
    private void reset(){
        this.cameraOffsetStartPhase = -game.getCamera().viewportWidth/1.2f;

        playerAdded = false;
        cameraPosition.set( playController.getPlayerPosition() + cameraOffsetStartPhase, 0);
        for (int i = 0; i < layers.size(); i++){
            Layer layer =layers.get(i);
            layer.reset();
        }

        initPlayLayer();

        pickupVehicle.reset();

        resetCharacters();

        gestureProcessor.reset();
    }

    private void resetCharacters(){
        playerCollection.reset();

        for(int i = 0; i < enemies.size(); i++){
            enemies.get(i).reset();
        }
    }

    private void initLayers(){
        for (int i = 0; i < layers.size(); i++){
            Layer layer =layers.get(i);
            layer.init(startSectorId);
        }
    }

    private void countDescriptors(){
        int descriptorNum = 0;
        for (int i = 0; i < layers.size(); i++){
            Layer layer =layers.get(i);
            descriptorNum += layer.countDescriptors();
        }
    }

    /**
     * The player collection, pickup vehicle, enemies and gesture processor are created only on the
     * first call. Each call moves them to (0, -4) and adds all but the player collection to the
     * play layer; update() adds the player collection itself once boost is off.
     */
    private void initPlayLayer(){
        Layer layer = findLayerById(playLayerId);

        if (null == playerCollection) {
            playerCollection = new PlayerCollection(game, layer, null, true);
        }
        playerCollection.setPosition(0,-4);
        game.setPlayer((Player)playerCollection.getCharacter());

        if(null == pickupVehicle) {
            pickupVehicle = new RopeLadder(game, layer, null);
        }

        pickupVehicle.setPosition(0, -4f);
        layer.addGameObject(pickupVehicle);

        if(enemies.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                PlayerCollection enemy = new PlayerCollection(game, layer, null, false);

                // For i = 0, 1, 2 this gives render levels -2, -3, -4 and y offsets -0.2, 0 and
                // 0.2, so the three enemies are staggered in depth and height.
                enemy.getCharacter().setSingleRenderLevel(-(i + 2));
                enemy.getCharacter().setYOffset((i - 1) * 0.2f);

                enemies.add(enemy);
            }
        }

        for(int i = 0; i < enemies.size(); i++){
            enemies.get(i).setPosition(0, -4);
            layer.addGameObject(enemies.get(i));
        }

        if(null == gestureProcessor){
            gestureProcessor = new GestureProcessor(game, layer);
            gestureProcessor.init(0, false);
        }
        layer.addGameObject(gestureProcessor);

        // A new sign at position 15 is built on every call.
        initHighScoreSign();

        if(!game.getGameState().isEndlessMode()) {
            initMachinePart();
        }

    }

    /**
     * In endless mode an existing part is freed and nothing else happens. Otherwise the part is
     * built once by reflection from the descriptor's class, through its (StuntRun, Layer,
     * GameObjectDescriptor) constructor; if that fails, the error is logged and machinePart stays
     * null. Each call then re-initialises the part at levelLength + 1 and adds it to the play
     * layer.
     */
    private void initMachinePart(){
        if(game.getGameState().isEndlessMode() && null != machinePart){
            machinePart.free();
            return;
        }

        if (null == machinePart) {
            if(null == machinePartAssetsFolder || machinePartAssetsFolder == ""){
                return;
            }

            if(null == machinePartDescriptor){
                return;
            }

            machinePartDescriptor.init();

            // Look up the (StuntRun, Layer, GameObjectDescriptor) constructor of the machine part class
            Constructor[] ctors = machinePartDescriptor.getObjectClass().getDeclaredConstructors();
            Constructor ctor = null;
            // The break leaves ctor set to the constructor whose three parameter types match.
            for (int i = 0; i < ctors.length; i++) {
                ctor = ctors[i];
                if (ctor.getGenericParameterTypes().length == 3) {
                    if ((ctor.getGenericParameterTypes()[0].equals(StuntRun.class)) && (ctor.getGenericParameterTypes()[1].equals(Layer.class)) ) {
                        if(ctor.getGenericParameterTypes()[2].equals(GameObjectDescriptor.class)){
                            break;
                        }
                    }
                }
            }

            try {
                // Lets newInstance call a constructor that is not public.
                ctor.setAccessible(true);
                machinePart = (GameObject) ctor.newInstance(game, getPlayLayer(), machinePartDescriptor);

            }catch (Exception e){
                Gdx.app.error(TAG, "Error loading MachinePart: " + e.getMessage());
            }
        }

        if(null != machinePart) {
            machinePart.removedFromPool();
            machinePart.init(getLevelLength() + 1, false);
            getPlayLayer().addGameObject(machinePart);
        }
    }

    private void initHighScoreSign(){
        HighScoreSignDescriptor descriptor = new HighScoreSignDescriptor(game, getPlayLayer(), "");
        HighScoreSign highScoreSign = new HighScoreSign(game, getPlayLayer(), descriptor);
        highScoreSign.init(15, false);
        getPlayLayer().addGameObject(highScoreSign);
    }

    public Vector2 getCameraPosition(){
        return cameraPosition;
    }

    public void update(){
        if(!playController.isPaused()) {
            // The player collection joins the play layer on the first unpaused frame without an
            // active boost, and the start offset is taken again from the current viewport.
            if ((!playerAdded && (!playController.isBoostActivated()))) {
                playerAdded = true;

                Layer layer = findLayerById(playLayerId);
                layer.addGameObject(playerCollection);

                cameraOffsetStartPhase = -game.getCamera().viewportWidth / 1.2f;
            }

            if(getPlayController().hasDied()){
                // stumbleOffset moves at 2 units per second toward 0 after death or 2 after a hit,
                // and otherwise rises at 1 unit per second up to 4. At 60 fps a hit from 4 takes
                // about one second to reach 2.
                stumbleOffset-=2*Gdx.graphics.getRawDeltaTime();
                if(stumbleOffset < 0){
                    stumbleOffset = 0;
                }
            }else if (getPlayController().isGotHit()) {
                stumbleOffset -= 2 * Gdx.graphics.getRawDeltaTime();
                if (stumbleOffset < 2) {
                    stumbleOffset = 2;
                }
            } else {
                stumbleOffset += Gdx.graphics.getRawDeltaTime();
                if (stumbleOffset > 4) {
                    stumbleOffset = 4;
                }
            }

            // Once the end phase starts, cameraOffset is left alone so the slowdown below is not
            // undone each frame.
            if (!playController.isInEndPhase()) {
                cameraOffset = ((game.getCamera().viewportWidth) / 2f) - stumbleOffset;
            }
            // The controller and generator run first, so the camera below uses this frame's player
            // position.
            playController.update();
            levelGenerator.update();

            if (playController.isInStartPhase()) {
                cameraPosition.set(playController.getPlayerPosition() + cameraOffsetStartPhase, 0);

                if (!playController.isInitialFrame()) {
                    if(playController.isStarted()){
                        if (!sentStartedLevel) {
                            game.getGameState().getMissionsManager().startLevel();
                            game.getGameState().getAchievementsManager().startLevel();

                            sentStartedLevel = true;
                        }

                        // Each step is min(8·dt, gap·3·dt), so the catch-up runs at up to 8 units
                        // per second and slows down as the gap shrinks below 8/3. With dt 0.016
                        // and a gap of 26.67 the step is min(0.128, 1.28) = 0.128.
                        cameraOffsetStartPhase += Math.min(8 * Gdx.graphics.getRawDeltaTime(), (cameraOffset - cameraOffsetStartPhase) * 3 * Gdx.graphics.getRawDeltaTime());
                    }
                }

                if(parachuteStart && playController.isStarted()){
                    game.getPlayerCollection().getParachute().startUse();
                }

                // The parachute is stopped once the camera is within 3 units of its follow offset.
                if(parachuteStart && (cameraOffset - cameraOffsetStartPhase) < 3 ){
                    game.getPlayerCollection().getParachute().stopUse();
                }

                // Under 0.01 units of gap, the camera snaps to the follow position and the start
                // phase ends.
                if ((cameraOffset - cameraOffsetStartPhase) < 0.01f) {
                    cameraPosition.set(playController.getPlayerPosition() + (cameraOffset), 0);
                    playController.setInStartPhase(false);
                }
            } else {
                // The camera follows the player until the player passes levelLength (this check is
                // skipped in endless mode) or the controller reports finished.
                if ((playController.getPlayerPosition() < levelLength || game.getGameState().isEndlessMode()) &&
                        (!playController.isFinished())) {
                    cameraPosition.set(playController.getPlayerPosition() + (cameraOffset), 0);
                } else {
                    playController.setInEndPhase(true);
                    // The offset is capped at the current speed and then drops by 3 units per
                    // second, and the camera keeps moving at offset units per second. For example,
                    // offset 6 at dt 0.016 falls 0.048 per frame and reaches 0 in about 125
                    // frames, when gameFinished() is called.
                    cameraOffset = Math.min(cameraOffset, playController.getSpeed());
                    cameraOffset -= (Gdx.graphics.getRawDeltaTime() * 3);

                    cameraOffset = cameraOffset < 0 ? 0 : cameraOffset;
                    cameraPosition.set(cameraPosition.x + (cameraOffset * Gdx.graphics.getRawDeltaTime()), 0);

                    if (cameraOffset == 0) {
                        playController.gameFinished();
                    }
                }
            }

            for (int i = 0; i < layers.size(); i++){
                Layer layer =layers.get(i);
                layer.update();
            }
        }else {
            // While paused, only the overlay layer is updated, and the game world stays still.
            getOverlay().update();
        }

        // The menu opens once, after showMenuTimer runs out. A score is recorded only for game
        // over, not for a finished run.
        if(
            (playController.isGameOver()
             ||
            playController.isFinished()
            ) && !showMenu){

            showMenuTimer -= Gdx.graphics.getRawDeltaTime();
            if(showMenuTimer < 0){
                showMenu = true;

                if(!playController.isFinished()) {
                    playController.recordScore();
                }

                gameScreen.getMainMenu().showCompletedMissions();
            }
        }

        // The pickup screen opens once per pickup; the flag clears as soon as the controller no
        // longer reports a pickup, so the next pickup can open it again.
        if(playController.isPickedUp() && !showPickup){
            showPickup = true;
            gameScreen.getMainMenu().showPickup(playController.getMissingGadget());
        }else if(!playController.isPickedUp()){
            showPickup = false;
        }
    }

    /**
     * The missions overlay is left out here and drawn only through drawOverlay(), which the caller
     * can run as a separate pass.
     */
    public void draw(){
        for (int i = 0; i < layers.size(); i++){
            if(layers.get(i) != missionsOverlayLayer){
                layers.get(i).draw();
            }
        }
    }

    public void drawOverlay(){
        missionsOverlayLayer.draw();
    }

    public PlayController getPlayController(){
        return playController;
    }

    public GestureProcessor getGestureProcessor(){
        return gestureProcessor;
    }

    public TextureAtlas getTextureAtlas(){
        return textureAtlas;
    }

    public TextureAtlas getSharedTextureAtlas(){
        return sharedTextureAtlas;
    }

    public LevelLoader getLevelLoader(){
        return levelLoader;
    }

    public void setPlayLayerId(int playLayerId){
        this.playLayerId = playLayerId;
    }

    public void setStartSectorId(int startSectorId){
        this.startSectorId = startSectorId;
    }

    public int getEndSectorId(){
        return  endSectorId;
    }
    public void setEndSectorId(int endSectorId){
        this.endSectorId = endSectorId;
    }

    /**
     * Linear scan that returns the first layer with a matching id, or null if none matches.
     */
    public Layer findLayerById(int id){
        for(int i = 0; i< layers.size(); i++){
            if(layers.get(i).getId() == id){
                return layers.get(i);
            }
        }

        return null;
    }

    /**
     * New layers are appended, so the list keeps the order in which ids are first requested, and
     * that order is the update and draw order.
     */
    public Layer findLayerByIdOrCreate(int id){
        Layer layer = findLayerById(id);
        if(null == layer){
            layer =new Layer(game,this,id);
            layers.add(layer);
        }

        return layer;
    }

    public List<Layer> getLayers(){
        return layers;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addSector(Sector sector){
        levelGenerator.addSector(sector);
    }

    public Layer getPlayLayer() {
        return findLayerById(playLayerId);
    }

    /**
     * Each layer receives the same sector id, start position and length.
     */
    public void startNewSector(int sectorId, int startPosition, int length) {
        for (int i = 0; i < layers.size(); i++){
            Layer layer =layers.get(i);
            layer.startNewSector(sectorId, startPosition, length);
        }
    }

    public void extendLastSector(int endPosition) {
        for (int i = 0; i < layers.size(); i++){
            Layer layer =layers.get(i);
            layer.extendLastSector(endPosition);
        }
    }

    /**
     * Always 3; there is no setter.
     */
    public int getNumberOfArtifacts() {
        return numberOfArtifacts;
    }

    public int getLevelLength() {
        return levelLength;
    }

    public void setLevelLength(int levelLength) {
        this.levelLength = levelLength;
    }

    public void setKeyHue(float keyHue) {
        this.keyHue = keyHue;
    }

    public float getKeyHue() {
        return keyHue;
    }

    public LevelGenerator getLevelGenerator() {
        return levelGenerator;
    }

    public PickupVehicle getPickupVehicle() {
        return pickupVehicle;
    }

    public void setMachinePartAssetsFolder(String machinePartAssetsFolder) {
        this.machinePartAssetsFolder = machinePartAssetsFolder;
    }

    public void setMachinePartDescriptor(GameObjectDescriptor machinePartDescriptor) {
        this.machinePartDescriptor = machinePartDescriptor;
    }

    public List<PlayerCollection> getEnemies() {
        return enemies;
    }

    public void setParachuteStart(boolean parachuteStart) {
        this.parachuteStart = parachuteStart;
    }

    public boolean isParachuteStart() {
        return parachuteStart;
    }

    public String getGoogleLeaderboardLevelId() {
        return googleLeaderboardLevelId;
    }

    public void setGoogleLeaderboardLevelId(String googleLeaderboardLevelId) {
        this.googleLeaderboardLevelId = googleLeaderboardLevelId;
    }

    public String getGameCenterLeaderboardLevelId() {
        return gameCenterLeaderboardLevelId;
    }

    public void setGameCenterLeaderboardLevelId(String gameCenterLeaderboardLevelId) {
        this.gameCenterLeaderboardLevelId = gameCenterLeaderboardLevelId;
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    public OverlayLayer getOverlay() {
        return overlay;
    }

    public LevelDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(LevelDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}
