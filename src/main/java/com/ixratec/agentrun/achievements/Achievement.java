/*
 * Holds one achievement's settings and progress, read from a config section, with a float progress
 * value and a completion flag. Subclasses override the empty event hooks at the end, and
 * AchievementsManager calls them only while isEventListening is true. setValue adds each change to
 * googleGSDeltaValue unless called with initialize, so restored values are not counted as new
 * progress. setComplete notifies the achievements manager only on the first change to complete,
 * and only when an overlay is wanted.
 */
package com.ixratec.agentrun.achievements;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.badlogic.gdx.Gdx;

public class Achievement {

    public static final String TAG = Achievement.class.getName();

    /**
     * Tags for how the progress value is meant to be shown; the constructor copies any config
     * string into valueType without checking it against these.
     */
    public static final String NO_VALUE = "none";
    public static final String INTEGER_VALUE = "int";
    public static final String FLOAT_VALUE = "float";
    public static final String TIME_VALUE = "time";
    public static final String KILO_FLOAT_VALUE = "kFloat";

    protected int id;
    protected String description;
    protected String title;
    /**
     * Used when the config section has no requiredValue entry.
     */
    protected float requiredValue = 1;
    /**
     * When true, reset clears the progress value at each level start; when false, progress carries
     * across games.
     */
    protected boolean singleGame = true;
    /**
     * -1 means the achievement listens on any level; see isRequiredLevel.
     */
    protected int requiredLevel = -1;
    protected boolean complete = false;
    protected String valueType = NO_VALUE;

    private float value = 0;
    /**
     * Progress gained since it was last reported; AchievementsManager.save posts an update when
     * this is positive and then zeroes it.
     */
    protected float googleGSDeltaValue = 0;

    protected int level = -1;

    protected String facebookId;
    protected String googleId;
    protected String gamecenterId;
    protected String assetsFolder;

    /**
     * Set on copies that come back from a social service; findAchievement uses it to choose which
     * platform id to compare.
     */
    protected SocialMediaUserData.SocialMedia socialMediaSource;

    protected StuntRun game;

    public Achievement() {

    }

    /**
     * Every key is optional; a missing id or name is logged and replaced by 0 or empty strings,
     * and the other fields keep their defaults. The casts assume the data item already holds the
     * matching Java type.
     */
    public Achievement(StuntRun game, DataFileSection achievement) {
        this.game = game;

        if(achievement.GetDataItemByName("id") != null) {
            id = (int) achievement.GetDataItemByName("id").getData();
        } else {
            id = 0;
            Gdx.app.error(TAG, "no achievement id defined in achievement config file");
        }

        if(achievement.GetDataItemByName("name") != null) {
            String nameTag = (String) achievement.GetDataItemByName("name").getData();
            // Both texts come from language keys built from the name tag, e.g. name "jump" looks
            // up "jumpTitle" and "jumpDescription", then uppercased.
            title = game.getLanguagesManager().getString(nameTag + "Title").toUpperCase();
            description = game.getLanguagesManager().getString(nameTag + "Description").toUpperCase();
        } else {
            title = "";
            description = "";
            Gdx.app.error(TAG, "no achievement nameTag defined in achievement config file");
        }

        if(achievement.GetDataItemByName("requiredValue") != null) {
            requiredValue = (float) achievement.GetDataItemByName("requiredValue").getData();
        }

        if(achievement.GetDataItemByName("requiredLevel") != null) {
            requiredLevel = (int) achievement.GetDataItemByName("requiredLevel").getData();
        }

        if(achievement.GetDataItemByName("singleGame") != null) {
            singleGame = (boolean) achievement.GetDataItemByName("singleGame").getData();
        }

        if(achievement.GetDataItemByName("facebookId") != null) {
            facebookId = (String) achievement.GetDataItemByName("facebookId").getData();
        }

        if(achievement.GetDataItemByName("googleId") != null) {
            googleId = (String) achievement.GetDataItemByName("googleId").getData();
        }

        if(achievement.GetDataItemByName("gamecenterId") != null) {
            gamecenterId = (String) achievement.GetDataItemByName("gamecenterId").getData();
        }

        if(achievement.GetDataItemByName("assetsFolder") != null) {
            assetsFolder = (String) achievement.GetDataItemByName("assetsFolder").getData();
        }

        if(achievement.GetDataItemByName("valueType") != null) {
            valueType = (String) achievement.GetDataItemByName("valueType").getData();
        }
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(float value) {
        setValue(value, false);
    }

    /**
     * Example: with value 3, setValue(5) adds 2 to the delta, and a later setValue(4) subtracts 1,
     * leaving 1; with initialize the delta is untouched.
     */
    public void setValue(float value, boolean initialize) {
        if(!initialize) googleGSDeltaValue += value - this.value;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setGoogleGSDeltaValue(float googleGSDeltaValue) {
        this.googleGSDeltaValue = googleGSDeltaValue;
    }

    public float getGoogleGSDeltaValue() {
        return googleGSDeltaValue;
    }

    public float getRequiredValue() {
        return requiredValue;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSingleGame() {
        return singleGame;
    }

    /**
     * Events reach the achievement only while it is incomplete and the active level matches.
     */
    public boolean isEventListening() {
        return !isComplete() && isRequiredLevel();
    }

    protected boolean isRequiredLevel() {
        // Returns false when no level is active, even when requiredLevel is -1.
        return (game.getActiveLevel() != null && (game.getActiveLevel().getId() == requiredLevel || requiredLevel == -1));
    }

    public void setComplete(boolean complete) {
        setComplete(complete, true);
    }

    /**
     * Notification fires only on a false-to-true change with showOverlay set; restoring from
     * storage passes false so no overlay appears.
     */
    public void setComplete(boolean complete, boolean showOverlay) {
        if(!this.complete && complete && showOverlay) {
            game.getGameState().getAchievementsManager().completedAchievement(this);
        }
        this.complete = complete;
    }

    /**
     * Achievements that are not single-game keep their value across levels.
     */
    public void reset() {
        if(isSingleGame()) {
            value = 0;
        }
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getGamecenterId() {
        return gamecenterId;
    }

    public void setSocialMediaSource(SocialMediaUserData.SocialMedia source) {
        socialMediaSource = source;
    }

    public SocialMediaUserData.SocialMedia getSocialMediaSource() {
        return socialMediaSource;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setGamecenterId(String gamecenterId) {
        this.gamecenterId = gamecenterId;
    }

    public String getAssetsFolder() {
        return assetsFolder;
    }

    /**
     * Event hooks below do nothing by default; subclasses override those they track.
     */
    public void startLevel() {

    }

    public void endLevel(float playerPosition) {

    }

    public void running(float playerPosition, boolean upperFloor) {

    }

    public void playing() {

    }

    public void enemyRunning(float enemyPosition, boolean upperFloor) {

    }

    public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {

    }

    public void gameObjectActivation(GameObject gameObject) {

    }

    public void specialEvent(int event) {

    }

    public void addCoins(int value) {

    }

    public String getValueType() {
        return valueType;
    }
}
