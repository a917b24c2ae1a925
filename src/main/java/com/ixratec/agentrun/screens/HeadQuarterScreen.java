/*
 * Runs the headquarters menu area as a stack of sliding scene2d menus inside one Stage. load
 * builds a shared MenuFrame and one instance of each of five menu types keyed by class. init must
 * follow load: it attaches every menu to a new stage and parks it at upperPos, then shows only the
 * headquarters menu at lowerPos as the base of menuStack. switchTo slides a cached menu down on
 * top and disables touch on the one below it, while handleBackButton slides the top menu back up
 * and re-enables the new top. update acts the stage and updates only the top menu.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.menu.AboutMenu;
import com.ixratec.agentrun.menu.AchievementsMenu;
import com.ixratec.agentrun.menu.CoinsMenu;
import com.ixratec.agentrun.menu.HeadQuarterMenu;
import com.ixratec.agentrun.menu.Menu;
import com.ixratec.agentrun.menu.MenuFrame;
import com.ixratec.agentrun.menu.MenuHolder;
import com.ixratec.agentrun.menu.ShopMenu;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HeadQuarterScreen extends TransitionableScreen implements MenuHolder {

	private OrthographicCamera camera;
	private MenuFrame menuFrame;
	private Stage stage;
	/**
	 * One menu per class, created once in load and reused on every switch, so going back to a menu
	 * shows the same instance rather than a new one.
	 */
	private HashMap<Class<?>, Menu> menus = new HashMap<Class<?>, Menu>();
	/**
	 * Menus currently shown, bottom first; the last entry is the only one updated, and switchTo
	 * disables touch on each entry it covers.
	 */
	private ArrayList<Menu> menuStack = new ArrayList<Menu>();
	/**
	 * Position where menus wait before they are shown and slide back to when popped; lowerPos is
	 * where the top menu comes to rest.
	 */
	private Vector2 upperPos = new Vector2(0,360);
	private Vector2 lowerPos = new Vector2(0, 0);
	private boolean m_fboEnabled = false;
	private FrameBuffer m_fbo = null;
	private TextureRegion m_fboRegion = null;

	public HeadQuarterScreen(StuntRun game) {
		super(game);
	}
	
	@Override
	public String getName() {
		return "headQuarter";
	}

	@Override
	public void load(StuntRun game) {
		super.load(game);
		// A 640 by 360 view centred at (320,180), so world coordinates run from 0 to 640 across
		// and 0 to 360 up.
		camera = new OrthographicCamera(640, 360);
		camera.position.set(320, 180,0);
		camera.update();
		menuFrame = new MenuFrame(game, true, this);
		menuFrame.load();
		menus.put(HeadQuarterMenu.class, new HeadQuarterMenu(game, this));
		menus.put(ShopMenu.class, new ShopMenu(game, this));
		menus.put(AchievementsMenu.class, new AchievementsMenu(game));
		menus.put(CoinsMenu.class, new CoinsMenu(game));
		menus.put(AboutMenu.class, new AboutMenu(game, this));
		// Each menu loads its resources here, before init can attach it to a stage.
		for(Menu menu : menus.values()) {
			menu.load(game);
		}
	}

	@Override
	public void unload() {
		super.unload();
		menuFrame.unload();
		for(Menu menu : menus.values()) {
			menu.unload(game);
		}
	}

	@Override
	protected void init() {
		super.init();
		// A new Stage is built on each init, and every menu is attached to it through menu.init
		// below.
		stage = new Stage();
		stage.setViewport(Configuration.getMenuViewport());
		
		for(Menu menu : menus.values()) {
			menu.init(stage);
			menu.setPosition(upperPos.x, upperPos.y);
		}
		// Only the headquarters menu is added as an actor here; the other menus join the stage
		// when switchTo shows them.
		stage.addActor(menus.get(HeadQuarterMenu.class));
		menuStack.add(menus.get(HeadQuarterMenu.class));
		menus.get(HeadQuarterMenu.class).setPosition(lowerPos.x, lowerPos.y);
		menuFrame.init(stage, "HQ".toUpperCase());
		menuFrame.setBackbuttonListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor widget) {
				game.getScreenManager().handleBackButton();
			}
		});
		// Starts the in-app purchase manager only if it isn't initialised yet, so re-entering this
		// screen doesn't repeat it.
		if(!game.getInAppPurchaseManager().isInit()) {
			game.getInAppPurchaseManager().init();
		}
	}

	@Override
	public void update() {
		// Uses the unsmoothed frame time to advance the slide actions.
		stage.act(Gdx.graphics.getRawDeltaTime());
		// Only the top menu updates; covered menus are left alone apart from their running
		// actions.
		if(menuStack.size() > 0) {
			menuStack.get(menuStack.size()-1).update();
		}
	}

	@Override
	public void renderContent(float dt) {
		super.renderContent(dt);

		// Depth writes are enabled before the clear because glClear leaves the depth buffer
		// unchanged while the depth mask is off.
		Gdx.gl.glDepthMask(true);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		super.show();
		// The stage gets input only while this screen is shown; hide removes it again so its menus
		// don't react to touches when hidden.
		game.addInputProcessor(stage);
	}

	@Override
	public void hide() {
		game.removeInputProcessor(stage);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}


	@Override
	public void switchTo(Class<?> menuClass) {
		// Switching to the menu already on top does nothing, so repeated taps don't stack
		// duplicates. The size guard doesn't protect the menuStack.get(...) call below, which
		// still reads the top entry.
		if(menuStack.size() <= 0|| (! menuStack.get(menuStack.size()-1).getClass().equals(menuClass))) {
			game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideIn);
			// The covered menu stops taking touches until handleBackButton uncovers it.
			menuStack.get(menuStack.size()-1).setTouchable(Touchable.disabled);
			Menu menu = menus.get(menuClass);
			// Drops any slide-out still running, such as the removeActor queued by a recent back
			// press, so it can't detach the menu after it is shown again.
			menu.clearActions();
			// Removing and re-adding the frame after the new menu keeps the frame drawn on top of
			// it.
			menuFrame.remove();
			stage.addActor(menu);
			stage.addActor(menuFrame);
			menuStack.add(menu);
			// The menu moves from where it is, normally upperPos, down to lowerPos over 0.25 s,
			// slowing as it arrives.
			MoveToAction action = Actions.moveTo(lowerPos.x, lowerPos.y,0.25f, Interpolation.circleOut);
			menu.addAction(action);
		}
	}

	@Override
	public boolean handleBackButton() {
		// Back is offered first to the frame, then to the top menu; a menu is popped only if both
		// decline.
		if(menuFrame.handleBackButton()) {
			return true;
		} else if(menuStack.get(menuStack.size()-1).handleBackButton()) {
			return true;
		} else if(menuStack.size() == 1) {
			return false;
		} else {
			game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideOut);
			Menu menu = menuStack.remove(menuStack.size()-1);
			menu.clearActions();
			MoveToAction upAction = Actions.moveTo(upperPos.x, upperPos.y, 0.25f, Interpolation.circleOut);
			// The menu is removed from the stage only after the upward move ends, so the slide
			// stays visible.
			menu.addAction(Actions.sequence(upAction, Actions.removeActor(menu)));
			// The popped menu is already off menuStack, so this re-enables touch on the menu now
			// on top.
			menuStack.get(menuStack.size()-1).setTouchable(Touchable.enabled);
			return true;
		}
	}
	

}
