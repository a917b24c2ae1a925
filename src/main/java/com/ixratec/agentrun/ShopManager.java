/*
 * Keeps the shop's gadget catalog in memory, keyed by id. The catalog is parsed once from the
 * internal shop.conf. Each gadget is marked as bought if its id is in the integer list stored
 * under bought_gadgets in the "game-state" preferences. Ownership therefore lives in two places,
 * the stored id list and each descriptor's bought flag, and every purchase or merge updates both.
 * Purchases take coins from the game's coin manager and flush the preferences. The cloud methods
 * pack the bought list and the coin manager's own bytes into a serialized map under "items" and
 * "coins", and load or merge that map. Conflict resolution folds the server copy into local state
 * and returns a fresh local save.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.ixratec.agentrun.util.PreferencesUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopManager {

    public static final String TAG = ShopManager.class.getName();

    /**
     * Set only at the end of loadItems, so shop.conf is parsed at most once per instance. Every
     * public reader calls load first, and repeat calls do nothing.
     */
    private boolean isLoaded = false;
    /**
     * The catalog is keyed by gadget id. A later Item section with an id already present replaces
     * the earlier descriptor.
     */
    private TIntObjectMap<GadgetDescriptor> items = new TIntObjectHashMap<GadgetDescriptor>(8);
    private StuntRun game;
    /**
     * Key in the "game-state" preferences that holds the integer list read by loading, buying,
     * difference and cloud merging.
     */
    private static final String BOUGHT_GADGETS = "bought_gadgets";

    /**
     * Keys of the cloud payload map written by cloudSave and read by cloudLoad and solveConflict.
     */
    public static final String ITEMS = "items";
    public static final String COINS = "coins";

    /**
     * The catalog is loaded here, so getGadget, which never calls load, can rely on it.
     */
    public ShopManager(StuntRun game) {
        this.game = game;

        load();
    }

    public void load() {
        if (!this.isLoaded) {
            FileHandle file = Gdx.files.internal("shop.conf");
            InputStream is = new ByteArrayInputStream(file.readBytes());
            DataFile df = new DataFile(is);
            List<DataFileSection> sections = df.GetSectionsByType("Shop");

            // Only the first Shop section is used, and the file must contain one; if there is
            // none, get(0) throws.
            DataFileSection shop = sections.get(0);

            loadItems(shop);
        }
    }

    private void loadItems(DataFileSection shop) {
        List<DataFileSection> itemDesc = shop.GetSectionsByType("Item");

        Map<String, String> gadgetAttribs;

        // Item configuration list
        gadgetAttribs = new HashMap<String, String>();  // List of gadget atributes

        // Get Bought Items
        ArrayList<Integer> boughtItems = PreferencesUtil.getIntegerList(Gdx.app.getPreferences("game-state"), BOUGHT_GADGETS);

        // Iterate elements and fill configuration list
        for (int i = 0; i < itemDesc.size(); i++) {

            GadgetDescriptor item = new GadgetDescriptor(itemDesc.get(i), this.game);
            // Ownership comes from the stored list read once before the loop. Ids stored later
            // reach the flags only through buyObject or cloudLoadShopData.
            if (boughtItems.contains(item.getId())) {
                item.setBought(true);
            }
            items.put(item.getId(), item);
        }

        isLoaded = true;
    }


    /**
     * Equal coins are enough. With 100 coins and a value of 100 the check passes and the balance
     * drops to 0; with 99 it returns false and nothing changes.
     */
    public boolean buyObject(GadgetDescriptor item) {

        //Hay suficientes monedas para comprar?
        if (game.getGameState().getCoinsManager().getCoins() < item.getValue()) {
            return false;
        }

        // Coins are charged even when the id is already in the stored list, which is how
        // tryBuyItems re-charges local items.
        game.getGameState().getCoinsManager().addCoins(-item.getValue());

        Preferences prefs = Gdx.app.getPreferences("game-state");


        //Añadimos el objeto a los objetos comprados y salvamos.
        ArrayList<Integer> boughtItem = PreferencesUtil.getIntegerList(prefs, BOUGHT_GADGETS);
        // Keeps the stored list free of duplicate ids.
        if (!boughtItem.contains(item.getId())) {
            boughtItem.add(item.getId());
        }

        PreferencesUtil.putIntegerList(prefs, BOUGHT_GADGETS, boughtItem);
        // Writes the updated list to storage now instead of leaving it pending in the preferences
        // object.
        prefs.flush();


        // The flag is set on the catalog entry found by id, not on the argument itself. The id
        // must therefore belong to a loaded gadget.
        items.get(item.getId()).setBought(true);

        return true;
    }

    /**
     * Builds a new list on every call, sorted by GadgetDescriptor's natural ordering. Reordering
     * or clearing it leaves the catalog alone.
     */
    public ArrayList<GadgetDescriptor> getItems() {
        load();

        ArrayList<GadgetDescriptor> returnItems = new ArrayList<GadgetDescriptor>();
        for (int shopId : items.keys()) {
            returnItems.add(items.get(shopId));
        }

        Collections.sort(returnItems);

        return returnItems;
    }

    /**
     * Treats the bought gadget with the highest id as the best one, and returns null when nothing
     * is bought. For example, bought ids 2 and 5 give the gadget with id 5.
     */
    public GadgetDescriptor getBestItem() {
        load();

        GadgetDescriptor returnItem = null;
        for (int i = 0; i < items.size(); i++) {
            GadgetDescriptor item = (GadgetDescriptor) items.values()[i];
            if (item.isBought() && (returnItem == null || item.getId() > returnItem.getId())) {
                returnItem = item;
            }
        }

        return returnItem;
    }

    /**
     * Merges the ids into the stored list, skipping any already present, then persists the list. A
     * null argument leaves preferences untouched.
     */
    private void addItems(ArrayList<Integer> items) {
        if (items == null)
            return;

        Preferences prefs = Gdx.app.getPreferences("game-state");

        //Añadimos el objeto a los objetos comprados y salvamos.
        ArrayList<Integer> boughtItems = PreferencesUtil.getIntegerList(prefs, BOUGHT_GADGETS);

        if (boughtItems == null) {
            boughtItems = new ArrayList<Integer>();
        }

        for (int item : items) {
            if (!boughtItems.contains(item)) {
                boughtItems.add(item);
            }
        }

        PreferencesUtil.putIntegerList(prefs, BOUGHT_GADGETS, boughtItems);
        prefs.flush();
    }

    private ArrayList<Integer> getBoughtItems() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        return PreferencesUtil.getIntegerList(prefs, BOUGHT_GADGETS);
    }

    /**
     * Each map entry goes to its own handler, and a missing key skips that part. Any failure is
     * only logged, so a part applied before the failure stays applied.
     */
    public void cloudLoad(byte[] data) {
        load();

        try {
            // Bytes become a string in the platform charset, the reverse of the getBytes calls in
            // cloudSave.
            HashMap<String, byte[]> cloudStore = (HashMap<String, byte[]>) ObjectSerializer.deserialize(new String(data));

            if (cloudStore.containsKey(ITEMS)) {
                cloudLoadShopData(cloudStore.get(ITEMS));
            }

            if (cloudStore.containsKey(COINS)) {
                game.getGameState().getCoinsManager().cloudLoad(cloudStore.get(COINS));
            }

        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not load Cloud coin save! " + e.getMessage() + ", " + e.getCause());
        }

    }

    /**
     * Cloud ids are merged into preferences first, then the matching catalog entries are flagged.
     * Ids the catalog does not know are stored but flag nothing.
     */
    public void cloudLoadShopData(byte[] data) {
        try {
            ArrayList<Integer> boughtItems = (ArrayList<Integer>) ObjectSerializer.deserialize(new String(data));
            addItems(boughtItems);

            load();

            for (int shopId : items.keys()) {
                //Si el item que queremos comprar estÃ¡ en los comprados, lo ponemos a bought true
                if (boughtItems.contains(items.get(shopId).getId())) {
                    items.get(shopId).setBought(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] cloudSave() {
        byte[] bytes = null;
        try {
            HashMap<String, byte[]> uploadMap = new HashMap<String, byte[]>();
            // The ITEMS entry holds the serialized bought-id list; the COINS entry holds whatever
            // bytes the coin manager produces. If anything throws, the method returns null.
            uploadMap.put(ITEMS, ObjectSerializer.serialize((getBoughtItems())).getBytes());
            uploadMap.put(COINS, game.getGameState().getCoinsManager().cloudSave());

            bytes = ObjectSerializer.serialize(uploadMap).getBytes();
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not save Cloud coins save! " + e.getMessage() + ", " + e.getCause());
        }

        return bytes;
    }

    /**
     * Every path ends in cloudSave, so the answer is always the local state after merging. A
     * server map with neither key changes nothing locally.
     */
    public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
        try {
            HashMap<String, byte[]> cloudStore = (HashMap<String, byte[]>) ObjectSerializer.deserialize(new String(serverData));
            if (!cloudStore.containsKey(ITEMS) && !cloudStore.containsKey(COINS)) {
                return cloudSave();
            }

            //First, solve Coins
            byte[] coinData = cloudStore.get(COINS);
            // Coins are reconciled first, by the coin manager. coinData is null when the server
            // map holds only ITEMS.
            game.getGameState().getCoinsManager().matchCoins(coinData);

            if (!cloudStore.containsKey(ITEMS)) {
                return cloudSave();
            }
            //Now, solve Items
            byte[] itemData = cloudStore.get(ITEMS);
            ArrayList<Integer> cloudItems = (ArrayList<Integer>) ObjectSerializer.deserialize(new String(itemData));

            //Key difference between local and cloud user data
            List<GadgetDescriptor> cloudDiff = new ArrayList<GadgetDescriptor>();
            List<GadgetDescriptor> localDiff = new ArrayList<GadgetDescriptor>();

            DifferenceStore differences = difference(cloudItems);
            cloudDiff.addAll(differences.cloudDifference);
            localDiff.addAll(differences.localDifference);

            if (cloudDiff.size() == 0 && localDiff.size() == 0) {
                return cloudSave();
            }
            // Local-only items are handled first, then cloud-only ones, each list credited and
            // re-bought by tryBuyItems.
            tryBuyItems(localDiff);
            tryBuyItems(cloudDiff);


        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not load Cloud artifacts save for conflict resolve! " + e.getMessage() + ", " + e.getCause());
        }
        return cloudSave();
    }

    /**
     * First credits the value of every item, then buys in list order while the balance is strictly
     * greater than the next value. The first item that fails this check ends the loop, and
     * unbought items keep their credit. For example, values 50 then 30 with 10 coins: the balance
     * rises to 90, 90 > 50 buys the first leaving 40, and 40 > 30 buys the second leaving 10.
     */
    private void tryBuyItems(List<GadgetDescriptor> itemsToBuy) {
        List<GadgetDescriptor> items = new ArrayList<GadgetDescriptor>();

        for (GadgetDescriptor item : itemsToBuy) {
            items.add(item);

            game.getGameState().getCoinsManager().addCoins(item.getValue());
        }

        while (items.size() > 0 && game.getGameState().getCoinsManager().getCoins() > items.get(0).getValue()) {
            buyObject(items.get(0));
            items.remove(0);
        }
    }

    /**
     * Splits ids into local-only and cloud-only. For example, local [1,2,3] and cloud [2,4] give
     * local [1,3] and cloud [4]. The cloud argument is trimmed in place.
     */
    private DifferenceStore difference(ArrayList<Integer> cloud) {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        ArrayList<Integer> local = PreferencesUtil.getIntegerList(prefs, BOUGHT_GADGETS);
        // A second read is needed because local loses its shared ids on the next line. The cloud
        // list must be trimmed against the untrimmed local ids.
        ArrayList<Integer> localClone = PreferencesUtil.getIntegerList(prefs, BOUGHT_GADGETS);

        local.removeAll(cloud);
        cloud.removeAll(localClone);

        ArrayList<GadgetDescriptor> localItems = new ArrayList<GadgetDescriptor>();
        ArrayList<GadgetDescriptor> cloudItems = new ArrayList<GadgetDescriptor>();

        for (Integer itemId : local) {
            // An id the catalog does not hold yields a null entry, since the Trove map returns
            // null for missing keys.
            localItems.add(items.get(itemId.intValue()));
        }

        for (Integer itemId : cloud) {
            cloudItems.add(items.get(itemId.intValue()));
        }

        return new DifferenceStore(cloudItems, localItems);
    }

    /**
     * Holds the two result lists of difference.
     */
    private class DifferenceStore {
        public ArrayList<GadgetDescriptor> cloudDifference;
        public ArrayList<GadgetDescriptor> localDifference;

        public DifferenceStore(ArrayList<GadgetDescriptor> cloudDifference, ArrayList<GadgetDescriptor> localDifference) {
            this.cloudDifference = cloudDifference;
            this.localDifference = localDifference;
        }

        public DifferenceStore() {
        }
    }

    /**
     * Returns null for an id that is not in the catalog.
     */
    public GadgetDescriptor getGadget(int id) {
        if (!items.containsKey(id)) {
            return null;
        } else {
            return items.get(id);
        }
    }
}
