/*
 * Tracks one mission's progress from a config section and advances it through game event hooks.
 * The constructor reads the id, the reward and a localized description, plus optional overrides
 * for the required value, required level and single-game mode. Subclasses override one of the
 * empty hook methods, add to value, and call setComplete(true) once value reaches requiredValue.
 * setComplete counts the completion, tells the missions manager and zeroes value only on a
 * false-to-true change with the overlay flag set. reset clears progress only for single-game
 * missions, so multi-game missions keep their value across restarts.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

public abstract class Mission {
    public static final String TAG = Mission.class.getName();

    protected final int id;
    protected final String description;
    protected final int reward;

    /**
     * Defaults to 1, so a single counted event completes the mission unless the config overrides
     * it.
     */
    protected float requiredValue = 1;
    protected boolean singleGame = true; //false means that game progress is kept, if restarted
    protected int requiredLevel = -1; //-1 means every level
    protected boolean complete = false;
    protected float value = 0;
    protected int level = -1;
    
    protected int completionCount = 0;

    protected StuntRun game;
    
    /**
     * A missing id or reward falls back to 0 and is logged, and a missing name leaves an empty
     * description. The casts expect the parser to deliver Integer, String, Float and Boolean; any
     * other type throws ClassCastException.
     */
    public Mission(StuntRun game, DataFileSection mission) {
    	this.game = game;
		if(mission.GetDataItemByName("id") != null) {
			this.id = (Integer) mission.GetDataItemByName("id").getData();
		}
    	else {
    		this.id = 0;
    		Gdx.app.error(TAG, "no mission id defined in mission config file");
    	}
    	if(mission.GetDataItemByName("reward") != null) {
			this.reward = (Integer) mission.GetDataItemByName("reward").getData();
    	}
    	else {
    		this.reward = 0;
    		Gdx.app.error(TAG, "no mission reward defined in mission config file");
    	}
    	
    	if(mission.GetDataItemByName("name") != null) {
    		String nameTag = (String) mission.GetDataItemByName("name").getData();
			this.description = game.getLanguagesManager().getString(nameTag);
    	}
    	else {
    		this.description = "";
    		Gdx.app.error(TAG, "no achievement nameTag defined in achievement config file");
    	}
    	if(mission.GetDataItemByName("requiredValue") != null) {
            requiredValue = (Float) mission.GetDataItemByName("requiredValue").getData();
    	}
    	if(mission.GetDataItemByName("requiredLevel") != null) {
          requiredLevel = (Integer) mission.GetDataItemByName("requiredLevel").getData();
    	}
    	if(mission.GetDataItemByName("singleGame") != null) {
            singleGame = (Boolean) mission.GetDataItemByName("singleGame").getData();
    	}
    }

	public int getId() {
		return id;
	}
	public String getDescription() {
		return description;
	}
	
	public void setCompletionCount(int completionCount) {
		this.completionCount = completionCount;
	}
	public int getReward() {
		return reward;
	}
	public int getCompletionCount() {
		return completionCount;
	}

	public void setValue(float value) {
		this.value = value;
	}
	public float getValue() {
		return value;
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
     * True only while in game, with no boost or blast active, not yet complete and on the required
     * level. It reads the active level's play controller directly, so an active level must exist
     * when this is called.
     */
    public boolean isEventListening() {
    	return (!game.getActiveLevel().getPlayController().isBoostActivated()
    			&& !isComplete()
    			&& this.isRequiredLevel()
    			&& !game.getActiveLevel().getPlayController().isBlastActive()
                && game.getActiveLevel().getPlayController().isInGame()
        );
    }
    
    protected boolean isRequiredLevel() {
    	// With requiredLevel -1, any level matches; with requiredLevel 3, only the level whose id
    	// is 3 matches. A null active level gives false.
    	return game.getActiveLevel()!=null && (game.getActiveLevel().getId() == requiredLevel || requiredLevel == -1);
    }

    public void setComplete(boolean complete) {
    	setComplete(complete, true);
    }
    /**
     * With showOverlay false, the flag is set without counting, notifying or zeroing value.
     * Calling again with true while already complete only rewrites the flag.
     */
    public void setComplete(boolean complete, boolean showOverlay) {
    	if(!this.complete && complete && showOverlay) {
    		//Mission completed just now
    		completionCount++;
            game.getGameState().getMissionsManager().completedMission(this);
            // The manager is called before this reset, so during that call value still holds the
            // reached amount.
            value = 0;
    	}
    	this.complete = complete;
    }
    
    //reset (mission) if game was restarted
    public void reset() { 
    	// Passing false never enters the completion branch, so a reset neither counts nor
    	// notifies.
    	if(isSingleGame()) {
    		value = 0;
    		setComplete(false);
    	}
    }

    /**
     * Each hook is a no-op here; a subclass overrides only the hooks it tracks.
     */
    public void startLevel(){}
    public void endLevel(float playerPosition){}
    public void running(float playerPosition, boolean upperFloor){}
    public void enemyRunning(float enemyPosition, boolean upperFloor){}
    public void playerCollision(PlayerCollisionReaction playerCollisionReaction){}
    public void gameObjectActivation(GameObject gameObject){}
    public void enemySurvived(GameObject gameObject){}
    public void specialEvent(int event){}
    public void yTravel(float playerYPosition, GameObject sender){}
}
