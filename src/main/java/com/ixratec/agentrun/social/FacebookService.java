/*
 * Shared base for a Facebook integration: platform subclasses supply sign-in, uploads and queries,
 * while this class keeps sign-in listeners, the friend list, the fan flag and the set of posted
 * achievement ids. startup should run before posting so the fan flag and posted ids are reloaded
 * from the game-state preferences. Each change to them is written back and flushed at once.
 * postScore turns a level result into a distance summed over the level list. resume reports the
 * return from the fan page that showFanPage opened.
 */
package com.ixratec.agentrun.social;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.gameobjects.player.gadgets.Gadget;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.social.SocialMediaManager.GetAchievementsCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetFriendsProgressCallback;
import com.ixratec.agentrun.social.SocialMediaManager.GetScoresCallback;
import com.ixratec.agentrun.social.SocialMediaManager.SignInListener;
import com.ixratec.agentrun.social.SocialMediaUserData.SocialMedia;
import com.ixratec.agentrun.social.facebook.AchievementsDownloadListener;
import com.ixratec.agentrun.social.facebook.FriendsDownloadListener;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.ixratec.agentrun.social.facebook.ImageDownloader.ImageDownloadFinishedListener;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class FacebookService implements AchievementsDownloadListener {
    public interface QueryLikeStatusCallback {
        public void gotLikeStatus(boolean liked);
    }

    public interface FacebookDialogListener {
        public void sent();
        public void canceled();
        public void error();
    }

    public interface BackFromFanPageCallback {
        public void backFromFanPage();
    }

    public static final String FACEBOOK_FAN_SETTING = "facebookFanSetting";
    private static final String POSTED_ACHIEVEMENTS_SETTING = "postedAchievementsFacebook";

    public static final String TAG = FacebookService.class.getName();

    protected StuntRun game;
    protected ArrayList<SocialMediaUserData> friends = new ArrayList<SocialMediaUserData>();
    protected AchievementsDownloadListener achivementsListener = null;

    protected SocialMediaUserData me = null;
    /**
     * Notified by onSignInFinished on every sign-in result. A listener added while already signed
     * in is told at once and still kept for later results.
     */
    protected List<SignInListener> signInListener = new ArrayList<SignInListener>();

    protected boolean fan = false;

    /**
     * Ids of achievements already posted, persisted so that postAchievement skips them in later
     * runs too.
     */
    private HashSet<Integer> postedAchievements = new HashSet<Integer>();

    public final int LIKE_REWARD = 2000;

    protected BackFromFanPageCallback backFromFanPageCallback;
    protected boolean showingFanPage = false;

    public FacebookService(StuntRun game) {
        this.game = game;
    }

    public void addSignInListener(SignInListener signInListener) {
        if (isSignedIn())
            signInListener.signedIn(true, SocialMedia.Facebook);

        this.signInListener.add(signInListener);
    }

    public void removeSignInListener(SignInListener signInListener) {
        this.signInListener.remove(signInListener);
    }

    public void startup() {
        Preferences prefsGame = Gdx.app.getPreferences("game-state");
        fan = prefsGame.getBoolean(FACEBOOK_FAN_SETTING, false);
        // The default is the serialized empty set, so a missing setting yields no posted ids.
        postedAchievements = ObjectSerializer.hashSetFromString(prefsGame.getString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(new HashSet<Integer>())));
    }

    public abstract void sendPart(Gadget gadget, SocialMediaUserData user, FacebookDialogListener callback);

    public abstract void inviteFriends();

    protected abstract void uploadAchievement(Achievement achievement);

    public abstract void getAchievements(final GetAchievementsCallback callback);

    public abstract void getPlayingFriends(final FriendsDownloadListener listener);

    public abstract void getScores(final GetScoresCallback callback);

    public abstract void postScoreToFB(int score);

    public abstract void getFriendsProgress(GetFriendsProgressCallback callback);

    public abstract void signIn();

    public abstract void signOut();

    public abstract boolean isSignedIn();

    public abstract void queryLikeStatus(final QueryLikeStatusCallback queryLikeStatusCallback);

    public final void postAchievement(Achievement achievement) {
        // Posts only when signed in, when the achievement has a non-empty Facebook id and when its
        // id has not been posted before. The id is recorded as posted right after
        // uploadAchievement returns.
        if (isSignedIn() && !(achievement.getFacebookId() == null || achievement.getFacebookId().equals("")) && !postedAchievements.contains(achievement.getId())) {
            uploadAchievement(achievement);
            uploadedAchievement(achievement);
        }
    }

    protected void uploadedAchievement(Achievement achievement) {
        postedAchievements.add(achievement.getId());
        Preferences prefsGame = Gdx.app.getPreferences("game-state");
        prefsGame.putString(POSTED_ACHIEVEMENTS_SETTING, ObjectSerializer.toString(postedAchievements));
        prefsGame.flush();
    }

    public void asyncDownloadTexture(SocialMediaUserData user, ImageDownloader downloader, ImageDownloadFinishedListener listener) {
        downloader.asyncDownloadTextureFromWeb(user, listener);
    }

    public void postScore(LevelDescriptor level, int score) {
        // Nothing is posted while signed out.
        if (isSignedIn()) {
            int finishedDistance = 0;

            // Sums the lengths of all levels listed before the given one, matching by id. If no
            // level matches, every length is summed.
            for (int i = 0; i < game.getGameState().getLevelManager().getLevels().size(); i++) {
                LevelDescriptor desc = game.getGameState().getLevelManager().getLevels().get(i);

                if (desc.getId() == level.getId())
                    break;

                finishedDistance += desc.getLength();
            }

            // The score counts for at most the level's length. For example, earlier levels of
            // lengths 1000 and 1500, a level length of 2000 and a score of 2500 give 2500 + 2000 =
            // 4500.
            int postScore = finishedDistance + Math.min(level.getLength(), score);

            // Only raises the stored score. It posts when the user data exists, its score is
            // non-negative and the new total is higher.
            if (me != null && me.toScore(game) >= 0 && postScore > me.toScore(game)) {
                me.setScore(game, postScore);
                postScoreToFB(me.toScore(game));
            }
        }
    }

    public void onSignInFinished(boolean success) {
        for (int i = 0; i < signInListener.size(); i++) {
            signInListener.get(i).signedIn(success, SocialMedia.Facebook);
        }
    }

    public void achivementsDownloadFinished(ArrayList<SocialMediaUserData> users) {
        // Replaces the friend list with the downloaded users before forwarding them to the
        // optional listener.
        friends = users;

        if (achivementsListener != null) {
            achivementsListener.achivementsDownloadFinished(users);
        }
    }

    public ArrayList<SocialMediaUserData> getFriends() {
        return friends;
    }

    public void setAchivementsListener(AchievementsDownloadListener listener) {
        this.achivementsListener = listener;
    }

    public void setFan(boolean fan) {
        this.fan = fan;

        Preferences prefsGame = Gdx.app.getPreferences("game-state");
        prefsGame.putBoolean(FACEBOOK_FAN_SETTING, fan);
        prefsGame.flush();
    }

    public boolean isFan() {
        return fan;
    }

    /**
     * Marks the fan page as open and stores the callback so that the next resume call can run it.
     */
    public void showFanPage(BackFromFanPageCallback callback) {
        showingFanPage = true;
        backFromFanPageCallback = callback;
        Gdx.net.openURI("http://www.facebook.com/examplefanpage");
    }

    public void resume() {
        // Only the first resume after showFanPage fires the callback, because the flag is cleared
        // before the call.
        if(showingFanPage) {
            showingFanPage = false;

            if(backFromFanPageCallback != null)
                backFromFanPageCallback.backFromFanPage();
        }
    }
}
