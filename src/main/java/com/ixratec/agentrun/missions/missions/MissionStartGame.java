/*
 * Counts level starts, and completes once requiredValue starts have been counted.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;

public class MissionStartGame extends Mission {

    public MissionStartGame(StuntRun game, DataFileSection mission) {
        super(game, mission);
    }

    public void startLevel(){
		super.startLevel();
		value++;
		if(value >= requiredValue) {
			setComplete(true);
		}
	}

    /**
     * Same as the base check, but without the isInGame condition.
     */
    public boolean isEventListening() {

        return (!game.getActiveLevel().getPlayController().isBoostActivated()
                && !isComplete()
                && this.isRequiredLevel()
                && !game.getActiveLevel().getPlayController().isBlastActive()
        );
    }
}
