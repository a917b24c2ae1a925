/*
 * Shows a rate-the-app prompt once a saved day counter reaches three. The counter and a
 * last-checked timestamp are stored in the "game-state" preferences. Each construction adds one
 * day when more than 24 hours have passed since the stored time and the game is bought. The
 * dialog's three buttons either reset the counter, turn the prompt off for good, or turn it off
 * and open the store page.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.util.SimpleDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Dialog that asks the user to rate the app.
 *
 */
public class RateMeDialog {
	
	public static final String TAG = RateMeDialog.class.getName();
	
	private int days;
	private Preferences prefs;
	private MainMenu mainMenu;
	private boolean neverAgain;
	private StuntRun game;
	private SimpleDialog dialog;
	
	public RateMeDialog(StuntRun game, Stage stage, Skin skin, MainMenu mainMenu) {
		this.mainMenu = mainMenu;
		this.game = game;

		String title = game.getLanguagesManager().getString("rateMeDialogTitle");
		String message = game.getLanguagesManager().getString("rateMeDialogMessage");
		dialog = new SimpleDialog(game, title.toUpperCase(), message.toUpperCase(), new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {
				// The indices follow setButtons(later, no, yes): 0 is remind later, 1 is no and 2
				// is yes.
				if (button == 0) {
					resetDayCounter();
				} else if (button == 1) {
					setNeverAgain();
				} else if (button == 2) {
					setNeverAgain();
					Gdx.net.openURI("market://details?id=com.ixratec.agentrun");
				}
			}
			@Override
			public void dialogCanceled(SimpleDialog dialog) {}
		}, stage, skin);

		String yes = game.getLanguagesManager().getString("rateMeDialogYes");
		String later = game.getLanguagesManager().getString("rateMeDialogRemindLater");
		String no = game.getLanguagesManager().getString("rateMeDialogNo");
		dialog.setButtons(later, no, yes);
		
		init();
	}
	
	private void init() {
	    prefs = Gdx.app.getPreferences("game-state");
	    
	    neverAgain = prefs.getBoolean("rateMeNeverAgain", false);
	    days = prefs.getInteger("rateMeDays", 0);

	    long curTime = TimeUtils.millis();
	    // On the first run the default equals curTime, and that value is stored so later runs
	    // measure from it.
	    long lastTime = prefs.getLong("rateMeLastTime", curTime);
	    if (curTime == lastTime) {
	    	prefs.putLong("rateMeLastTime", curTime);
	    	prefs.flush();
	    }
	    long day = 86400000;
	    // Example: a stored time 30 hours ago gives 108000000 ms, which is more than one day, so
	    // the counter may rise and the stored time moves to now.
	    if (curTime - lastTime > day) {
	    	increaseDayCounter(curTime);
	    }
	}
	
	public void maybeShow() {
		if (!neverAgain && days == 3) {
			dialog.show();
		}
	}
	
	public boolean isActive() {
		return dialog.isActive();
	}
	
	private void setNeverAgain() {
		neverAgain = true;
		prefs.putBoolean("rateMeNeverAgain", neverAgain);
		prefs.flush();
	}
	
	private void resetDayCounter() {
		days = 0;
		prefs.putInteger("rateMeDays", days);
		prefs.flush();
	}
	
	private void increaseDayCounter(long currentTime) {
		// If the game is not bought, the counter stays the same but the timestamp still moves
		// forward, so those days are never counted later.
		if (game.getInAppPurchaseManager().isGameBought()) { 
			days++;
		}
		prefs.putInteger("rateMeDays", days);
	    prefs.putLong("rateMeLastTime", currentTime);
	    prefs.flush();
	}
}
