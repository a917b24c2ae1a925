/*
 * Owns the achievement list: it builds it once from achievements.conf by creating subclasses
 * through reflection, then restores completion flags and values from the "game-state" preferences
 * and merges in remote data from social services. Game events are passed to each achievement whose
 * isEventListening is true. save writes both maps back and posts completions and positive Google
 * progress deltas. Sign-in listeners added in the constructor fetch remote achievements on
 * connect; the results arrive in gotAchievements, which merges and saves. load must run before
 * events are sent, or the list is empty.
 */
package com.ixratec.agentrun.achievements;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.overlay.MissionAchievementOverlay;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AchievementsManager implements SocialMediaManager.GetAchievementsCallback {

    public static final String TAG = AchievementsManager.class.getName();

    /**
     * Preference keys holding serialized maps of achievement id to completion flag and to progress
     * value.
     */
    public static final String ACHIEVEMENTS_COMPLETED = "achievements_completed";
    public static final String ACHIEVEMENTS_VALUES = "achievements_values";

    private StuntRun game;
    private List<Achievement> achievements = new ArrayList<Achievement>();
    private MissionAchievementOverlay achievementOverlay;

    /**
     * Ensures the config file is parsed only once; later load calls only re-read the preferences.
     */
    private boolean isLoaded = false;

    public AchievementsManager(final StuntRun game) {
        this.game = game;

        // Each connected service fetches its achievements with this manager as callback; Game
        // Center is optional, hence the null check.
        game.getGooglePlayService().addSignInListener(new SocialMediaManager.SignInListener() {
            @Override
            public void signedIn(boolean connected, SocialMediaUserData.SocialMedia socialMedia) {
                if(connected) {
                    AchievementsManager.this.game.getSocialMediaManager().getGooglePlayService().getAchievements(AchievementsManager.this);
                }
            }
        });
        game.getFacebookService().addSignInListener(new SocialMediaManager.SignInListener() {
            @Override
            public void signedIn(boolean connected, SocialMediaUserData.SocialMedia socialMedia) {
                if(connected) {
                    AchievementsManager.this.game.getSocialMediaManager().getFacebookService().getAchievements(AchievementsManager.this);
                }
            }
        });
        if(game.getGameCenterService() != null) {
            game.getGameCenterService().addSignInListener(new SocialMediaManager.SignInListener() {
                @Override
                public void signedIn(boolean connected, SocialMediaUserData.SocialMedia socialMedia) {
                    if(connected) {
                        AchievementsManager.this.game.getSocialMediaManager().getGameCenterService().getAchievements(AchievementsManager.this);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public static String toString(HashMap<?, ?> hashMap) {
        String retData = "";
        try {
            retData = ObjectSerializer.serialize(hashMap);

        } catch(Exception e) {
            Gdx.app.error(TAG, "Error achievementsManager toString: " + e.getMessage() + ", " + e.getCause());
        }
        return retData;
    }

    /**
     * Returns an empty map and logs if the stored string cannot be deserialized.
     */
    public static HashMap<Integer,Boolean> completionsFromString(String achievementsData) {
        HashMap<Integer, Boolean> retData = new HashMap<Integer, Boolean>();
        try {
            retData = (HashMap<Integer, Boolean>) ObjectSerializer.deserialize(achievementsData);
        } catch(Exception e) {
            Gdx.app.error(TAG, "Achievements error: " + e.getMessage() + ", " + e.getCause());
        }
        return retData;
    }

    public static HashMap<Integer,Float> valuesFromString(String achievementsData) {
        HashMap<Integer, Float> retData = new HashMap<Integer, Float>();
        try {
            retData = (HashMap<Integer, Float>) ObjectSerializer.deserialize(achievementsData);
        } catch(Exception e) {
            Gdx.app.error(TAG, "Achievements error: " + e.getMessage() + ", " + e.getCause());
        }
        return retData;
    }

    @SuppressWarnings("unchecked")
    public void load() {

        if(!isLoaded) {
            loadAchievements();
            isLoaded = true;
        }

        Preferences prefs = Gdx.app.getPreferences("game-state");
        // The default is a serialized empty map, so a fresh install gives an empty map. Flags are
        // restored with showOverlay false so no overlay appears.
        HashMap<Integer,Boolean> completedAchievements = completionsFromString(prefs.getString(ACHIEVEMENTS_COMPLETED, toString(new HashMap<Integer, Boolean>())));
        for(Integer id : completedAchievements.keySet()) {
            for(int i = 0; i < achievements.size(); i++) {
                if(achievements.get(i).getId() == id) {
                    achievements.get(i).setComplete(completedAchievements.get(id), false);
                }
            }
        }

        HashMap<Integer,Float> achievementValues = valuesFromString(prefs.getString(ACHIEVEMENTS_VALUES, toString(new HashMap<Integer, Float>())));
        for(Integer id : achievementValues.keySet()) {
            for(int i = 0; i < achievements.size(); i++) {
                if(achievements.get(i).getId() == id) {
                    // initialize is true so restored values are not counted in the Google delta.
                    achievements.get(i).setValue(achievementValues.get(id), true);
                }
            }
        }

        // Remote data is requested only after the local restore, so gotAchievements merges against
        // stored progress.
        synchronizeWithSocialMedia();

    }

    public void synchronizeWithSocialMedia() {
        game.getSocialMediaManager().getAchievements(this);
    }

    @SuppressWarnings("unchecked")
    private void loadAchievements() {
        // The config holds a top-level "Achievements" section with "Achievement" children; each
        // child's "class" names a class in the achievements.achievements package, and unknown
        // classes are logged and skipped.
        FileHandle file = Gdx.files.internal("achievements.conf");
        InputStream is = new ByteArrayInputStream(file.readBytes());
        DataFile dataFile = new DataFile(is);

        if(dataFile.GetSectionsByType("Achievements").size() > 0) {
            List<DataFileSection> achievementsList = dataFile.GetSectionsByType("Achievements").get(0).GetSectionsByType("Achievement");
            for(int i = 0; i < achievementsList.size(); i++) {
                DataFileSection achievementDef = achievementsList.get(i);

                if(achievementDef.GetDataItemByName("class") != null) {
                    Class<? extends Achievement> achievementClass = null;
                    try {
                        achievementClass = (Class<? extends Achievement>) Class.forName("com.ixratec.agentrun.achievements.achievements." + (String) achievementDef.GetDataItemByName("class").getData());
                    } catch (ClassNotFoundException e) {
                        Gdx.app.error(TAG, "no class found defined in achievement config file");
                        e.printStackTrace();
                        continue;
                    }

                    // look for the (StuntRun, DataFileSection) constructor
                    Constructor<?>[] ctors = achievementClass.getDeclaredConstructors();
                    Constructor ctor = null;
                    for(int j = 0; j < ctors.length; j++) {
                        ctor = ctors[j];
                        if(ctor.getGenericParameterTypes().length != 2) continue;
                        if(!ctor.getGenericParameterTypes()[0].equals(StuntRun.class)) continue;
                        if(!ctor.getGenericParameterTypes()[1].equals(DataFileSection.class)) continue;
                        break;
                    }

                    try {
                        ctor.setAccessible(true);
                        Achievement achievement = (Achievement) ctor.newInstance(new Object[] { game, achievementDef });
                        achievements.add(achievement);
                    } catch (Exception e) {
                        Gdx.app.error(TAG, "failed to create achievement from achievement config file");
                    }
                } else {
                    Gdx.app.error(TAG, "no class defined in achievement config file");
                }
            }
        }
    }

    /**
     * Writes both maps to preferences first, then reports to social services.
     */
    public void save() {
        Preferences prefs = Gdx.app.getPreferences("game-state");
        prefs.putString(ACHIEVEMENTS_COMPLETED, toString(completionToHashMap()));
        prefs.putString(ACHIEVEMENTS_VALUES, toString(valuesToHashMap()));
        prefs.flush();

        for(int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);
            // Every completed achievement is posted on each save, not only newly completed ones.
            if(achievement.isComplete()) {
                game.getSocialMediaManager().postAchievement(achievement);
            }
            // Only a positive delta is posted, and it is cleared afterwards so the same progress
            // is not sent twice.
            if(achievement.getGoogleGSDeltaValue() > 0) {
                game.getSocialMediaManager().postAchievementUpdate(achievement);
                achievement.setGoogleGSDeltaValue(0);
            }
        }
    }

    private HashMap<Integer, Boolean> completionToHashMap() {
        HashMap<Integer, Boolean> completedAchievements = new HashMap<Integer, Boolean>();
        for(int i = 0; i < achievements.size(); i++) {
            completedAchievements.put(achievements.get(i).getId(), achievements.get(i).isComplete());
        }
        return completedAchievements;
    }

    private HashMap<Integer, Float> valuesToHashMap() {
        HashMap<Integer, Float> achievementValues = new HashMap<Integer, Float>();
        for(int i = 0; i < achievements.size(); i++) {
            achievementValues.put(achievements.get(i).getId(), achievements.get(i).getValue());
        }
        return achievementValues;
    }

    @Override
    public void gotAchievements(ArrayList<Achievement> achievements) {
        for(int i = 0; i < achievements.size(); i++) {
            Achievement achievement = findAchievement(achievements.get(i));
            if(achievement != null) {
                achievement.setValue(Math.max(achievement.getValue(), achievements.get(i).getValue()));
                achievement.setComplete(achievement.isComplete() || achievements.get(i).isComplete(), false);
            }
        }
        // For Google results the delta is then set to local minus remote after the merge, so only
        // progress the service lacks is posted. Example: local 7, remote 5 gives a delta of 2;
        // local 3, remote 5 gives 0.
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).getSocialMediaSource() == SocialMediaUserData.SocialMedia.GooglePlus) {
                Achievement achievement = findAchievement(achievements.get(i));
                if(achievement != null) {
                    achievement.setGoogleGSDeltaValue(achievement.getValue() - achievements.get(i).getValue());
                }
            }
        }
        // Saving here persists the merged state and posts any remaining completions and deltas.
        save();
    }

    /**
     * Compares the id for the platform named by the given achievement's source; if several match,
     * the last one wins; returns null when none match.
     */
    public Achievement findAchievement(Achievement achievement) {
        Achievement result = null;
        for(int i = 0; i < achievements.size(); i++) {
            switch (achievement.getSocialMediaSource()) {
                case Facebook:
                    if(achievements.get(i).getFacebookId().equals(achievement.getFacebookId())) {
                        result = achievements.get(i);
                    }
                    break;
                case GooglePlus:
                    if(achievements.get(i).getGoogleId().equals(achievement.getGoogleId())) {
                        result = achievements.get(i);
                    }
                    break;
                case Gamecenter:
                    if(achievements.get(i).getGamecenterId().equals(achievement.getGamecenterId())) {
                        result = achievements.get(i);
                    }
                    break;
            }
        }
        return result;
    }

    public List<Achievement> getAchievements() {
        return achievements;
    }


    public void setAchievementOverlay(MissionAchievementOverlay achievementOverlay) {
        this.achievementOverlay = achievementOverlay;
    }

    public MissionAchievementOverlay getAchievementOverlay() {
        return achievementOverlay;
    }

    /**
     * Called by Achievement.setComplete; nothing is shown until an overlay has been set.
     */
    public void completedAchievement(Achievement achievement) {
        if(getAchievementOverlay() != null) {
            getAchievementOverlay().showAchievementComplete(achievement);
        }
    }

    /**
     * Values are reset before any hook runs, so single-game achievements start each level at 0.
     */
    public void startLevel() {
        for(int i = 0; i < achievements.size(); i++) {
            achievements.get(i).reset();
        }

        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).startLevel();
            }
        }
    }

    /**
     * As in every forwarder below, eligibility is checked per achievement at call time, so
     * achievements that are complete or tied to another level are skipped.
     */
    public void endLevel(float playerPosition) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).endLevel(playerPosition);
            }
        }
    }

    public void running(float playerPosition, boolean upperFloor) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).running(playerPosition, upperFloor);
            }
        }
    }

    public void playing() {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).playing();
            }
        }
    }

    public void enemyRunning(float enemyPosition, boolean upperFloor) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).enemyRunning(enemyPosition, upperFloor);
            }
        }
    }

    public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).playerCollision(playerCollisionReaction);
            }
        }
    }

    public void gameObjectActivation(GameObject gameObject) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).gameObjectActivation(gameObject);
            }
        }
    }

    public void specialEvent(int event) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).specialEvent(event);
            }
        }
    }

    public void addCoins(int value) {
        for(int i = 0; i < achievements.size(); i++) {
            if(achievements.get(i).isEventListening()) {
                achievements.get(i).addCoins(value);
            }
        }
    }

}
