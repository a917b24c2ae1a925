/*
 * Android entry point that starts the game on libGDX. onCreate makes the window full screen,
 * builds the libGDX configuration and creates StuntRun with the device locale. It then constructs
 * the Android services (Google Play, Facebook, Game Center, Google Analytics, Chartboost, file
 * utilities and in-app purchases) and hands each to the game or to its social media manager before
 * initialize starts the game. The remaining methods forward activity lifecycle calls, the back
 * button, activity results and saved state to those services.
 */
package com.ixratec.agentrun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ixratec.agentrun.facebook.AndroidFacebookService;
import com.ixratec.agentrun.googleanalytics.AndroidGoogleAnalyticsService;
import com.ixratec.agentrun.util.FileUtils;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.Locale;

@SuppressWarnings("unused")
public class MainActivity extends AndroidApplication {
	
	public final static String TAG = MainActivity.class.getName();
	
	private StuntRun stuntRun;
	private AndroidChartboostService chartboostService;
	private AndroidGooglePlayServices googleService;
	private AndroidFacebookService faceBookService;
	private AndroidInAppPurchaseManager inAppPurchaseManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen flags are set before initialize creates the game view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
     		   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
	    AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
	    // Accelerometer and compass are off, the wakelock keeps the screen on while playing, and a
	    // depth of 0 requests no depth buffer bits.
	    cfg.useAccelerometer = false;
	    cfg.useCompass = false;
		cfg.useWakelock = true;
		cfg.depth = 0;
	    
	    Log.i(TAG, "Instantioating Stuntrun");
	    stuntRun = new StuntRun(Locale.getDefault().toString());
	    Log.i(TAG, "Instantioating Stuntrun finished");


        // The game and its social media manager both get the same instance; LevelManager, for one,
        // reaches Google Play through the manager.
        googleService = new AndroidGooglePlayServices(this, stuntRun);
        stuntRun.setGooglePlayService(googleService);
        stuntRun.getSocialMediaManager().setGooglePlayService(googleService);
        
        // The Facebook service receives savedInstanceState, which is the same bundle that
        // onSaveInstanceState fills through this service.
        faceBookService = new AndroidFacebookService(this, savedInstanceState, stuntRun);
	    stuntRun.setFacebookService(faceBookService);
	    stuntRun.getSocialMediaManager().setFacebookService(faceBookService);

        AndroidGameCenterService gameCenterService = new AndroidGameCenterService();
        stuntRun.getSocialMediaManager().setGameCenterService(gameCenterService);

        AndroidGoogleAnalyticsService googleAnalyticsService = new AndroidGoogleAnalyticsService();
        googleAnalyticsService.init(getApplicationContext());
        stuntRun.setGoogleAnalyticsService(googleAnalyticsService);

        chartboostService = new AndroidChartboostService(this);
        stuntRun.setChartboostService(chartboostService);
        
	    FileUtils fileUtils = new AndroidFileUtils();
	    stuntRun.setFileUtils(fileUtils);
		
		inAppPurchaseManager = new AndroidInAppPurchaseManager(stuntRun, this);
		stuntRun.setInAppPurchaseManager(inAppPurchaseManager);


	    Log.i(TAG, "Init called");
	    // Every service is set before this call, which hands StuntRun and cfg to libGDX.
	    initialize(stuntRun, cfg);
	    Log.i(TAG, "Init called finished");
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
        googleService.onStart();
        faceBookService.onStart();
    	chartboostService.onStart(this);
    }

    @Override
    public void onBackPressed() {
    	// Chartboost gets the back press first; the activity's default back handling runs only
    	// when handleBackButton returns false.
    	if(!chartboostService.handleBackButton()) {
    		super.onBackPressed();
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	faceBookService.onResume();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
        googleService.onStop();
        faceBookService.onStop();
        chartboostService.onStop(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	chartboostService.onDestroy(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to Google Play, Facebook and the purchase manager in turn, and each of
        // them sees every request code.
        googleService.onActivityResult(requestCode, resultCode, data);
        faceBookService.onActivityResult(requestCode, resultCode, data);
        inAppPurchaseManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    faceBookService.onSaveInstanceState(outState);
	}
}
