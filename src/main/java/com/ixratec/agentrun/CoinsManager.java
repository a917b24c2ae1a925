/*
 * Keeps a coin count for each device in a map keyed by installation id, persisted as a serialized
 * string in the game-state preferences. The entry for this device is the local balance. All other
 * entries are summed into cloudCoins, and getCoins returns both together: {A:10, B:5} on device A
 * gives 15. The map loads lazily on first use, and every change is written back immediately. Cloud
 * data arrives as bytes through cloudLoad, which takes the remote map but keeps the local entry,
 * or through matchCoins, which keeps the larger count per device.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.util.Installation;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

/**
 * Administrates the number of games coins
 */
public class CoinsManager {
	public static final String TAG = CoinsManager.class.getName();

    private HashMap<String, Integer> coins = new HashMap<String, Integer>();
    private boolean loaded = false;
    private int cloudCoins = 0;

    private StuntRun game;

    public CoinsManager(StuntRun game) {
        this.game = game;
    }

    public static byte[] toBytes(final HashMap<String, Integer> coins) {
        return toString(coins).getBytes();
    }

    public static HashMap<String, Integer> fromBytes(final byte[] coinData) {
        return fromString(new String(coinData));
    }

    public static String toString(final HashMap<String, Integer> coins) {
        String retData = "";

        try {
            retData = ObjectSerializer.serialize(coins);
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }

        return retData;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Integer> fromString(final String coinData) {
        HashMap<String, Integer> retData = new HashMap<String, Integer>();

        // If deserialization fails, the empty map created above is returned, so callers see no
        // entries rather than an exception.
        try {
            retData = (HashMap<String, Integer>) ObjectSerializer.deserialize(coinData);
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }

        return retData;
    }

    public void load() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        // The default is a serialized empty map, so the first run starts with no entries.
        String coinData = prefs.getString("numberOfCoins", toString(new HashMap<String, Integer>()));
        this.coins = fromString(coinData);

        countCloudCoins();
        loaded = true;
    }

    private void countCloudCoins() {
        cloudCoins = 0;
        for(String device : coins.keySet()) {
            if(!device.equals(Installation.getId())) {
                cloudCoins += coins.get(device);
            }
        }
    }

    private void checkLocalCoins() {
        if(!coins.containsKey(Installation.getId())) {
            coins.put(Installation.getId(), 0);
        }
    }

    public void addCoins(int coins) {
        if(!loaded) {
            load();
        }
        checkLocalCoins();

        int localCoins = this.coins.get(Installation.getId());
        localCoins += coins;
        this.coins.put(Installation.getId(), localCoins);

        writeLocal();

        // Negative amounts still change the balance, but only gains are reported to the
        // achievements manager.
        if(coins > 0) {
            game.getGameState().getAchievementsManager().addCoins(coins);
        }
    }

	public int getCoins() {
        if(!loaded) {
            load();
        }
        checkLocalCoins();
        return this.coins.get(Installation.getId()) + cloudCoins;
	}

    private void updateCoins(final HashMap<String, Integer> cloudCoins) {
        int localCoins = 0;
        if(this.coins.containsKey(Installation.getId())) {
            localCoins = this.coins.get(Installation.getId());
        }

        // The cloud map itself becomes the store. For example, local A=10 with cloud {A:3, B:7}
        // yields {A:10, B:7}.
        this.coins = cloudCoins;
        this.coins.put(Installation.getId(), localCoins);

        countCloudCoins();
        writeLocal();
    }

    private void writeLocal() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        prefs.putString("numberOfCoins", CoinsManager.toString(coins));
        prefs.flush();
    }

    public void cloudLoad(final byte[] data) {
        // Loading first ensures that the local entry read by updateCoins matches the stored
        // balance.
        load();
        try {
            HashMap<String, Integer> cloudCoins = fromBytes(data);
            updateCoins(cloudCoins);
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not load Cloud coin save! " + e.getMessage() + ", " + e.getCause());
        }
    }

    public byte[] cloudSave() {
        return toBytes(coins);
    }

    /**
     * Merge example: local {A:10, B:5} and cloud {A:8, B:7, C:2} give {A:10, B:7, C:2}, and
     * cloudCoins becomes 9 on device A.
     */
    public void matchCoins(final byte[] data) {
        HashMap<String, Integer> cloudCoins = fromBytes(data);

        for(String device : cloudCoins.keySet()) {
            int deviceCoins = cloudCoins.get(device);

            if(coins.containsKey(device)) {
                deviceCoins = Math.max(deviceCoins, coins.get(device));
            }

            coins.put(device, deviceCoins);
        }

        countCloudCoins();
        writeLocal();
    }

}
