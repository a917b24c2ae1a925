/*
 * Counts survived enemies whose class matches a configured list of game object class names, and
 * completes once the count reaches requiredValue. The names are resolved by reflection in the
 * constructor. Unresolvable names are logged and skipped, so the resolved list can be shorter than
 * the config list.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class MissionEnemySurvived extends Mission {

    protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();
    
	public MissionEnemySurvived(StuntRun game, DataFileSection mission) {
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
        
        // The value is not used, but the draw still advances the shared generator.
        game.getRandom().nextInt();
        
	}
	@Override
	public void enemySurvived(GameObject gameObject) {
		if(isRelevantGameObject(gameObject)) {
			// Each relevant survivor adds one. With requiredValue 2, the second matching survivor
			// completes the mission.
			setValue(getValue() + 1);
			if(getValue() >= requiredValue) {
				setComplete(true);
			}
		}
	}
	
    /**
     * isAssignableFrom also matches subclasses, so listing a base class counts all of its
     * subtypes. An empty list matches nothing. The loop keeps running after a match without
     * changing the result.
     */
    private boolean isRelevantGameObject(GameObject gameObject) {
        boolean result = false;
    	for(int i = 0; i < gameObjectClasses.size(); i++)
			if(gameObjectClasses.get(i).isAssignableFrom(gameObject.getClass())) {
                result = true;
            }
        return result;
    }
}
