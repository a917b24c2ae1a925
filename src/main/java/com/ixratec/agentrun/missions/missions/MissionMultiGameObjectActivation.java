/*
 * Counts touches that activate a configured number of relevant game objects. Activations are
 * grouped by the gesture processor's touch id: a new id restarts the per-touch counter, and the
 * activation that brings the counter to the threshold adds one to value. Completion follows once
 * value reaches requiredValue.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class MissionMultiGameObjectActivation extends Mission {
    protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();
	/**
	 * Starts at -1, so the first relevant activation restarts the counter unless the touch id is
	 * also -1.
	 */
	protected int lastTouchId = -1;
	protected int activatedObjects = 0;
	protected int numberOfActivations;

	public MissionMultiGameObjectActivation(StuntRun game, DataFileSection mission) {
		super(game, mission);
		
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
        
        if(mission.GetDataItemByName("numberOfActivations") != null) {
        	numberOfActivations = (Integer) mission.GetDataItemByName("numberOfActivations").getData();
        }
        else {
            Gdx.app.error(TAG, "no mission numberOfActivations defined in mission config file");
        }
	}

	@Override
	public void gameObjectActivation(GameObject gameObject) {
		if(isRelevantGameObject(gameObject)) {
			// Example with numberOfActivations 3: touch id 7 activates A, B, C and D, and the
			// counter goes 1, 2, 3 (scores) and 4 (no score). Touch id 8 then restarts the counter
			// at 1.
			int actualTouchId = game.getActiveLevel().getGestureProcessor().getTouchId();
			// The counter is kept per touch only through this comparison, so two separate touches
			// that report the same id are counted as one.
			if(actualTouchId != lastTouchId) {
				activatedObjects = 0;
			}
			lastTouchId = actualTouchId;
			activatedObjects++;

			// Only the activation that reaches the threshold adds a point, so each touch adds at
			// most one. A missing config leaves the threshold 0, so the first relevant activation
			// of each touch scores.
			if (activatedObjects == Math.max(numberOfActivations, 1)) {
				setValue(getValue() + 1);
			}
			
			// This check runs on every relevant activation, even when no point was added.
			if(getValue() >= requiredValue) {
				setComplete(true);
			}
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
