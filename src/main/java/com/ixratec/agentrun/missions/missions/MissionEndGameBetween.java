/*
 * Counts levels that end with the player inside a configured position range, and completes after
 * requiredValue such endings.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;

public class MissionEndGameBetween extends Mission {

    protected int minEndPosition = 0;
    protected int maxEndPosition = 0;

    public MissionEndGameBetween(StuntRun game, DataFileSection mission) {
        super(game, mission);

        // A missing bound stays 0 and is logged; if both are missing, only an end position of
        // exactly 0 counts.
        if(mission.GetDataItemByName("minEndPosition") != null) {
            minEndPosition = (Integer) mission.GetDataItemByName("minEndPosition").getData();
        }
        else {
            Gdx.app.error(TAG, "no mission minEndPosition defined in mission config file");
        }
        if(mission.GetDataItemByName("maxEndPosition") != null) {
            maxEndPosition = (Integer) mission.GetDataItemByName("maxEndPosition").getData();
        }
        else {
            Gdx.app.error(TAG, "no mission maxEndPosition defined in mission config file");
        }
    }

	@Override
	public void endLevel(float playerPosition) {
		// Both bounds are inclusive. With a range of 100 to 200, an end at 200 counts and an end
		// at 200.5 does not.
		if(playerPosition >= minEndPosition &&
            playerPosition <= maxEndPosition) {
			value++;
			if(value >= requiredValue) {
				setComplete(true);
			}
		}
	}
}
