/*
 * Counts activations of game objects whose class matches a configured list of class names, and
 * completes after requiredValue of them. The class list is resolved by reflection at construction,
 * and gameObjectActivation filters each activation against it.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class MissionGameObjectActivation extends Mission {
    protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();

	public MissionGameObjectActivation(StuntRun game, DataFileSection mission) {
		super(game, mission);
		
        // If the key is missing, the list stays empty, so no activation is ever relevant and this
        // mission cannot complete.
        if(mission.GetDataItemByName("gameObjectClasses") != null) {
            @SuppressWarnings("unchecked")
			List<String> gameObjectsList = (List<String>) mission.GetDataItemByName("gameObjectClasses").getData();
            for(int i = 0; i < gameObjectsList.size(); i++)
				try {
					// Unresolvable names are logged and dropped, while the remaining names still
					// take effect.
					gameObjectClasses.add((Class<? extends GameObject>) Class.forName("com.ixratec.agentrun.gameobjects." + gameObjectsList.get(i)));
				} catch (ClassNotFoundException e) {
					Gdx.app.error(TAG, "gameObjectClass not found in mission config file: (mission id = " + id + ")");
				}
        }
        else {
            Gdx.app.error(TAG, "no mission gameObjectClasses defined in mission config file");
        }
	}

	@Override
	public void gameObjectActivation(GameObject gameObject) {
		if(isRelevantGameObject(gameObject)) {
			// Each relevant activation adds one. With requiredValue 3, the third relevant
			// activation completes the mission.
			setValue(getValue() + 1);
			if(getValue() >= requiredValue) {
				setComplete(true);
			}
		}
	}
	
    /**
     * A listed base class also matches its subclasses, because isAssignableFrom is checked against
     * the runtime class.
     */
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
