/*
 * Accumulates forward running distance from the running hook, in one of two modes set by config.
 * With enemiesHaveToBeOnOtherFloor, distance counts only at a top-floor position while the player
 * and an enemy are on opposite sides of y = -1, and progress is zeroed whenever that fails.
 * Otherwise, distance counts when the optional gadget animation matches and the optional
 * upper-floor requirement holds. lastPlayerPosition holds the previous x between calls, and reset
 * sets it to the Float.MIN_VALUE sentinel.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.badlogic.gdx.Gdx;

public class MissionRunningDistance extends Mission {
	
	public static final String TAG = MissionRunningDistance.class.getName();
	
	protected boolean requiresUpperFloor = false;
	protected boolean enemiesHaveToBeOnOtherFloor = false;
	/**
	 * "none" disables the animation check; any other string must equal the player's active
	 * animation exactly.
	 */
	protected String requiredGadgetAnimation = "none";
	protected final String NO_ANIMATION = "none";

	protected float lastPlayerPosition = 0;
	
	public MissionRunningDistance(StuntRun game, DataFileSection mission) {
		super(game, mission);
		
		if(mission.GetDataItemByName("requiresUpperFloor") != null) {
            requiresUpperFloor = (Boolean) mission.GetDataItemByName("requiresUpperFloor").getData();
        }
        else {
            Gdx.app.error(TAG, "no mission requiresUpperFloor defined in mission config file");
        }
		
		if(mission.GetDataItemByName("enemiesHaveToBeOnOtherFloor") != null) {
            enemiesHaveToBeOnOtherFloor = (Boolean) mission.GetDataItemByName("enemiesHaveToBeOnOtherFloor").getData();
        }
        else {
            Gdx.app.error(TAG, "no mission enemiesHaveToBeOnOtherFloor defined in mission config file");
        }

		if(mission.GetDataItemByName("requiredGadgetAnimation") != null) {
            requiredGadgetAnimation = (String) mission.GetDataItemByName("requiredGadgetAnimation").getData();
        }

	}
	
	public void reset() {
		super.reset();
		
		lastPlayerPosition = Float.MIN_VALUE;
	}

	public void running(float playerPosition, boolean upperFloor) {
		super.running(playerPosition, upperFloor);
		
		// With no previous sample, the whole position, with negatives clamped to 0, is added as
		// the first step.
		if(lastPlayerPosition != Float.MIN_VALUE) {

			if(enemiesHaveToBeOnOtherFloor) {
				boolean thereWasADifference = false;
				// The opposite-floor check happens only where the floor generator reports a top
				// floor. Anywhere else, thereWasADifference stays false and the progress is
				// zeroed.
				if (game.getActiveLevel().getPlayLayer().getActiveSectorGenerator().getFloorGenerator().isTopFloor(playerPosition)) {
					//is at top floor, check if enemies are at other floor -> is collected
					for(int i = 0; i < game.getActiveLevel().getEnemies().size(); i++) {
						// The cast assumes every enemy entry is a PlayerCollection; any other type
						// throws ClassCastException.
						com.ixratec.agentrun.gameobjects.player.Character enemy = ((PlayerCollection) game.getActiveLevel().getEnemies().get(i)).getCharacter();
						// y above -1 and y below -1 are treated as the two floors. The first enemy
						// found on the opposite side adds the step and breaks the loop, so each
						// call adds the step at most once.
						if (enemy.getPosition().y > -1 && game.getPlayer().getPosition().y < -1) {
							value += Math.max(playerPosition - lastPlayerPosition, 0);
							thereWasADifference = true;
							break;
						} else {
							if (enemy.getPosition().y < -1 && game.getPlayer().getPosition().y > -1) {
								value += Math.max(playerPosition - lastPlayerPosition, 0);
								thereWasADifference = true;
								break;
							}
						}
					}
				}
				if(thereWasADifference) {		
					if(value >= requiredValue) {
						setComplete(true);
					}
					// Returns early after the completion check and the position update, skipping
					// the shared tail below.
					lastPlayerPosition = playerPosition;
					return;
				}
				else {
					// Any call without an opposite-floor enemy discards all accumulated distance,
					// so the distance must be run without interruption.
					value = 0;
				}
			}
			else {
				boolean correctAnimation = true;
				if (!requiredGadgetAnimation.equals(NO_ANIMATION)) {
					correctAnimation = false;
					if (game.getPlayer().getActiveAnimation().equals(requiredGadgetAnimation))
						correctAnimation = true;
				}
				// If requiresUpperFloor is true and the player is not on the upper floor, nothing
				// is added for this step.
				if(correctAnimation && requiresUpperFloor && upperFloor) {
					// Backward steps are clamped: from 10 to 8 adds 0, and from 8 to 12 adds 4.
					value += Math.max(playerPosition - lastPlayerPosition, 0);
				}
				else if(correctAnimation && !requiresUpperFloor) {
					value += Math.max(playerPosition - lastPlayerPosition, 0);
				}
			}
			if(value >= requiredValue) {
				setComplete(true);
			}
		}
		else {
			value += Math.max(playerPosition, 0);
		}
		lastPlayerPosition = playerPosition;

			
	}

}
