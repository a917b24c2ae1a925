/*
 * Shared base for a leaderboard and achievement service whose platform calls are left to
 * subclasses. It keeps sign-in listeners and a persisted set of posted achievement ids under its
 * own preferences key. startup reloads that set, and postAchievement uploads an achievement once
 * and records it. getLevel maps a leaderboard name back to its level descriptor.
 */
package com.ixratec.agentrun.social;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.SocialMediaManager.GetAchievementsCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetFriendsProgressCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetScoresCallback;
import com.ixratec.agentrun.social.SocialMediaManager.SignInListener;
import com.ixratec.agentrun.social.SocialMediaUserData.SocialMedia;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.ixratec.agentrun.social.facebook.ImageDownloader.ImageDownloadFinishedListener;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class GameCenterService {
    public static final String TAG = GameCenterService.class.getName();

    /**
     * Sign-in listeners; this class itself only adds and removes them.
     */
    protected List<SignInListener> signInListener = new ArrayList<SignInListener>();

    /**
     * Achievement ids already posted; startup replaces this set with the stored one.
     */
    private HashSet<Integer> postedAchievements = new HashSet<Integer>();
    private static final String POSTED_ACHIEVEMENTS_SETTING = "postedAchievementsGameCenter";

    public void startup() {
        // Reloads the posted achievement ids; with nothing stored, an empty set is used.
        Preferences prefsGame = Gdx.app.getPreferences("game-state");
        postedAchievements = ObjectSerializer.hashSetFromString(prefsGame.getString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(new HashSet<Integer>())));
    }

    protected abstract void uploadAchievement(Achievement achievement);

    public abstract void getAchievements(GetAchievementsCallback callback);

    public abstract void postScore(LevelDescriptor level, int score);

    public abstract void postAchievementUpdate(Achievement achievement);

    public abstract void getScores(GetScoresCallback callback);

    public final void postAchievement(Achievement achievement) {
        // Unlike the Facebook variant, this does not check sign-in. It needs a non-empty Google id
        // and an id not yet posted, and it marks the id posted right after uploadAchievement
        // returns.
        if (!(achievement.getGoogleId() == null || achievement.getGoogleId().equals("")) && !postedAchievements.contains(achievement.getId())) {
            uploadAchievement(achievement);
            uploadedAchievement(achievement);
        }
    }

    protected void uploadedAchievement(Achievement achievement) {
        // Each new id is saved and flushed at once, so the set survives restarts.
        postedAchievements.add(achievement.getId());
        Preferences prefsGame = Gdx.app.getPreferences("game-state");
        prefsGame.putString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(postedAchievements));
        prefsGame.flush();
    }

    /**
     * Linear search over the level list by leaderboard id. It returns the first match, or null
     * when none matches, so callers must handle null.
     */
    public static LevelDescriptor getLevel(StuntRun game, String leaderBoardName) {
        for (int i = 0; i < game.getGameState().getLevelManager().getLevels().size(); i++) {
            LevelDescriptor level = game.getGameState().getLevelManager().getLevels().get(i);
            if (level.getGameCenterLeaderboardLevelId().equals(leaderBoardName))
                return level;
        }

        return null;
    }

    public abstract void getLeaderboards();

    public void addSignInListener(SignInListener signInListener) {
        // A listener added while signed in is notified at once, reporting SocialMedia.GooglePlus,
        // and is kept for later results.
        if (isSignedIn())
            signInListener.signedIn(true, SocialMedia.GooglePlus);


        this.signInListener.add(signInListener);
    }

    public void removeSignInListener(SignInListener signInListener) {
        this.signInListener.remove(signInListener);
    }

    public abstract void resetAchievements();

    public abstract boolean isSignedIn();

    public abstract void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader downloader, ImageDownloadFinishedListener listener);

    public abstract void getFriendsProgress(GetFriendsProgressCallback callback);
}
