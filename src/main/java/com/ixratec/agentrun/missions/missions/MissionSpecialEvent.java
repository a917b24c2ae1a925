/*
 * Counts occurrences of one configured special event code, and completes after requiredValue
 * occurrences.
 */
package com.ixratec.agentrun.missions.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;

public class MissionSpecialEvent extends Mission {
	
	/**
	 * The config names one of these constants, and the constructor resolves that name to its int
	 * value by reflection.
	 */
	public static final int TRIGGERED_BOOST = 0;
	public static final int TRIGGERED_REVIVE = 1;
	
	public static final int STARTED_LEVEL1 = 2;
	
	private int event;

	public MissionSpecialEvent(StuntRun game, DataFileSection mission) {
		super(game, mission);
		
		if(mission.GetDataItemByName("specialEvent") != null) {
			// The string "null" or a failed lookup leaves event at its default 0, which is the
			// value of TRIGGERED_BOOST.
			if(!mission.GetDataItemByName("specialEvent").getData().equals("null")) {
				try {
					event = MissionSpecialEvent.class.getDeclaredField((String) mission.GetDataItemByName("specialEvent").getData()).getInt(null);
		        } catch (Exception e) {
					Gdx.app.error(TAG, "specialEvent not found in mission config file: (mission id = " + id + ")");
		        }
			}
		}
		else {
			Gdx.app.error(TAG, "no mission specialEvent defined in achievement config file");
		}
	}

	@Override
	public void specialEvent(int event) {
		super.specialEvent(event);

		// Each matching event adds one. With requiredValue 2, the second occurrence completes the
		// mission.
		if(event == this.event) {
			setValue(getValue() + 1);
			if(getValue() >= requiredValue) {
				setComplete(true);
			}
		}
			
	}

}
