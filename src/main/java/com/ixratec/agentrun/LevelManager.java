/*
 * Tracks the game's levels and the player's progress on them: the level list from levels.conf, the
 * last started level, the highest finished level id and the per-level highscores. load must run
 * first. It reads saved progress from the "game-state" preferences, builds the level list and id
 * map, and registers a Google Play sign-in listener whose fetched scores go through setScore.
 * Progress changes are written back to the same preferences at once. The highest finished id is
 * also exchanged as bytes with cloud save through cloudLoad, cloudSave and solveConflict.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.achievements.achievements.AchievementSpecialEvent;
import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.ixratec.agentrun.screens.GameScreen;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LevelManager {
	
	public static final String TAG = LevelManager.class.getName();
	
	/**
	 * These are keys within the "game-state" preferences; the highscore map is stored under its
	 * key as the string produced by toString.
	 */
	public static final String MAX_FINISHED_LEVEL_ID = "max_finished_level_id";
	public static final String LAST_STARTED_LEVEL_ID = "last_started_level_id";
	public static final String LEVEL_HIGHSCORES = "level_highscore";
	
	private List<LevelDescriptor> levels = new ArrayList<LevelDescriptor>();
	/**
	 * load fills this alongside levels. Lookups by id go through this map, while levels keeps
	 * config order for the unlock checks.
	 */
	private HashMap<Integer, LevelDescriptor> idToLevel = new HashMap<Integer, LevelDescriptor>();
	private int lastStartedLevelId = 0;
	/**
	 * -1 means no level is finished yet; isLevelUnlocked then leaves only the first listed level
	 * open.
	 */
	private int maxFinishedLevelId = -1;
	private StuntRun game;
	
	
	public LevelManager(StuntRun game){
		this.game = game;
	}
	
	/**
	 * Maps level id to best score. It is null until load runs, and load puts 0 for every
	 * configured level missing from it, so getHighscore and setScore rely on load having run.
	 */
	HashMap<Integer, Integer> highscores;
	
	
	public void load() {
		
		Preferences prefs = Gdx.app.getPreferences("game-state");
		lastStartedLevelId = prefs.getInteger(LAST_STARTED_LEVEL_ID, 0);
		maxFinishedLevelId = prefs.getInteger(MAX_FINISHED_LEVEL_ID, -1);
		// Saved highscores default to a serialized empty map, so a first launch parses to an empty
		// map instead of failing.
		highscores = highscoresFromString(prefs.getString(LEVEL_HIGHSCORES, toString(new HashMap<Integer, Integer>())));
		
		FileHandle file = Gdx.files.internal("levels.conf");
		InputStream is = new ByteArrayInputStream(file.readBytes());		
        DataFile configFile = new DataFile(is);
		// Only the first "Config" section is read. Its "levelFiles" item must hold the list of
		// level file names, in the order the levels are listed and unlocked.
		DataFileSection conf = configFile.GetSectionsByType("Config").get(0);
		@SuppressWarnings("unchecked")
		List<String> levelFiles = (List<String>)conf.GetDataItemByName("levelFiles").getData();
		
		for(String levelFile : levelFiles){
			LevelDescriptor level = new LevelDescriptor(levelFile);
			levels.add(level);
			idToLevel.put(level.getId(), level);
			
			//if new level
			if(highscores.get(level.getId()) == null){
				highscores.put(level.getId(), 0);
			}
		}	
		
		
		//try to get scores
		game.getSocialMediaManager().getGooglePlayService().addSignInListener(new SocialMediaManager.SignInListener() {
			@Override
			public void signedIn(boolean success,SocialMediaUserData.SocialMedia socialMedia){
				// Scores are fetched only after a successful sign-in. Each fetched score goes
				// through setScore, which posts it back and keeps the larger of the remote and
				// stored values.
				if(success){
					game.getSocialMediaManager().getGooglePlayService().getScores(new SocialMediaManager.GetScoresCallback() {
						@Override
						public void gotScores(HashMap<Integer, Integer> highscores,SocialMediaUserData.SocialMedia scoreSource) {
							Gdx.app.log(TAG, "Got highscores from: "+scoreSource);
							for(Integer id : highscores.keySet()){
								setScore(id, highscores.get(id));
								
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Pulls scores through the social media manager rather than from Google Play directly, and
	 * merges them the same way as the sign-in listener in load.
	 */
	public void syncHighScores(){
		game.getSocialMediaManager().getScores(new SocialMediaManager.GetScoresCallback() {
			@Override
			public void gotScores(HashMap<Integer, Integer> highscores,SocialMediaUserData.SocialMedia scoreSource) {
				Gdx.app.log(TAG, "Got highscores from: "+scoreSource);
				for(Integer id : highscores.keySet()){
					setScore(id, highscores.get(id));
				}
			}
		});
	}
	
	public List<LevelDescriptor> getLevels(){
		return levels;
	}
	
	/**
	 * Returns null for ids that are not in the configuration.
	 */
	public LevelDescriptor getLevelForId(int id){
		if(idToLevel.containsKey(id) == false){
			return null;
		}
		return idToLevel.get(id);
	}
	
	/**
	 * lastStartedLevelId must name a configured level, since switchToLevel reads the id from the
	 * descriptor it is given.
	 */
	public void startLastLevel(){
		switchToLevel(getLevelForId(lastStartedLevelId), true);
	}
	
	public int getLastStartedLevel(){
		return lastStartedLevelId;
	}
	
	public void switchToLevel(LevelDescriptor level) {
		switchToLevel(level, false);
	}
	
	/**
	 * level must be non-null. The id is stored and flushed before the screen change, so
	 * startLastLevel on a later launch reopens this level.
	 */
	public void switchToLevel(LevelDescriptor level, boolean startup) {
		Preferences prefs = Gdx.app.getPreferences("game-state");
		prefs.putInteger(LAST_STARTED_LEVEL_ID, level.getId());
		prefs.flush();
		lastStartedLevelId = level.getId();
		
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("levelDescriptor", level);
		// The startup path uses the seven-argument showScreen call, which adds one more false
		// argument; the other path passes six arguments.
		if(startup){
			game.getScreenManager().showScreen(GameScreen.class, true, parameters, false,
					false, true, true);
		}else{
			game.getScreenManager().showScreen(GameScreen.class, true, parameters, false, true, true);
		}
	}
	
	/**
	 * Returns true only when levelId exceeds the best finished id, and in that case the new best
	 * is persisted; finishing an earlier level returns false. Level id 3 also fires the
	 * finish-game achievement event on every call.
	 */
	public boolean finishedLevel(int levelId){
		boolean completedNewLevel = false;
		if(levelId == 3){
			game.getGameState().getAchievementsManager().specialEvent(AchievementSpecialEvent.EVENT_FINISH_GAME);
		}
		if(levelId > maxFinishedLevelId){
			maxFinishedLevelId = levelId;
			completedNewLevel = true;
			
			Preferences prefs = Gdx.app.getPreferences("game-state");
			prefs.putInteger(MAX_FINISHED_LEVEL_ID, maxFinishedLevelId);
			prefs.flush();
		}
		return completedNewLevel;
	}
	
	/**
	 * Compares ids, not list positions: with maxFinishedLevelId 2, ids 0 to 2 count as finished.
	 */
	public boolean isLevelFinished(int levelId){
		return levelId <= maxFinishedLevelId ? true : false ;
	}
	
	/**
	 * Works on positions in the configured list: a level is unlocked when its index is at most one
	 * past the index of the best finished level. Example: if the best finished id sits at index 2,
	 * indices 0 to 3 are unlocked; with nothing finished, only index 0 is.
	 */
	public boolean isLevelUnlocked(int levelId) {
		int indexLevel = 0;
		int maxLevel = 0;
		for(int i = 0;i < levels.size();i++){
			// An id that is not in the list leaves indexLevel at 0, so it counts as unlocked.
			if(levels.get(i).getId() == levelId){
				indexLevel = i;
				break;
			}
		}
		if(maxFinishedLevelId == -1){
			maxLevel = -1;
		} else {
			// If the best finished id is not in the list, maxLevel stays 0 and indices 0 and 1 are
			// unlocked.
			for(int i = 0;i < levels.size();i++){
				if(levels.get(i).getId() == maxFinishedLevelId){
					maxLevel = i;
					break;
				}
			}
		}
		
		return indexLevel <= maxLevel+1;
	}
	
	public int getMaxFinishedLevelId(){
		return maxFinishedLevelId;
	}
	
	/**
	 * Posts every score it is given, even a lower one, then stores the larger of the score and the
	 * saved best: a stored 120 with a score of 90 keeps 120. levelId must already have a
	 * highscores entry, which load creates for each configured level.
	 */
	public void setScore(int levelId, int score){
		game.getSocialMediaManager().postScore(idToLevel.get(levelId), score);
		highscores.put(levelId, Math.max(score, highscores.get(levelId)));
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// The whole map is reserialized and flushed on each call.
		prefs.putString(LEVEL_HIGHSCORES, toString(highscores));
		prefs.flush();
	}
	
	/**
	 * Unboxing requires levelId to have an entry in highscores.
	 */
	public int getHighscore(int levelId){
		return highscores.get(levelId);
	}

	/**
	 * Only raises progress: a cloud value below the current best is ignored, so cloud data cannot
	 * undo local progress.
	 */
	public void cloudLoad(byte[] data) {
		int newHighesLevel = ObjectSerializer.intFromBytes(data);
		if (newHighesLevel > maxFinishedLevelId) {
			maxFinishedLevelId = newHighesLevel;
			Preferences prefs = Gdx.app.getPreferences("game-state");
			prefs.putInteger(MAX_FINISHED_LEVEL_ID, maxFinishedLevelId);
			prefs.flush();
		}
	}

	public byte[] cloudSave() {
		return ObjectSerializer.intToBytes(maxFinishedLevelId);
	}

	/**
	 * ver and localData are not read; the server value is compared only with the in-memory best.
	 * Unlike cloudLoad, a larger server value is kept in memory without being written to
	 * preferences.
	 */
	public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
		int newHighesLevel = ObjectSerializer.intFromBytes(serverData);
		if (newHighesLevel > maxFinishedLevelId) {
			maxFinishedLevelId = newHighesLevel;
			return serverData;
		} else {
			return ObjectSerializer.intToBytes(maxFinishedLevelId);
		}
	}

    /**
     * Returns an empty string and logs the error when serialization throws.
     */
    public static String toString(HashMap<?, ?> hashMap){
		String retData = "";
		try {
			retData = ObjectSerializer.serialize(hashMap);
		} catch (Exception e) {
			Gdx.app.log(TAG, "Could not cloud save levels! "+e.getMessage()+", "+e.getCause());
		}   
        return retData;
    }

	/**
	 * Falls back to an empty map, and logs the error, when the string cannot be deserialized or
	 * does not hold a HashMap.
	 */
	public static HashMap<Integer, Integer> highscoresFromString(String highscoresData) {
		HashMap<Integer, Integer> retData = new HashMap<Integer, Integer>();
		try {
			@SuppressWarnings("unchecked")
			HashMap<Integer, Integer> highscores = (HashMap<Integer, Integer>) ObjectSerializer.deserialize(highscoresData);
        	retData =  highscores;
		} catch (Exception e) {
			Gdx.app.log(TAG, "Could not cloud save levels! "+e.getMessage()+", "+e.getCause());
		}   
        return retData;
    }
}
