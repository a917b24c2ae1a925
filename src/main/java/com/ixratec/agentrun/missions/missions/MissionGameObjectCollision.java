/*
 * Counts player collisions whose sender matches a configured class list and, optionally, one
 * configured collision reaction. The constructor resolves the class names and the reaction name by
 * reflection. playerCollision then applies both filters and adds one per matching collision until
 * requiredValue is reached.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class MissionGameObjectCollision extends Mission {
	
	/**
	 * Shadows the base TAG, so logs written from this class carry its own name.
	 */
	public static final String TAG = MissionGameObjectCollision.class.getName();

	protected PlayerCollisionReaction playerCollisionReaction = null;
    protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();
    
	public MissionGameObjectCollision(StuntRun game, DataFileSection mission) {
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
		// The reaction is named after a static int field of PlayerCollisionReaction and read with
		// getDeclaredField(...).getInt(null). The string "null" or a missing key leaves the filter
		// unset.
		if(mission.GetDataItemByName("playerCollisionReaction") != null) {
			if(!((String)mission.GetDataItemByName("playerCollisionReaction").getData()).equals("null")) {
				// This object serves only to hold the configured reaction code for comparison, so
				// it is built with a null sender.
				playerCollisionReaction = new PlayerCollisionReaction(null);
				try {
		            playerCollisionReaction.setReaction(PlayerCollisionReaction.class.getDeclaredField((String) mission.GetDataItemByName("playerCollisionReaction").getData()).getInt(null));
		        } catch (Exception e) {
					Gdx.app.error(TAG, "playerCollisionReaction not found in mission config file: (mission id = " + id + ")");
		        }
			}
		}
		else {
			Gdx.app.error(TAG, "no mission playerCollisionReaction defined in mission config file");
		}
		
	}

	@Override
	public void playerCollision(PlayerCollisionReaction playerCollisionReaction) {
		super.playerCollision(playerCollisionReaction);

		// Class is checked before reaction, so this.playerCollisionReaction is dereferenced only
		// for relevant senders; a null value matches any reaction.
		if(isRelevantGameObject(playerCollisionReaction.getSender()) && (this.playerCollisionReaction == null || playerCollisionReaction.getReaction() == this.playerCollisionReaction.getReaction())) {
			value++;
			if(value >= requiredValue) {
				setComplete(true);
			}
		}
			
	}

    /**
     * getClass is called on the sender, so every collision reaching this check needs a non-null
     * sender.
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
