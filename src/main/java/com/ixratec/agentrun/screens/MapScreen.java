/*
 * Runs the level-selection map screen on a scene2d stage. The stage holds an island background,
 * per-level overlay images, bottom buttons (endless toggle, buy or Go), purchase dialogs, friends'
 * pictures and an animated banana boat. load queues assets and reads the touch mask, init builds
 * every actor once those assets are loaded, update runs the stage each frame along with
 * purchase-state changes and the boat, and unload releases the assets again. Taps on the island
 * are turned into level ids through pixel colors in the mask, then checked against purchase and
 * unlock state before a level is activated.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.achievements.AchievementSpecialEvent;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.menu.MenuFrame;
import com.ixratec.agentrun.menu.MenuHolder;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.UserPicture;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.ixratec.agentrun.util.SimpleDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapScreen extends TransitionableScreen implements MenuHolder{
	
	private MenuFrame menuFrame;
	
	//------------ Social media stuff -----------\\
	private HashMap<SocialMediaUserData, UserPicture> userImages = new HashMap<SocialMediaUserData, UserPicture>();
	
	//---------------- General stuff ------------\\
	private Stage stage;
	private Skin skin;
	private TextureAtlas textureAtlas;
	private Table mainTable;
	private Table endlessTable;
	private Table friendsTable;
	private TextButton goButton;
	private TextButton endlessButton;
	private TextButton getFullButton;
	/**
	 * Overlay shown while the game is not bought; updateBoughtState removes it from the stage once
	 * a purchase is seen.
	 */
	private Image notBought;
	/**
	 * Purchase state from the previous update, so update can spot the change from not bought to
	 * bought and run updateBoughtState only once.
	 */
	private boolean wasBought;
	private SimpleDialog buyDialog;
	private SimpleDialog firstLevelDialog;
	private Texture missingImage;
	private ImageDownloader imageDownloader;
	/**
	 * Read straight from a file rather than through the asset manager, so unload must dispose it
	 * itself.
	 */
	private Pixmap mapMask;
	
	/**
	 * Compared against Pixmap.getPixel results in getTouchedId; each constant stands for one level
	 * id from 0 to 3.
	 */
	private final int JUNGLE_MASK_COLOR = 0xFF0000FF;
	private final int VILLA_MASK_COLOR = 0x00FF00FF;
	private final int BASEMENT_MASK_COLOR= 0x0000FFFF;
	private final int BUNKER_MASK_COLOR= 0xFFFF00FF;
	
	//------------ Level stuff ---------------\\
	private Image[] activeLevels = new Image[4];
	private Image[] unlockedLevels = new Image[4];
	private Image[] lockedLevels = new Image[4];
	private boolean endlessIsShown = false;
	/**
	 * Duration in seconds of the endless table's slide in or out.
	 */
	private float endlessAnimationTime = 0.25f;
	/**
	 * Vertical offset of the hidden endless table, which moves it below the bottom edge.
	 */
	private float endlessYPos = -60; 
	
	private int activeLevel = 0;
	/**
	 * Map waypoints per level id. getPlayerPos interpolates along them by how far a friend got in
	 * that level.
	 */
	private HashMap<Integer, List<Vector2>> levelPositions = new HashMap<Integer, List<Vector2>>();
	
	/**
	 * Set when play returns here after finishing a level. It stays pending until it is applied or
	 * until a dialog's cancel button clears it.
	 */
	private boolean moveToNextLevel = false;
	
	private boolean bananaBoatTouched;

	/**
	 * Seconds of bought time left before the boat appears. update counts it down only while the
	 * game is bought.
	 */
	private float bananaBoatWaitTimer;

	private List<Button> bananaBoat = new ArrayList<Button>();
	private int bananaBoatIndex = 0;
	private float bananaBoatTimer = 0;
	private float bananaBoatTime = 0.1f;
	private Vector2 bananaBoatPosition = new Vector2();
	/**
	 * Boat speed in units per second: 45 to the right and 15 downward.
	 */
	private Vector2 bananaBoatVelocity = new Vector2(45,-15);
	private boolean bananaBoatIsOn;
	private Vector2 bananaBoatFrameVelocity = new Vector2();
	
	/**
	 * Unscaled frame size, taken from the frame buttons. The scaled size and offset below make the
	 * pop animation grow around the boat's centre.
	 */
	private Vector2 bananaBoatOriginalSize = new Vector2();
	private Vector2 bananaBoatScaledSize = new Vector2();
	private Vector2 bananaBoatScaleOffset = new Vector2(0,0);
	private float bananaBoatScale = 1;

	private SoundWrapper boatSound = new SoundWrapper();

	private SoundWrapper whoohooSound = new SoundWrapper();

	private SimpleDialog noConnectionDialog;
	
	public MapScreen(StuntRun game) {
		super(game);
	}

	@Override
	public String getName() {
		return "levelChooser";
	}

	@Override
	public void load(StuntRun game) {
		// Only queues loading. init calls get on these assets, so the asset manager must finish
		// loading before init runs.
		super.load(game);
		menuFrame = new MenuFrame(game, false, this);
		menuFrame.load();
		
		game.getAssetManager().load(game.getFontManager().getFont("endless").getFileName(), BitmapFont.class);
		game.getAssetManager().load(game.getFontManager().getFont("getFullGame").getFileName(), BitmapFont.class);
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
		game.getAssetManager().load("menu/missing.png", Texture.class);
		mapMask = new Pixmap(Gdx.files.internal("mapMask.png"));
		game.getAssetManager().load("sounds/bananaBoat/motor.wav", Sound.class);
		game.getAssetManager().load("sounds/bananaBoat/weeeee.mp3", Sound.class);
	}

	@Override
	public void unload() {
		super.unload();
		menuFrame.unload();
		game.getAssetManager().unload("menuAtlas.atlas");	
		game.getAssetManager().unload("menu/missing.png");	
		game.getAssetManager().unload(game.getFontManager().getFont("endless").getFileName());
		game.getAssetManager().unload(game.getFontManager().getFont("getFullGame").getFileName());
		// The looping motor sound is stopped before its asset is unloaded.
		game.getSoundManager().stopSound(boatSound);
		game.getAssetManager().unload("sounds/bananaBoat/motor.wav");	
		game.getAssetManager().unload("sounds/bananaBoat/weeeee.mp3");	
		mapMask.dispose();
	}

	@Override
	protected void init() {	
		super.init();
		
		// Path points on the map for each level, used to place friends by their progress
		ArrayList<Vector2> levelPath = new ArrayList<Vector2>();
		// Each level's last waypoint is the next level's first one, except that level 2 starts at
		// a separate point.
		levelPath.add(new Vector2(30, 90));
		levelPath.add(new Vector2(178, 145));
		levelPositions.put(0, levelPath);

		levelPath = new ArrayList<Vector2>();
		levelPath.add(new Vector2(178, 145));
		levelPath.add(new Vector2(270, 200));
		levelPositions.put(1, levelPath);

		levelPath = new ArrayList<Vector2>();
		levelPath.add(new Vector2(330, 175));
		levelPath.add(new Vector2(355, 185));
		levelPath.add(new Vector2(428, 144));
		levelPositions.put(2, levelPath);

		levelPath = new ArrayList<Vector2>();
		levelPath.add(new Vector2(428, 144));
		levelPath.add(new Vector2(490, 100));
		levelPath.add(new Vector2(550, 140));
		levelPositions.put(3, levelPath);
		
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
		missingImage = game.getAssetManager().get("menu/missing.png");
		
		skin = new Skin();
		skin.addRegions(textureAtlas);
		
		imageDownloader = new ImageDownloader(missingImage, game);
		
		stage = new Stage();
		stage.setViewport(Configuration.getMenuViewport());
		
		// Added first so the island draws below every actor added after it.
		addIsland();
		
		mainTable = new Table();
		mainTable.setFillParent(true);
		stage.addActor(mainTable);
		
		// The order matters here. activateLevel needs endlessTable and the level images, and
		// updateBoughtState needs goButton and notBought, all created above.
		addEndlessButton();
		addGetFullGameButton();
		addGoButton();
		// foundFriends is deferred through postRunnable, so friendsTable, which is created a few
		// lines below, is assigned before it runs.
		refreshFriends();
		activateLevel(game.getGameState().getLevelManager().getLastStartedLevel());
		updateBoughtState();
		
		friendsTable = new Table();
		friendsTable.setFillParent(true);
		stage.addActor(friendsTable);
		// Seeded here so the first update does not treat a game that was already bought as a new
		// purchase.
		wasBought = game.getInAppPurchaseManager().isGameBought();
		
		addBananaBoat();
		
		menuFrame.init(stage, game.getLanguagesManager().getString("theMap"));
		menuFrame.setBackbuttonListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getScreenManager().handleBackButton();
			}
		});
		
		addBuyDialog();
		addFirstLevelDialog();
		addNoConnectionDialog();
		
		if(!game.getInAppPurchaseManager().isInit()){
			game.getInAppPurchaseManager().init();
		}
		// The play controller's flag is read and then cleared, so one finished level causes one
		// advance. If the game is bought it advances right away (max finished 1 → level 2).
		// Otherwise the flag stays set so updateBoughtState can advance after a purchase made from
		// the dialog.
		moveToNextLevel = game.getActiveLevel().getPlayController().getMoveToNextLevel();		
		game.getActiveLevel().getPlayController().setMoveToNextLevel(false);
		if(moveToNextLevel){
			if(game.getInAppPurchaseManager().isGameBought()){
				activateLevel(game.getGameState().getLevelManager().getMaxFinishedLevelId()+1);
				moveToNextLevel = false;
			}else{
				firstLevelDialog.show();
			}
		}
		
		// The boat first appears after 30 seconds of update time while the game is bought.
		bananaBoatWaitTimer = 30;
		bananaBoatIsOn = false;
		boatSound.setSound(game.getAssetManager().get("sounds/bananaBoat/motor.wav", Sound.class));
		boatSound.setFadeInDuration(0.5f);
		boatSound.setFadeOutDuration(0.5f);
		
		whoohooSound.setSound(game.getAssetManager().get("sounds/bananaBoat/weeeee.mp3", Sound.class));
	}

	private void addNoConnectionDialog() {		
		String title = game.getLanguagesManager().getString("noConnectionDialogTitle").toUpperCase();
		String message = game.getLanguagesManager().getString("noConnectionDialogMessage").toUpperCase();
		String okText = game.getLanguagesManager().getString("noConnectionDialogOk").toUpperCase();
		
		// The dialog only informs the user, so both callbacks do nothing.
		noConnectionDialog = new SimpleDialog(game, title, message, new SimpleDialog.SimpleDialogCallback() {
			
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int buttonIndex) {
				
			}

			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				
			}
		},stage, skin);
		noConnectionDialog.setButtons(okText);
	}

	private void addEndlessButton() {
		endlessButton = game.getFontManager().getFont("endless").createTextButton(game.getLanguagesManager().getString("endless").toUpperCase(),
				skin.getDrawable("map/endless_off"), 
				skin.getDrawable("map/endless_on"), 
				skin.getDrawable("map/endless_on"));
		endlessButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The button's checked state is the source of the game state's endless-mode
				// setting.
				game.getGameState().setEndlessMode(endlessButton.isChecked());
			}
		});
		
		endlessTable = new Table();
		endlessTable.setFillParent(true);
		stage.addActor(endlessTable);
		endlessTable.add(endlessButton).expand().left().bottom().padLeft(7).padBottom(9);
		
		int levelId = game.getGameState().getLevelManager().getLastStartedLevel();
		// Starts moved down by endlessYPos when the last started level is not finished;
		// showEndless later slides it in when a finished level is selected.
		if(!game.getGameState().getLevelManager().isLevelFinished(levelId)){
			endlessTable.setPosition(0, endlessYPos);
			endlessIsShown = false;
		}else{
			endlessIsShown = true;
		}
		endlessButton.setChecked(game.getGameState().isEndlessModeRaw());
	}

	private void addGetFullGameButton() {
		getFullButton = game.getFontManager().getFont("getFullGame").createTextButton(game.getLanguagesManager().getString("getFullGame").toUpperCase(),
				skin.getDrawable("map/getfullbutton"), 
				skin.getDrawable("map/getfullbutton_pressed"), 
				null);
		getFullButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Without an initialized purchase manager the buy request is replaced by the
				// no-connection dialog.
				if(game.getInAppPurchaseManager().isInit()){
					game.getInAppPurchaseManager().buyGame();
				}else{
					noConnectionDialog.show();
				}
			}
		});
		
		mainTable.add(getFullButton).expand().right().bottom().padRight(7).padBottom(9);

	}
	
	private void addGoButton() {
		// Not added to any table here. updateBoughtState puts it in place of the get-full button
		// once the game is bought.
		goButton = game.getFontManager().getFont("getFullGame").createTextButton(game.getLanguagesManager().getString("go").toUpperCase(),
				skin.getDrawable("map/go_button"), 
				skin.getDrawable("map/go_button_pressed"), 
				null);
		goButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				LevelDescriptor level = game.getGameState().getLevelManager().getLevelForId(activeLevel);
				switchToLevel(level);
			}
		});
	}

	private void addBuyDialog() {
		String title = game.getLanguagesManager().getString("notBoughtDialogTitle");
		String message = game.getLanguagesManager().getString("notBoughtDialogMessage");
		
		buyDialog = new SimpleDialog(game, title.toUpperCase(), message.toUpperCase(), new SimpleDialog.SimpleDialogCallback() {
			
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int buttonIndex) {
				// setButtons below passes cancel first, so index 1 is buy-now and any other index
				// cancels the pending advance.
				if(buttonIndex == 1){
					game.getInAppPurchaseManager().buyGame();
				}else{
					moveToNextLevel = false;
				}
			}

			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				
			}
		},stage, skin);
		
		String buyNow = game.getLanguagesManager().getString("notBoughtDialogBuyNow");
		String cancel = game.getLanguagesManager().getString("notBoughtDialogCancel");
		
		buyDialog.setButtons(cancel, buyNow);
	}
	
	private void addFirstLevelDialog() {
		String title = game.getLanguagesManager().getString("firstLevelDialogTitle");
		String message = game.getLanguagesManager().getString("firstLevelDialogMessage");
		
		firstLevelDialog = new SimpleDialog(game, title.toUpperCase(), message.toUpperCase(), new SimpleDialog.SimpleDialogCallback() {
			
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int buttonIndex) {
				// Same button order as the buy dialog: index 1 buys, and any other index drops the
				// pending advance to the next level.
				if(buttonIndex == 1){
					game.getInAppPurchaseManager().buyGame();
				}else{
					moveToNextLevel = false;
				}
			}

			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				
			}
		},stage, skin);
		
		String buyNow = game.getLanguagesManager().getString("firstLevelDialogBuyNow");
		String cancel = game.getLanguagesManager().getString("firstLevelDialogCancel");
		
		firstLevelDialog.setButtons(cancel, buyNow);
	}

	
	private void addIsland() {
		Table islandTable = new Table();
		islandTable.setFillParent(true);
		islandTable.setBackground(skin.getDrawable("map/island"));
		islandTable.setTouchable(Touchable.enabled);
		stage.addActor(islandTable);
		
		// The level overlays ignore touches, so taps on them fall through to this island listener,
		// which does the mask lookup.
		islandTable.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(!event.isHandled()){
					int touchedLevel = getTouchedId(x, y);
					if(touchedLevel>-1){
						// Level 0 can be chosen without buying. Other levels open the buy dialog
						// first, and levels that are not unlocked are ignored without any
						// feedback.
						if(game.getInAppPurchaseManager().isGameBought() || touchedLevel == 0){
							if(game.getGameState().getLevelManager().isLevelUnlocked(touchedLevel)){
								game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
								activateLevel(touchedLevel);
							}
						}else{
							buyDialog.show();
						}
					}
				}
				// InputListener's default touchDown returns false, so this listener does not claim
				// the touch sequence.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// Overlays are stacked in the order active, unlocked, locked, then notBought on top.
		for(int i = 0; i<4;i++){
			activeLevels[i] = new Image(skin.getDrawable("map/"+i+"active"));
			activeLevels[i].setTouchable(Touchable.disabled);
			stage.addActor(activeLevels[i]);
		}
		
		for(int i = 0; i<4;i++){
			unlockedLevels[i] = new Image(skin.getDrawable("map/"+i+"unlocked"));
			unlockedLevels[i].setTouchable(Touchable.disabled);
			stage.addActor(unlockedLevels[i]);
		}
		
		for(int i = 1; i<4;i++){			
			lockedLevels[i] = new Image(skin.getDrawable("map/"+i+"locked"));
			lockedLevels[i].setTouchable(Touchable.disabled);
			stage.addActor(lockedLevels[i]);
		}

		notBought = new Image(skin.getDrawable("map/notBought"));
		notBought.setTouchable(Touchable.disabled);
		stage.addActor(notBought);
	}


	private void activateLevel(int levelId) {

		// Every level's overlays are first reset from its unlock state. Then the chosen level is
		// shown as active whatever its unlock state is.
		for(int i = 0; i<4;i++){
			activeLevels[i].setVisible(false);
			if(game.getGameState().getLevelManager().isLevelUnlocked(i)){
				unlockedLevels[i].setVisible(true);
				if(i>0)
					lockedLevels[i].setVisible(false);
			}else{
				if(i>0)
					lockedLevels[i].setVisible(true);
				unlockedLevels[i].setVisible(false);				
			}
		}
		activeLevels[levelId].setVisible(true);
		unlockedLevels[levelId].setVisible(false);
		if(levelId>0)
			lockedLevels[levelId].setVisible(false);
		activeLevel = levelId;
		// The endless toggle is only offered for levels that are already finished.
		showEndless(game.getGameState().getLevelManager().isLevelFinished(activeLevel));
	}
	
	private void showEndless(boolean show) {
		// This is true only when show differs from endlessIsShown, so repeated calls with the same
		// value start no new animation.
		if((!endlessIsShown || !show) && (endlessIsShown || show)){
			endlessTable.setVisible(true);
			
			if(show){
				MoveToAction action = new MoveToAction();
				action.setPosition(0, 0);
				action.setDuration(endlessAnimationTime);
				// Clearing first stops a slide still running in the other direction from fighting
				// the new one.
				endlessTable.clearActions();
				endlessTable.addAction(action);
			}else{
				MoveToAction action = new MoveToAction();
				action.setPosition(0, endlessYPos);
				action.setDuration(endlessAnimationTime);
				endlessTable.clearActions();
				endlessTable.addAction(action);
			}
			endlessIsShown = show;
		}
	}

	public void refreshFriends() {
		// Old pictures are only forgotten here and are not removed from friendsTable.
		userImages.clear();
		game.getSocialMediaManager().getFriendsProgress(new SocialMediaManager.GetFriendsProgressCallback() {

			@Override
			public void gotFriends(final ArrayList<SocialMediaUserData> friends) {
				// The callback may arrive off the render thread, so the actor changes are posted
				// back to it.
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						foundFriends(friends);		
					}
				});
			}
		});		
	}
	
	private void foundFriends(ArrayList<SocialMediaUserData> friends){
		// Pictures start hidden and become visible only when their image download finishes. The
		// listener expects userImages to already hold the user, which the loop below inserts.
		Map<SocialMediaUserData,Texture> friendTextures = imageDownloader.getTextures(friends, new ImageDownloader.ImageDownloadFinishedListener() {
			
			@Override
			public void imageDownloadFinished(SocialMediaUserData user, Texture texture) {
				userImages.get(user).setTexture(texture);
				userImages.get(user).setVisible(true);
				Gdx.app.log(TAG, "Loaded image for user:"+user.id+":"+texture.getWidth());
			}
		});
		Gdx.app.log(TAG, "Found friends:"+friendTextures.size());
		for(int i = 0; i<friends.size();i++){
			// calculatePosition runs before getPlayerPos, which reads the user's lastLevel and
			// distance.
			friends.get(i).calculatePosition(game);
			UserPicture picture = new UserPicture(friendTextures.get(friends.get(i)), skin);			
			Vector2 pos = getPlayerPos(friends.get(i));
			picture.setPosition(pos.x, pos.y);
			picture.setVisible(false);
			friendsTable.addActor(picture);
			userImages.put(friends.get(i), picture);
		}
	}
	
	private void switchToLevel(LevelDescriptor level){
		// Choosing the level that is already active goes back instead of switching levels.
		if(level.getId()!=game.getActiveLevel().getId()){
            game.getGameState().getLevelManager().switchToLevel(level);            
		}else{
			game.getScreenManager().handleBackButton();
		}
	}

	@Override
	public void update() {
		// The stage's actions advance with the unsmoothed frame time.
		stage.act(Gdx.graphics.getRawDeltaTime());	
		
		// Catches a purchase completed since the last frame, such as one started from a dialog,
		// and rebuilds the bottom buttons once.
		if(!wasBought && game.getInAppPurchaseManager().isGameBought()){
			updateBoughtState();
		}
		
		wasBought = game.getInAppPurchaseManager().isGameBought();
		
		if(game.getInAppPurchaseManager().isGameBought()){
			bananaBoatWaitTimer -= Gdx.graphics.getDeltaTime();
		}
		// When the wait runs out, the boat restarts at (130, 350) with the looping motor sound,
		// and the wait is reset to 30 seconds.
		if(bananaBoatWaitTimer<0){
			bananaBoatIsOn = true;
			game.getSoundManager().playLoopSound(boatSound);
			bananaBoatWaitTimer = 30;
			bananaBoatPosition.set(130, 350);
		}
		
		if(bananaBoatIsOn){
			bananaBoatScaledSize.set(bananaBoatOriginalSize);
			if(bananaBoatTouched){
				// The pop runs t from 0 to 1 in a third of a second, with scale 1 + 0.5·sin(πt).
				// At t = 0.5 a 100×50 frame becomes 150×75 with offset (-25, -12.5), which keeps
				// the centre still.
				bananaBoatScale += Gdx.graphics.getDeltaTime()*3;
				float scale = MathUtils.sin(MathUtils.PI*bananaBoatScale)*0.5f + 1;
				bananaBoatScaledSize.set(bananaBoatOriginalSize).scl(scale);
				bananaBoatScaleOffset.set(bananaBoatScaledSize).sub(bananaBoatOriginalSize).scl(-0.5f);
				if(bananaBoatScale>1){
					bananaBoatScale = 1;
					bananaBoatScaleOffset.set(0, 0);
					bananaBoatTouched = false;
				}
			}
			
			// Velocity is per second, so it is scaled by the frame time. Starting at x = 130, the
			// boat passes x = 640 after about 11.3 seconds, having dropped about 170 units.
			bananaBoatFrameVelocity.set(bananaBoatVelocity);
			bananaBoatFrameVelocity.scl(Gdx.graphics.getDeltaTime());
			
			bananaBoatPosition.add(bananaBoatFrameVelocity);
			if(bananaBoatPosition.x>640){
				game.getSoundManager().stopSound(boatSound);
				bananaBoatIsOn = false;
			}
			
			
			bananaBoatTimer -= Gdx.graphics.getDeltaTime();
			// Frames change every 0.1 seconds and cycle through the three buttons. Size and
			// position are applied only on a frame change, so the visible boat moves in 0.1-second
			// steps.
			if(bananaBoatTimer<0){
				bananaBoatTimer = bananaBoatTime;
				
				bananaBoatIndex = (bananaBoatIndex+1)%bananaBoat.size();
				for(int i = 0; i<bananaBoat.size();i++){
					bananaBoat.get(i).setVisible(false);
				}
				bananaBoat.get(bananaBoatIndex).setVisible(true);
				
				bananaBoat.get(bananaBoatIndex).setSize(bananaBoatScaledSize.x, bananaBoatScaledSize.y);
				bananaBoat.get(bananaBoatIndex).setPosition(bananaBoatPosition.x + bananaBoatScaleOffset.x, bananaBoatPosition.y + bananaBoatScaleOffset.y);
			}
			
		}
	}

	@Override
	public void renderContent(float dt) {
		super.renderContent(dt);

		// The depth mask is enabled before the clear so that the depth buffer is actually cleared.
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true re-centres the stage camera on the new viewport.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		super.show();
		// The stage receives input only while this screen is shown; hide removes it again.
		game.addInputProcessor(stage);
	}

	@Override
	public void hide() {		
		game.removeInputProcessor(stage);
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
	
	// Maps a touch on the island to a level id via the colors of the map mask, -1 if none
	private int getTouchedId(float x, float y) {
		// -1 means no level was hit, and it is also returned when the pixel read throws.
		int level = -1;
		
		// Stage coordinates are scaled to mask pixels, with y flipped because pixmap rows grow
		// downward. For a 640×360 table and a 320×180 mask, a touch at (320, 90) reads pixel (160,
		// 135).
		float xPix = x/mainTable.getWidth()*mapMask.getWidth();
		float yPix = mapMask.getHeight() - y/mainTable.getHeight()*mapMask.getHeight();
		
		if(xPix<0||xPix>mapMask.getWidth()||yPix<0||yPix>mapMask.getHeight())
			return -1;
		try {
			int maskColor = mapMask.getPixel((int)xPix, (int)yPix);
			
			switch(maskColor){
			case JUNGLE_MASK_COLOR:
				level = 0;
				break;
			case VILLA_MASK_COLOR:
				level = 1;
				break;
			case BASEMENT_MASK_COLOR:
				level = 2;
				break;
			case BUNKER_MASK_COLOR:
				level = 3;
				break;
			default:
				Color.rgba8888(Color.BLACK);
				break;
			}
			
		} catch (Exception e) {
		}
		
		return level;
	}
	
	private void updateBoughtState(){
		// Once bought, the overlay goes and mainTable's get-full button is replaced by the Go
		// button.
		boolean bought = game.getInAppPurchaseManager().isGameBought();
		if(bought){
			notBought.remove();
			mainTable.clearChildren();
			mainTable.clear();
			mainTable.add(goButton).expand().right().bottom().padRight(7).padBottom(9);
		}
		// A pending advance is always consumed here, but it is applied only when the game is
		// bought.
		if(moveToNextLevel){
			moveToNextLevel = false;
			if(game.getInAppPurchaseManager().isGameBought()){
				activateLevel(game.getGameState().getLevelManager().getMaxFinishedLevelId()+1);
			}
		}
	}

	private Vector2 getPlayerPos(SocialMediaUserData user){
		Vector2 userPos = new Vector2();
		int level = user.lastLevel;
		LevelDescriptor desc = game.getGameState().getLevelManager().getLevelForId(level);
		// The cast makes the division floating-point. frac is the share of the level's length the
		// user reached.
		float frac = (float) user.distance/desc.getLength();
		switch(level){
		case 0:
			userPos.set(levelPositions.get(level).get(0));
			userPos.lerp( levelPositions.get(level).get(1), frac);
			break;
		case 1:
			userPos.set(levelPositions.get(level).get(0));
			userPos.lerp( levelPositions.get(level).get(1), frac);
			break;
		case 2:
			// Level 2 spends the first 30% of its length on the first segment. For example, frac
			// 0.65 gives t = 0.5 between (355, 185) and (428, 144), which is (391.5, 164.5).
			if(frac<0.3f){
				userPos.set(levelPositions.get(level).get(0));
				userPos.lerp( levelPositions.get(level).get(1), frac/0.3f);
			}else{
				userPos.set(levelPositions.get(level).get(1));
				userPos.lerp( levelPositions.get(level).get(2), (frac-0.3f)/0.7f);
			}
			break;
		case 3:
			// Level 3 splits its length evenly between its two segments.
			if(frac<0.5f){
				userPos.set(levelPositions.get(level).get(0));
				userPos.lerp( levelPositions.get(level).get(1), frac/0.5f);
			}else{
				userPos.set(levelPositions.get(level).get(1));
				userPos.lerp( levelPositions.get(level).get(2), (frac-0.5f)/0.5f);
			}
			break;
		}
		// Level ids outside 0 to 3 match no case and leave the position at (0, 0).
		return userPos;
	}
	
	private void addBananaBoat(){
		bananaBoatPosition.set(130, 350);
		// Buttons are used so a tap on the boat fires a ChangeEvent. All three frames share one
		// position and start hidden until update shows one.
		for(int i = 0; i<3;i++){
			final Button bananaBoatImage = new Button(skin.getDrawable("map/bananaBoat/bananaBoatFrame"+i));
			bananaBoat.add(bananaBoatImage);
			stage.addActor(bananaBoatImage);
			bananaBoatImage.setPosition(bananaBoatPosition.x, bananaBoatPosition.y);
			
			bananaBoatImage.setVisible(false);
			bananaBoatImage.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if(game.getGameState()!=null && game.getGameState().getAchievementsManager()!=null)
						if(!bananaBoatTouched){
							game.getGameState().getAchievementsManager().specialEvent(AchievementSpecialEvent.EVENT_BANANA_BOAT);
							game.getGameState().getAchievementsManager().save();
							bananaBoatTouched = true;
							bananaBoatScale = 0;
							game.getSoundManager().playSound(whoohooSound);
						}
				}
			});
			
			// Overwritten on each pass, so the size of the last frame is used for all three
			// frames.
			bananaBoatOriginalSize.x = bananaBoatImage.getWidth();
			bananaBoatOriginalSize.y = bananaBoatImage.getHeight();
		}
	}

	@Override
	public void switchTo(Class<?> menuClass) {
		
	}

	@Override
	public boolean handleBackButton() {
		// The back press goes to the menu frame, then to each dialog in turn; the first one that
		// handles it stops the chain, and otherwise the base screen handles it.
		return (menuFrame.handleBackButton() || noConnectionDialog.handleBackButton() || buyDialog.handleBackButton() || firstLevelDialog.handleBackButton()) ? true : super.handleBackButton();
	}

}
