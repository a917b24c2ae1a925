/*
 * Owns the per-player managers (shop, coins, crates, achievements, missions, tutorial, levels) and
 * ties their saving to local preferences and to three Google Play cloud save slots. The
 * constructor builds every manager and registers this object as the cloud listener. load then
 * requests the cloud slots when signed in and loads each manager locally. Cloud data comes back
 * through loaded, and save conflicts through solveConflict, both routed by slot number to the
 * shop, level or missions manager. The endless-mode flag is stored in the "game-state"
 * preferences, but isEndlessMode reports it only for a finished active level.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.achievements.AchievementsManager;
import com.ixratec.agentrun.missions.MissionsManager;
import com.ixratec.agentrun.social.GooglePlayService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameState implements GooglePlayService.GoogleCloudListener
{
    public static final String TAG = GameState.class.getName();

    private ShopManager shopManager;

    private CoinsManager coinsManager;

    private CratesManager cratesManager;

    private AchievementsManager achievementsManager;

    private MissionsManager missionsManager;

    private TutorialManager tutorialManager;

    private LevelManager levelManager;

    private boolean endlessMode;

    private StuntRun game;

    // Strings 
    public static final String NUMBER_OF_COINS = "numberOfCoins";

    public static final String PREFERENCES_NAME = "game-state";

    public static final String RATE_ME_LAST_TIME = "rateMeLastTime";

    public static final String RATE_ME_DAYS = "rateMeDays";

    public static final String RATE_ME_NEVER_AGAIN = "rateMeNeverAgain";

    public static final String ENDLESS_MODE = "endlessMode";

    /**
     * Each slot number ties one manager's cloud data to one save slot; the same numbers are used
     * by cloudSave, loadFromCloud, loaded and solveConflict, so changing one moves that data to a
     * different slot.
     */
    private static final int MONEY_GADGETS_SLOT = 0;

    private static final int LEVELS_SLOT = 1;

    private static final int MISSIONS_SLOT = 2;

    public static final String INTERACTED_OBJECTS = "interactedObjects";

    public static final String FAILED_OBJECTS = "failedObjects";

    public GameState( StuntRun game )
    {
        this.game = game;
        this.shopManager = new ShopManager( game );
        this.coinsManager = new CoinsManager( game );
        this.cratesManager = new CratesManager( game );
        this.achievementsManager = new AchievementsManager( game );
        this.missionsManager = new MissionsManager( game );
        this.tutorialManager = new TutorialManager();
        this.levelManager = new LevelManager( game );

        // Registration happens at construction, so cloud callbacks can reach this object before
        // load has run.
        game.getGooglePlayService().setGoogleCloudListener( this );
    }

    public void load()
    {
        if( game.getGooglePlayService().isSignedIn() )
        {
            // This only requests the three slots; their data is handed over through loaded.
            loadFromCloud();
        }

        this.levelManager.load();
        this.shopManager.load();
        this.coinsManager.load();
        this.achievementsManager.load();
        this.missionsManager.load();
        this.tutorialManager.load();

        Preferences prefs = Gdx.app.getPreferences( PREFERENCES_NAME );
        // Defaults to true when nothing is stored; setEndlessMode writes the value straight back
        // to the preferences.
        setEndlessMode( prefs.getBoolean( ENDLESS_MODE, true ) );
    }

    public ShopManager getShopManager()
    {
        return shopManager;
    }

    public CoinsManager getCoinsManager()
    {
        return coinsManager;
    }

    public CratesManager getCratesManager()
    {
        return cratesManager;
    }

    public AchievementsManager getAchievementsManager()
    {
        return achievementsManager;
    }

    public MissionsManager getMissionsManager()
    {
        return missionsManager;
    }

    public TutorialManager getTutorialManager()
    {
        return tutorialManager;
    }

    public LevelManager getLevelManager()
    {
        return levelManager;
    }

    public void cloudSave()
    {
        // Each manager serialises its own part; a null result means nothing is written to that
        // slot.
        byte[] gadgetsAndCoins = shopManager.cloudSave();

        if( gadgetsAndCoins != null )
            game.getGooglePlayService().save( MONEY_GADGETS_SLOT, gadgetsAndCoins );

        byte[] levels = levelManager.cloudSave();

        if( levels != null )
            game.getGooglePlayService().save( LEVELS_SLOT, levels );

        byte[] missions = missionsManager.cloudSave();
        if( missions != null )
            game.getGooglePlayService().save( MISSIONS_SLOT, missions );
    }

    @Override
    public void googlePlayStateChanged( boolean connected )
    {
        if( connected )
        {
            // Every reconnect requests all three slots again.
            loadFromCloud();
        }
    }

    private void loadFromCloud()
    {
        game.getGooglePlayService().load( MONEY_GADGETS_SLOT );
        game.getGooglePlayService().load( LEVELS_SLOT );
        game.getGooglePlayService().load( MISSIONS_SLOT );
    }

    @Override
    public byte[] solveConflict( int slot, String ver, byte[] localData, byte[] serverData )
    {
        if( slot == MONEY_GADGETS_SLOT )
        {
            return shopManager.solveConflict( ver, localData, serverData );
        }
        else
            if( slot == LEVELS_SLOT )
            {
                return levelManager.solveConflict( ver, localData, serverData );
            }
            else
                if( slot == MISSIONS_SLOT )
                {
                    return missionsManager.solveConflict( ver, localData, serverData );
                }
                else
                {
                    // An empty array is returned for slots this class does not own.
                    return new byte[0]; // unknown slot.
                }
    }

    @Override
    public void loaded( int slot, byte[] data )
    {
        // Null or empty payloads are ignored, so a blank slot never reaches the manager's
        // cloudLoad.
        if( slot == MONEY_GADGETS_SLOT && data != null && data.length > 0 )
        {
            shopManager.cloudLoad( data );
        }

        if( slot == LEVELS_SLOT && data != null && data.length > 0 )
        {
            levelManager.cloudLoad( data );
        }

        if( slot == MISSIONS_SLOT && data != null && data.length > 0 )
        {
            missionsManager.cloudLoad( data );
        }
    }

    public void setEndlessMode( boolean endless )
    {
        this.endlessMode = endless;
        Preferences prefs = Gdx.app.getPreferences( PREFERENCES_NAME );
        prefs.putBoolean( ENDLESS_MODE, endless );
        // flush writes the preference at once, so the choice is there on the next load.
        prefs.flush();
    }

    public boolean isEndlessMode()
    {
        boolean returnValue = endlessMode; // user setting

        // endless mode is only enabled when level is finished otherwise its forced off.
        boolean isFinished = false;
        // With no active level, isFinished stays false. Example: setting on with no level or an
        // unfinished level gives false; setting on with a finished level gives true; setting off
        // always gives false.
        if( game.getActiveLevel() != null )
        {
            isFinished = getLevelManager().isLevelFinished( game.getActiveLevel().getId() );
        }

        if( !isFinished )
        {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Returns the stored user choice without the level check.
     */
    public boolean isEndlessModeRaw()
    {
        return endlessMode;
    }
}
