/*
 * Accumulates the player's vertical travel as reported through yTravel. It can be limited to
 * upward steps, and to senders of configured classes. The last accepted y position is stored
 * between calls: the first accepted report after construction or reset only seeds it, and later
 * reports add the step from it. reset restores the sentinel as well as the base progress.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class MissionLiftDistance extends Mission {
	
	public static final String TAG = MissionLiftDistance.class.getName();

	protected boolean hasToBePositive = false;
    protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();
    
    /**
     * Float.MIN_VALUE is the smallest positive float, used here as the sign that no previous
     * position exists. A real y equal to it would also read as no previous sample.
     */
    protected float lastPlayerPosition = Float.MIN_VALUE;
    
	public MissionLiftDistance(StuntRun game, DataFileSection mission) {
		super(game, mission);
		
		if(mission.GetDataItemByName("hasToBePositive") != null) {
	            hasToBePositive = (Boolean) mission.GetDataItemByName("hasToBePositive").getData();
	    }
	    else {
	            Gdx.app.error(TAG, "no mission hasToBePositive defined in mission config file");
	    }
		
		if(mission.GetDataItemByName("gameObjectClasses") != null) {
            @SuppressWarnings("unchecked")
			List<String> gameObjectsList = (List<String>) mission.GetDataItemByName("gameObjectClasses").getData();
            for(int i = 0; i < gameObjectsList.size(); i++)
				try {
					gameObjectClasses.add((Class<? extends GameObject>) Class.forName("com.ixratec.agentrun.gameobjects." + gameObjectsList.get(i)));
				} catch (ClassNotFoundException e) {
					Gdx.app.error(TAG, "gameObjectClass not found in mission config file: (mission id = " + id + ")");
				}
        }
        else {
            Gdx.app.error(TAG, "no mission gameObjectClasses defined in mission config file");
        }
	}
	
	public void reset() {
		super.reset();
		
		lastPlayerPosition = Float.MIN_VALUE;
	}

	@Override
	public void yTravel(float playerYPosition, GameObject sender) {
		super.yTravel(playerYPosition, sender);
		
		// An empty class list accepts every sender. Non-matching senders leave lastPlayerPosition
		// untouched, so the next matching report measures from the last matching one.
		if(gameObjectClasses.size() <= 0 || isRelevantGameObject(sender)) {
			if(lastPlayerPosition != Float.MIN_VALUE) {
				// With hasToBePositive set, going from 2.0 to 5.0 adds 3, while going from 5.0 to
				// 1.0 adds nothing but still moves the base to 1.0. Without the flag, the 5.0 to
				// 1.0 step adds 4.
				float distance = playerYPosition - lastPlayerPosition;
				if(hasToBePositive && distance > 0) {
					value += Math.abs(playerYPosition - lastPlayerPosition);
				}
				else if(!hasToBePositive) {
					value += Math.abs(playerYPosition - lastPlayerPosition);
				}
				
				// This check runs on every accepted report, including those that added nothing.
				if(value >= requiredValue) {
					setComplete(true);
				}
			}
			lastPlayerPosition = playerYPosition;
		}
	}

	private boolean isRelevantGameObject(GameObject gameObject) {
	    boolean result = false;
		for(int i = 0; i < gameObjectClasses.size(); i++) {
			if(gameObjectClasses.get(i).isAssignableFrom(gameObject.getClass())) {
	            result = true;
	        }
		}
	    return result;
	}
}
