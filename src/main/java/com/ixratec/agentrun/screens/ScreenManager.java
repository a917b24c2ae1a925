/*
 * Switches between game screens with a fade transition, a stack for back navigation and a list of
 * replaced screens kept loaded. showScreen records the current screen on the stack and/or the kept
 * list, drops stack entries of the new screen's class, hands both screens to the transition or
 * splash screen and starts loading the new one. On the first show there is no current screen, so
 * the new screen waits in nextScreenToShow until render sees the asset manager finished and makes
 * it current. While mTransitionActive is set, showScreen and handleBackButton do nothing; render
 * clears it when it installs a pending screen, which setNextScreenToShow can also supply.
 */
package com.ixratec.agentrun.screens;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.screens.transition.FadeInOutTransitionEffect;
import com.ixratec.agentrun.screens.transition.SplashScreen;
import com.ixratec.agentrun.screens.transition.TransitionEffect;
import com.ixratec.agentrun.screens.transition.TransitionScreen;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

public class ScreenManager {


	public static final String TAG = ScreenManager.class.getName();
	private static final float TRANSITION_DURATION = 0.5f;

	private StuntRun game;

	private TransitionableScreen currentScreen = null;
	/**
	 * Screens that back navigation returns to, most recent on top.
	 */
	private Stack<TransitionableScreen> screenStack = new Stack<TransitionableScreen>();
	/**
	 * Screens left loaded when replaced with unloadPrevious false; they are unloaded only by a
	 * later showScreen that asks for it, or dropped from the list when back returns to them.
	 */
	private ArrayList<TransitionableScreen> previouslyKeptScreens = new ArrayList<TransitionableScreen>();

	/**
	 * Screen waiting for render to make it current once the asset manager reports its queue
	 * finished.
	 */
	private TransitionableScreen nextScreenToShow;

	private FadeInOutTransitionEffect fadeOutTransitionEffect;
	private FadeInOutTransitionEffect fadeInTransitionEffect;
	/**
	 * Fade out then fade in, in that order, handed to the transition screen on each switch.
	 */
	private ArrayList<TransitionEffect> fadeInFadeOutEffects = new ArrayList<TransitionEffect>();
	private TransitionScreen transitionScreen;
	private SplashScreen splashScreen;
	
	private boolean mTransitionActive = false;
	private boolean startAnimation = false;

	public ScreenManager(StuntRun game) {
		super();
		this.game = game;
		fadeOutTransitionEffect = new FadeInOutTransitionEffect(game, false);
		fadeInTransitionEffect = new FadeInOutTransitionEffect(game, true) ;
		// Each half lasts 0.25 s, so a full switch fades for 0.5 s.
		fadeOutTransitionEffect.setDuration(0.25f);
		fadeInTransitionEffect.setDuration(0.25f);
		fadeInFadeOutEffects.add(fadeOutTransitionEffect);
		fadeInFadeOutEffects.add(fadeInTransitionEffect);
		transitionScreen = new TransitionScreen(game);
		splashScreen = new SplashScreen(game);
	}
	
	/** given a TransitionableScreen class, find its appropriate constructor and create a new one **/
	private TransitionableScreen generateScreen(Class<?> screenType) {
		// Picks the first declared constructor with exactly one parameter and calls it with the
		// game; if none has one parameter, the loop leaves the last constructor selected.
		// setAccessible lets private constructors be used as well.
		Constructor<?>[] ctors = screenType.getDeclaredConstructors();
		Constructor ctor  = null;
		for (int i = 0; i < ctors.length; i++) {
			ctor = ctors[i];
			if(ctor.getGenericParameterTypes().length == 1) {
				break;
			}
		}
		TransitionableScreen screen = null; 
		try {
			ctor.setAccessible(true);
			screen = (TransitionableScreen) ctor.newInstance(game);
		} catch (Exception ex) {}
		return screen;
	}

	/** create and show the screen with class screenType and directly above current, set bar status **/
	public void showScreen(Class<?> screenType, boolean showBar, Map<String, Object> parameters, boolean addToStack, boolean unloadPrevious, boolean unloadPreviouslyKeptScreens) {
		showScreen(screenType, showBar, parameters, addToStack, unloadPrevious, unloadPreviouslyKeptScreens, false);
	}

	/** create and show the screen with class screenType and directly above current, set bar status **/
	public void showScreen(Class<?> screenType, boolean showBar, Map<String, Object> parameters, boolean addToStack, boolean unloadPrevious, boolean unloadPreviouslyKeptScreens, boolean isSplashScreen) {
		TransitionableScreen screen = generateScreen(screenType);
		if(parameters != null) {
			screen.setParameters(parameters);
		}
		showScreen(screen,showBar,addToStack,unloadPrevious,unloadPreviouslyKeptScreens,isSplashScreen);
	}
	
	public void showScreen(TransitionableScreen screen, boolean showBar,  boolean addToStack,  boolean unloadPrevious, boolean unloadPreviouslyKeptScreens, boolean isSplashScreen) {
		// Calls made during a transition are dropped entirely, including loading the new screen.
		if(!mTransitionActive) {
			if (unloadPreviouslyKeptScreens) {
				// Kept screens are unloaded newest first, before the current screen can be added
				// to the list, so the screen being left is never unloaded here.
				for (int i = previouslyKeptScreens.size() - 1; i >= 0 ; i--) {
					previouslyKeptScreens.remove(i).unload();
				}
			}
			
			if (currentScreen != null) {
				if (addToStack) {
					screenStack.push(currentScreen);
				}					
				if (!unloadPrevious) {
					previouslyKeptScreens.add(currentScreen);
				}
			}
			
			fadeOutTransitionEffect.reset();
			fadeInTransitionEffect.reset();

			// check for double screens
			for (int i= screenStack.size() -1 ; i >= 0; i--){
				if (screenStack.get(i).getClass().equals(screen.getClass())){
					screenStack.remove(i);
				}
			}
			// With a current screen, the chosen transition screen takes over rendering with both
			// screens and the unloadPrevious flag.
			if(currentScreen != null) {
				mTransitionActive = true;
				TransitionScreen usedScreen = transitionScreen;
				if(isSplashScreen){
					usedScreen = splashScreen;
				} 

				usedScreen.init(currentScreen, screen, fadeInFadeOutEffects, unloadPrevious);
				usedScreen.setShowBar(showBar);

				game.setScreen(usedScreen);
			} else {
				// First screen shown: there is no transition, and render installs it once assets
				// finish loading.
				nextScreenToShow = screen;
			}
			game.getGoogleAnalyticsService().reportNewScreen(screen);
			// A screen coming back from the stack or kept list may still be loaded, in which case
			// reInit runs instead of load.
			if (!screen.isLoaded()) {
				screen.load(game);
			} else {
				screen.reInit();
			}
		}
	}
	
	public void render() {

		// AssetManager.update returns true once its queue is done, so the switch waits for the
		// assets the new screen queued in load.
		if (game.getAssetManager().update()){
			if (nextScreenToShow != null){
				game.setScreen(nextScreenToShow);
				currentScreen = nextScreenToShow;
				mTransitionActive = false;
			}
			nextScreenToShow = null;

		}

	}
	
	
	public void update() {}
	
	public void handleBackButton() {
		// The current screen gets first say on back, as HeadQuarterScreen does with its menus;
		// only a false return leads to a screen change or exit.
		if(!mTransitionActive && currentScreen != null && !currentScreen.handleBackButton()) {
			if(!screenStack.isEmpty()) {
				TransitionableScreen lastScreen = screenStack.pop();
				// The popped screen leaves the kept list so a later showScreen that clears kept
				// screens won't unload it.
				for(int i=previouslyKeptScreens.size()-1;i>=0;i--){
					if (previouslyKeptScreens.get(i).equals(lastScreen)){
						previouslyKeptScreens.remove(i);
					}
				}
				// Returns without pushing the current screen and with unloadPrevious true, so
				// going back discards the screen being left.
				showScreen(lastScreen,false, false,true,false,false);
			} else{
        		// With nothing to go back to, assets are disposed and the app exits.
        		game.getAssetManager().dispose();
            	Gdx.app.exit();
            }
		}
	}
	
	public void pause() {
		if (currentScreen != null) {
			currentScreen.pause();
		}
	}
	
	public void resume() {
		if (currentScreen != null) {
			currentScreen.resume();
		}
	}
	
	public void resize (int width, int height) {
		if (currentScreen != null) {
			currentScreen.resize(width, height);
		}
	}




	public TransitionableScreen getNextScreenToShow() {
		return nextScreenToShow;
	}

	public void setNextScreenToShow(TransitionableScreen nextScreenToShow) {
		this.nextScreenToShow = nextScreenToShow;
	}

}
