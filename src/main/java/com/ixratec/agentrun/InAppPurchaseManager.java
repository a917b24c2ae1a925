/*
 * Base class for store integrations: subclasses implement buyGame, restoreTransactions and buy,
 * while this class keeps the shared state. init fills the icon table and reads the full-game and
 * coin-doubler flags from the "game-state" preferences. gameGotBought and doubleMachineGotBought
 * persist those flags and update the fields. Purchases are looked up by game-wide id in the public
 * purchases map, which this class creates but does not fill, and buy results are reported through
 * PurchaseListener.
 */
package com.ixratec.agentrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public abstract class InAppPurchaseManager
{

    public static final String TAG = InAppPurchaseManager.class.getName();

    /**
     * Coin counts for each pack; BUY_GAME_BONUS below is a separate amount added by gameGotBought.
     */
    public static final int MEDIUM_COIN_PACK_AMOUNT = 5000;

    public static final int BIG_COIN_PACK_AMOUNT = 8000;

    public static final int SMALL_COIN_PACK_AMOUNT = 1000;

    // in-app purchase ID's
    public static final String FULL_GAME_ID = "fullGameId";

    public static final String SMALL_COIN_PACK_ID = "smallCoinPack";

    public static final String MEDIUM_COIN_PACK_ID = "mediumCoinPack";

    public static final String BIG_COIN_PACK_ID = "bigCoinPack";

    public static final String COIN_DOUBLER_ID = "coindDoubler";

    public static final int BUY_GAME_BONUS = 2000;

    /**
     * Keys inside GameState's preferences file; renaming either string means flags stored under
     * the old key are no longer found.
     */
    public static final String PURCHASED_SETTING = "purchsedSetting";

    public static final String DOUBLE_MACHINE_SETTING = "doubleMachineSetting";

    protected HashMap< String, String > icons;

    /**
     * Checked by init to skip its setup when set.
     */
    protected boolean init;

    protected boolean gameBought;

    protected boolean doublerBought;

    protected StuntRun game;

    /**
     * Keyed by game-wide ids such as SMALL_COIN_PACK_ID, the same keys getPurchase and getIcon
     * take.
     */
    public HashMap< String, InAppPurchase > purchases;

    public InAppPurchaseManager( StuntRun game )
    {
        this.icons = new HashMap< String, String >();
        this.init = false;
        this.purchases = new HashMap< String, InAppPurchaseManager.InAppPurchase >();
        this.gameBought = false;
        this.doublerBought = false;
        this.game = game;
    }

    public void init()
    {
        // When init is set, icons and purchase flags are left as they are.
        if( !init )
        {
            this.icons.put( COIN_DOUBLER_ID, "coinsMenu/coin_doubler" );
            this.icons.put( SMALL_COIN_PACK_ID, "coinsMenu/small_pack" );
            this.icons.put( MEDIUM_COIN_PACK_ID, "coinsMenu/medium_pack" );
            this.icons.put( BIG_COIN_PACK_ID, "coinsMenu/big_pack" );

            Preferences prefs = Gdx.app.getPreferences( GameState.PREFERENCES_NAME );
            this.gameBought = prefs.getBoolean( PURCHASED_SETTING, false );
            this.doublerBought = prefs.getBoolean( DOUBLE_MACHINE_SETTING, false );
        }
    }

    /**
     * Buys the full game.
     */
    public abstract void buyGame();

    /**
     * Restore an transaction which went Ok but failed somehow.
     */
    public abstract void restoreTransactions();

    public boolean isGameBought()
    {
        return gameBought;
    }

    public boolean isDoubleMachineBought()
    {
        return doublerBought;
    }

    /**
     * On restore transactions of game was bought.
     */
    public void gameGotBought( boolean giveCoinBonus )
    {
        // BUY_GAME_BONUS (2000) coins are added only when giveCoinBonus is true.
        if( giveCoinBonus )
            game.getGameState().getCoinsManager().addCoins( BUY_GAME_BONUS );

        // The achievement is recorded only when the game state and its achievements manager exist.
        if( game.getGameState() != null && game.getGameState().getAchievementsManager() != null )
        {
            game.getGameState().getAchievementsManager().specialEvent( 3 ); // bought full game event
            game.getGameState().getAchievementsManager().save();
        }

        // The flag is written and flushed, so init reads it back as true on the next start.
        Preferences prefs = Gdx.app.getPreferences( GameState.PREFERENCES_NAME );
        prefs.putBoolean( PURCHASED_SETTING, true );
        prefs.flush();

        gameBought = true;
    }

    /**
     * On restore transactions of double machine was bought.
     */
    protected void doubleMachineGotBought()
    {
        // The doubler flag is persisted the same way as the full-game flag, under
        // DOUBLE_MACHINE_SETTING.
        Preferences prefs = Gdx.app.getPreferences( GameState.PREFERENCES_NAME );
        prefs.putBoolean( DOUBLE_MACHINE_SETTING, true );
        prefs.flush();

        doublerBought = true;
    }

    public interface PurchaseListener
    {
        public void purchaseSuccessful( InAppPurchase purchase );

        public void purchaseFailed( InAppPurchase purchase );
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing manager, e.g. manager.new
     * InAppPurchase().
     */
    public class InAppPurchase
    {
        /** like FULL_GAME_ID*/
        public String id;

        /** like amazon sku: €serial*/
        public String sku;

        public String title;

        public String description;

        public String price;

        public boolean purchased;

        public boolean consumable;

        public InAppPurchase()
        {
            // New entries start as not purchased and not consumable.
            this.purchased = false;
            this.consumable = false;
        }

        @Override
        public String toString()
        {
            String retString = "id:" + id + " sku:" + sku + " title:" + title
                    + " description:" + description + " price:" + price + " purchased:" + purchased
                    + " consumable:" + consumable;

            return retString;
        }
    }

    /**
     * Do purchase action
     * @param sku like FULL_GAME_ID
     */
    public abstract void buy( String sku, PurchaseListener purchaseListener );

    /**
     * Get in app purchase object trough game wide key!
     * @param sku like FULL_GAME_ID
     * @return InAppPurchase object
     */
    public InAppPurchase getPurchase( String sku )
    {
        // Unknown ids give null, so callers must check the result.
        if( !purchases.containsKey( sku ) )
            return null;

        return purchases.get( sku );
    }

    /**
     * Get path to icon in atlas, by game wide id.
     * @param sku like FULL_GAME_ID
     * @return path to icon in atlas
     */
    public String getIcon( String sku )
    {
        // Gives null for ids with no icon entry, such as FULL_GAME_ID.
        return icons.get( sku );
    }

    public boolean isInit() { return init; }
}
