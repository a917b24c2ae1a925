/*
 * Builds the game with every platform service set, then opens it in an LWJGL3 window of 1280 by
 * 720.
 */
package com.ixratec.agentrun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixratec.agentrun.AndroidGameCenterService;
import com.ixratec.agentrun.StuntRun;

import java.util.Locale;

/**
 * Starts the game in a desktop window, with the desktop stand-ins of the platform services handed
 * over the way MainActivity hands over the Android ones.
 */
public class DesktopLauncher {

	public static StuntRun createGame() {
		// The default locale's string, such as en_US, is handed to the game.
		StuntRun stuntRun = new StuntRun(Locale.getDefault().toString());

		DesktopGooglePlayService googleService = new DesktopGooglePlayService();
		// One service object is given to both the game and its social media manager, so both hold
		// the same instance; the Facebook service below follows the same pattern.
		stuntRun.setGooglePlayService(googleService);
		stuntRun.getSocialMediaManager().setGooglePlayService(googleService);

		DesktopFacebookService faceBookService = new DesktopFacebookService(stuntRun);
		stuntRun.setFacebookService(faceBookService);
		stuntRun.getSocialMediaManager().setFacebookService(faceBookService);

		// The game center service goes only to the social media manager, not to the game.
		stuntRun.getSocialMediaManager().setGameCenterService(new AndroidGameCenterService());
		stuntRun.setGoogleAnalyticsService(new DesktopGoogleAnalyticsService());
		stuntRun.setChartboostService(new DesktopChartboostService());
		stuntRun.setFileUtils(new DesktopFileUtils());
		// This service and the Facebook one take the game in their constructors, so the game must
		// be created before them.
		stuntRun.setInAppPurchaseManager(new DesktopInAppPurchaseManager(stuntRun));
		return stuntRun;
	}

	public static Lwjgl3ApplicationConfiguration createConfiguration() {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("StuntRun");
		cfg.setWindowedMode(1280, 720);
		return cfg;
	}

	public static void main(String[] args) {
		// The Lwjgl3Application constructor runs the game loop and returns only when the window
		// closes.
		new Lwjgl3Application(createGame(), createConfiguration());
	}
}
