/*
 * Loads mission definitions and skill levels from bundled config files, keeps each mission's
 * completion count and progress value in the "game-state" preferences, and merges completion
 * counts with cloud save data. load fills the lists that the other methods read, and it either
 * restores the three active missions or picks new ones. Gameplay events pass only to active
 * missions that report they are listening, and completedMission reports progress to an overlay and
 * to the achievements manager. Collected stars, each mission's reward times its completion count,
 * decide the skill level; the lookup cycles through the configured levels and adds a preposition
 * to the title for each full pass.
 */
package com.ixratec.agentrun.missions;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.achievements.AchievementSpecialEvent;
import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.missions.missions.Mission;
import com.ixratec.agentrun.missions.missions.SkillLevel;
import com.ixratec.agentrun.overlay.MissionAchievementOverlay;
import com.ixratec.agentrun.util.ObjectSerializer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MissionsManager {
	public static final String TAG = MissionsManager.class.getName();
	public static final String MISSIONS_COMPLETED = "missions_completed";
	public static final String MISSIONS_VALUES = "missions_values";
	public static final String ACTIVATED_MISSION = "activated_mission";
	/**
	 * Every mission built from missions.conf, in file order; the activation, saving and star
	 * counting loops all walk this list.
	 */
	private List<Mission> missions;
	private List<SkillLevel> skillLevels;
	/**
	 * Missions chosen to receive gameplay events, at most NUMBER_OF_ACTIVE_MISSIONS; the same
	 * objects as in missions, not copies.
	 */
	private List<Mission> activeMissions;
	/**
	 * Title prefixes indexed by how many times the skill level lookup has wrapped around
	 * skillLevels; past the end, the last entry is reused.
	 */
	private List<String> skillLevelPrepositions;
	private final int NUMBER_OF_ACTIVE_MISSIONS = 3;
	private MissionAchievementOverlay missionOverlay;
	/**
	 * Keeps the config files from being parsed twice, because repeated loading would append
	 * duplicate missions and skill levels.
	 */
	private boolean isLoaded = false;
	private StuntRun game;

	public MissionsManager(StuntRun game) {
		activeMissions = new ArrayList<Mission>();
		skillLevelPrepositions = new ArrayList<String>();
		missions = new ArrayList<Mission>();
		skillLevels = new ArrayList<SkillLevel>();
		this.game = game;
	}

	/***
	 * Converts missions information to save data AKA byte array.
	 * Cloud storage takes byte arrays.
	 *
	 * @param completedMissions Each mission has a hash map of id and completion count. Each mission has a unique id.
	 * @return Returns mission information in byte array.
     */
	public static byte[] toBytes(HashMap<Integer, Integer> completedMissions) {
		// Uses the platform default charset, the same one fromBytes uses to decode, so the round
		// trip matches on one device.
		return toString(completedMissions).getBytes();
	}

	/***
	 * Converts missions information byte array to hash map
	 * @param missionsData byte array contains mission information
     * @return Because save data is encoded and you can't modify them as is. This method translates
	 * the save data back to hash map. Each item in hash map is a map between id and number of mission completion.
     */
	public static HashMap<Integer, Integer> fromBytes(byte[] missionsData) {
		return completionsFromString(new String(missionsData));
	}

	/**
	 * Returns an empty string if serialization throws, so callers always get a string to store.
	 */
	public static String toString(HashMap<?, ?> hashMap) {
		String retData = "";
		try {
			retData = ObjectSerializer.serialize(hashMap);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}
		return retData;
	}

	public static HashMap<Integer, Integer> completionsFromString(String missionsData) {
		HashMap<Integer, Integer> retData = new HashMap<Integer, Integer>();
		try {
			// If the stored string cannot be deserialized, the empty map made above is returned,
			// and the caller applies no stored counts.
			retData = (HashMap<Integer, Integer>)ObjectSerializer.deserialize(missionsData);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}
		return retData;
	}

	public static HashMap<Integer, Float> valuesFromString(String missionsData) {
		HashMap<Integer, Float> retData = new HashMap<Integer, Float>();
		try {
			retData = (HashMap<Integer, Float>)ObjectSerializer.deserialize(missionsData);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Could not save Cloud missions save! " + e.getMessage() + ", " + e.getCause());
		}
		return retData;
	}

	/**
	 * Can be called more than once: config parsing happens only the first time, while stored
	 * counts, values and active mission ids are applied again on each call.
	 */
	public void load() {
		if (!isLoaded) {
			loadMissions();
			loadSkillLevels();
			isLoaded = true;
		}
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// load the completed mission information
		HashMap<Integer, Integer> completedMissions = completionsFromString(prefs.getString(MISSIONS_COMPLETED,
			toString(new HashMap<Integer, Integer>())));
		for (Integer id : completedMissions.keySet()) {
			for (int i = 0; i < missions.size(); i++) {
				if (missions.get(i).getId() == id) {
					missions.get(i).setCompletionCount(completedMissions.get(id));
				}
			}
		}
		// load current mission information
		HashMap<Integer, Float> missionValues = valuesFromString(prefs.getString(MISSIONS_VALUES,
			toString(new HashMap<Integer, Float>())));
		for (Integer id : missionValues.keySet()) {
			for (int i = 0; i < missions.size(); i++) {
				if (missions.get(i).getId() == id) {
					missions.get(i).setValue(missionValues.get(id));
				}
			}
		}

		// Cleared so a repeated load does not add the restored missions a second time.
		activeMissions.clear();
		for (int i = 0; i < NUMBER_OF_ACTIVE_MISSIONS; i++) {
			int activeMissionID = prefs.getInteger(ACTIVATED_MISSION + i, -1);
			// One missing slot makes the whole set be picked again; activateMissions clears the
			// list, so any missions already restored from earlier slots are replaced. A stored id
			// that matches no loaded mission adds nothing for that slot.
			if (activeMissionID == -1) {
				activateMissions(null);
				break;
			} else {
				for (int j = 0; j < missions.size(); j++) {
					if (missions.get(j).getId() == activeMissionID) {
						activeMissions.add(missions.get(j));
					}
				}
			}
		}
	}

	private void loadMissions() {
		FileHandle file = Gdx.files.internal("missions.conf");
		InputStream is = new ByteArrayInputStream(file.readBytes());
		DataFile dataFile = new DataFile(is);
		if (dataFile.GetSectionsByType("Missions").size() > 0) {
			// Only the first "Missions" section is read; each "Mission" child names a class in the
			// missions.missions package through its "class" item.
			List<DataFileSection> missionsList = dataFile.GetSectionsByType("Missions").get(0).GetSectionsByType("Mission");
			for (int i = 0; i < missionsList.size(); i++) {
				DataFileSection missionDef = missionsList.get(i);
				if (missionDef.GetDataItemByName("class") != null) {
					Class<? extends Mission> missionClass = null;
					try {
						missionClass = (Class<? extends Mission>) Class.forName("com.ixratec.agentrun.missions.missions." +
							(String)missionDef.GetDataItemByName("class").getData());
					} catch (ClassNotFoundException e) {
						Gdx.app.error(TAG, "no class found defined in mission config file");
						e.printStackTrace();
						continue;
					}
					Constructor<?>[] ctors = missionClass.getDeclaredConstructors();
					Constructor ctor = null;
					// Looks for a declared constructor taking (StuntRun, DataFileSection), the
					// pair passed to newInstance below.
					for (int j = 0; j < ctors.length; j++) {
						ctor = ctors[j];
						if (ctor.getGenericParameterTypes().length == 2 &&
								ctor.getGenericParameterTypes()[0].equals(StuntRun.class) &&
								ctor.getGenericParameterTypes()[1].equals(DataFileSection.class)) {
							break;
						}
					}
					try {
						// setAccessible lets non-public constructors be called as well.
						ctor.setAccessible(true);
						Mission mission = (Mission)ctor.newInstance(new Object[] {game, missionDef});
						missions.add(mission);
					} catch (Exception e) {
						Gdx.app.error(TAG, "failed to create mission from mission config file");
					}
				} else {
					Gdx.app.error(TAG, "no class defined in mission config file");
				}
			}
		}
	}

	private void loadSkillLevels() {
		FileHandle file = Gdx.files.internal("skilllevels.conf");
		InputStream is = new ByteArrayInputStream(file.readBytes());
		DataFile dataFile = new DataFile(is);
		// Skill levels keep file order, which fixes the order used by the lookup; "Preposition"
		// entries supply the title prefixes indexed by wrap count.
		if (dataFile.GetSectionsByType("SkillLevels").size() > 0) {
			DataFileSection skillLevelsSection = dataFile.GetSectionsByType("SkillLevels").get(0);
			List<DataFileSection> skillLevelsList = skillLevelsSection.GetSectionsByType("SkillLevel");
			for (int i = 0; i < skillLevelsList.size(); i++) {
				DataFileSection skillLevelDef = skillLevelsList.get(i);
				skillLevels.add(new SkillLevel(skillLevelDef, game));
			}
			List<DataFileSection> skillPrepositionsList = skillLevelsSection.GetSectionsByType("Preposition");
			for (int i = 0; i < skillPrepositionsList.size(); i++) {
				DataFileSection skillPrepositionDesc = skillPrepositionsList.get(i);
				skillLevelPrepositions.add(skillPrepositionDesc.GetDataItemByName("title")
					.getData().toString());
			}
		}
	}

	/**
	 * Stores completion counts and progress values only; active mission ids are written by
	 * activateMissions.
	 */
	public void save() {
		Preferences prefs = Gdx.app.getPreferences("game-state");
		prefs.putString(MISSIONS_COMPLETED, toString(completionToHashMap()));
		prefs.putString(MISSIONS_VALUES, toString(valuesToHashMap()));
		prefs.flush();
	}

	private HashMap<Integer, Integer> completionToHashMap() {
		HashMap<Integer, Integer> completedMissions = new HashMap<Integer, Integer>();
		for (int i = 0; i < missions.size(); i++) {
			completedMissions.put(missions.get(i).getId(), missions.get(i).getCompletionCount());
		}
		return completedMissions;
	}

	private HashMap<Integer, Float> valuesToHashMap() {
		HashMap<Integer, Float> missionValues = new HashMap<Integer, Float>();
		for (int i = 0; i < missions.size(); i++) {
			missionValues.put(missions.get(i).getId(), missions.get(i).getValue());
		}
		return missionValues;
	}

	/**
	 * Merges per id by keeping the higher completion count, so cloud data never lowers local
	 * progress; ids with no loaded mission are ignored. Afterwards it saves and picks a new set of
	 * active missions.
	 */
	public void cloudLoad(byte[] data) {
		HashMap<Integer, Integer> completedMissions = fromBytes(data);
		for (Integer id : completedMissions.keySet()) {
			for (int i = 0; i < missions.size(); i++) {
				if (missions.get(i).getId() == id) {
					// take the best of values
					missions.get(i).setCompletionCount(Math.max(missions.get(i).getCompletionCount(), completedMissions.get(id)));
				}
			}
		}
		save();
		activateMissions(null);
	}

	public byte[] cloudSave() {
		return toBytes(completionToHashMap());
	}

	/**
	 * Merges the server completion counts into the in-memory missions, keeping the higher count
	 * per id, saves, and returns the merged counts as bytes.
	 */
	public byte[] solveConflict(String ver, byte[] localData, byte[] serverData) {
		HashMap<Integer, Integer> serverMissions = fromBytes(serverData);
		for (Integer id : serverMissions.keySet()) {
			for (int i = 0; i < missions.size(); i++) {
				if (missions.get(i).getId() == id) {
					// take the best of values
					missions.get(i).setCompletionCount(Math.max(missions.get(i).getCompletionCount(), serverMissions.get(id)));
				}
			}
		}
		save();
		return toBytes(completionToHashMap());
	}

	/**
	 * Missions that are complete or last a single game are reset and saved before the list is
	 * cleared, so their finished state does not carry over.
	 */
	public void activateMissions(List<Mission> avoidMissions) {
		// reset the current missions that are complete or only last a single game
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isComplete() || activeMissions.get(i).isSingleGame()) {
				activeMissions.get(i).reset();
			}
		}
		save();
		activeMissions.clear();
		if (avoidMissions == null) {
			avoidMissions = new ArrayList<Mission>();
		}
		for (int i = 0; i < missions.size(); i++) {
			Mission mission = missions.get(i);
			if (avoidMissions.contains(mission)) {
				// we avoid this mission
				continue;
			}
			int completionCount = mission.getCompletionCount();
			// The first three missions not avoided fill the slots; after that a candidate replaces
			// the active mission with the highest completion count if its own count is lower.
			// Example: active counts [2, 0, 1] and a candidate with count 1 gives max 2 at index
			// 0, so the set becomes [1, 0, 1]. This favors less-completed missions.
			if (activeMissions.size() < NUMBER_OF_ACTIVE_MISSIONS) {
				mission.setComplete(false);
				activeMissions.add(mission);
			} else {
				// Starting at 0 means active missions that were never completed are never
				// replaced, and on a tie the first highest one is kept.
				int maxCompletionCount = 0;
				int maxIndex = 0;
				for (int j = 0; j < activeMissions.size(); j++) {
					if (activeMissions.get(j).getCompletionCount() > maxCompletionCount) {
						maxIndex = j;
						maxCompletionCount = activeMissions.get(j).getCompletionCount();
					}
				}
				if (completionCount < maxCompletionCount) {
					mission.setComplete(false);
					activeMissions.set(maxIndex, mission);
				}
			}
		}
		Preferences prefs = Gdx.app.getPreferences("game-state");
		// Active ids go to keys ACTIVATED_MISSION + slot, the keys load reads back.
		for (int i = 0; i < activeMissions.size(); i++) {
			prefs.putInteger(ACTIVATED_MISSION + i, activeMissions.get(i).getId());
		}
		prefs.flush();
	}

	public List<Mission> getActiveMissions() {
		return activeMissions;
	}

	public void setMissionOverlay(MissionAchievementOverlay missionOverlay) {
		this.missionOverlay = missionOverlay;
	}

	public MissionAchievementOverlay getMissionOverlay() {
		return missionOverlay;
	}

	public int getCollectedStars() {
		int collectedCount = 0;
		for (int i = 0; i < missions.size(); i++) {
			int completionCount = missions.get(i).getCompletionCount();
			// Each completion of a mission counts its full reward again.
			collectedCount += missions.get(i).getReward() * completionCount;
		}
		return collectedCount;
	}

	public SkillLevel getSkillLevel() {
		return getSkillLevel(0);
	}

	/**
	 * Returns the skill level as an index of the skill levels list, not as a level number.
	 */
	private int getSkillLevelIndex(int collectedStars) {
		int skillLevelLookup = 0;
		// Starts with the requirement of index 1, since index 0 is the level held with no stars;
		// the modulo keeps indexes in range when the list wraps.
		int starsToGo = skillLevels.get(1 % skillLevels.size()).getRequiredValue();
		// Subtracts each level's requirement in turn until the remaining stars fall short. Example
		// with requirements [5, 10, 20] and 35 stars: 35-10=25 at index 1, 25-20=5 at index 2,
		// 5-5=0 at index 3, then 0 is less than 10, so 3 is returned.
		while (collectedStars >= starsToGo) {
			collectedStars -= starsToGo;
			skillLevelLookup++;
			starsToGo = skillLevels.get((skillLevelLookup + 1) % skillLevels.size()).getRequiredValue();
		}
		return skillLevelLookup;
	}

	public SkillLevel getSkillLevel(int starsToSubtract) {
		int collectedCount = getCollectedStars() - starsToSubtract;
		int skillLevelIndex = getSkillLevelIndex(collectedCount);
		// Integer division gives the number of full passes through the list. With the example
		// index 3 and three levels, the counter is 1, the level number is 3-1=2, and the base data
		// comes from skillLevels[0].
		int prepositionCounter = MathUtils.floor(skillLevelIndex / skillLevels.size());
		int skillLevel = skillLevelIndex - prepositionCounter;
		String preposition = skillLevelPrepositions.get(Math.min(prepositionCounter, skillLevelPrepositions.size() - 1));
		// A copy is made so that setting the level and prefixing the title do not change the
		// shared configured entry.
		SkillLevel returnValue = new SkillLevel(skillLevels.get(skillLevelIndex % skillLevels.size()));
		returnValue.setLevel(skillLevel);
		returnValue.setTitle(preposition + returnValue.getTitle());
		return returnValue;
	}

	public SkillLevel getNextSkillLevel() {
		return getNextSkillLevel(0);
	}

	public SkillLevel getNextSkillLevel(int starsToSubtract) {
		int collectedCount = getCollectedStars() - starsToSubtract;
		// One index past the current level, with the same wrap and preposition rules as
		// getSkillLevel.
		int skillLevelIndex = getSkillLevelIndex(collectedCount) + 1;
		int prepositionCounter = MathUtils.floor(skillLevelIndex / skillLevels.size());
		int skillLevel = skillLevelIndex - prepositionCounter;
		String preposition = skillLevelPrepositions.get(Math.min(prepositionCounter, skillLevelPrepositions.size() - 1));
		SkillLevel returnValue = new SkillLevel(skillLevels.get(skillLevelIndex % skillLevels.size()));
		returnValue.setLevel(skillLevel);
		returnValue.setTitle(preposition + returnValue.getTitle());
		return returnValue;
	}

	public int getCollectedStarsForNextSkillLevel() {
		return getCollectedStarsForNextSkillLevel(0);
	}

	/**
	 * Runs the same subtraction loop as getSkillLevelIndex but returns the stars left over within
	 * the current level; with the example above it returns 0.
	 */
	public int getCollectedStarsForNextSkillLevel(int starsToSubtract) {
		int collectedCount = getCollectedStars() - starsToSubtract;
		int skillLevelLookup = 0;
		int starsToGo = skillLevels.get(1 % skillLevels.size()).getRequiredValue();
		while (collectedCount >= starsToGo) {
			collectedCount -= starsToGo;
			skillLevelLookup++;
			starsToGo = skillLevels.get((skillLevelLookup + 1) % skillLevels.size()).getRequiredValue();
		}
		return collectedCount;
	}

	public int getRequiredStarsForNextSkillLevel() {
		return getRequiredStarsForNextSkillLevel(0);
	}

	public int getRequiredStarsForNextSkillLevel(int starsToSubtract) {
		// The requirement of the next level, which is the total that the leftover stars are
		// counted towards.
		return getNextSkillLevel(starsToSubtract).getRequiredValue();
	}

	public void completedMission(Mission mission) {
		if (getMissionOverlay() != null) {
			getMissionOverlay().showMissionComplete(mission);
		}
		// check if user completed all missions
		boolean completedAllMission = true;
		// A mission counts as done once its completion count is above zero; one mission never
		// completed blocks the achievement.
		for (int i = 0; i < missions.size(); i++) {
			if (missions.get(i).getCompletionCount() == 0) {
				// not yet completed this mission
				completedAllMission = false;
			}
		}
		if (completedAllMission) {
			// Fires on every completion once all missions are done, not only the first time.
			game.getGameState().getAchievementsManager().specialEvent(AchievementSpecialEvent.EVENT_FINISH_ALL_MISSIONS);
		}
	}

	// MISSION EVENTS ***********************************************

	public void startLevel() {
		// All active missions are reset before any is started, so startLevel sees fresh state even
		// for missions that are not listening.
		for (int i = 0; i < activeMissions.size(); i++) {
			activeMissions.get(i).reset();
		}
		for (int i = 0; i < activeMissions.size(); i++) {
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).startLevel();
			}
		}
	}

	public void endLevel(float playerPosition) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Gives the end position to listening missions so they can judge distance goals.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).endLevel(playerPosition);
			}
		}
	}

	public void running(float playerPosition, boolean upperFloor) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Called while the player runs; upperFloor tells which floor the player is on.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).running(playerPosition, upperFloor);
			}
		}
	}

	public void enemyRunning(float enemyPosition, boolean upperFloor) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Passes the enemy's position and floor on to listening missions.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).enemyRunning(enemyPosition, upperFloor);
			}
		}
	}

	public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// The collision reaction is passed on as is; each mission reads what it needs from it.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).playerCollision(playerCollisionReaction);
			}
		}
	}

	public void gameObjectActivation(GameObject gameObject) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Forwarded whenever a game object is activated, in activeMissions order.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).gameObjectActivation(gameObject);
			}
		}
	}

	public void enemySurvived(GameObject gameObject) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Tells listening missions that an enemy object survived.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).enemySurvived(gameObject);
			}
		}
	}

	public void specialEvent(int event) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// The event code is passed through unchanged.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).specialEvent(event);
			}
		}
	}

	public void yTravel(float playerYPosition, GameObject sender) {
		for (int i = 0; i < activeMissions.size(); i++) {
			// Passes the player's vertical position with the object that caused the move.
			if (activeMissions.get(i).isEventListening()) {
				activeMissions.get(i).yTravel(playerYPosition, sender);
			}
		}
	}
}
