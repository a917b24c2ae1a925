/*
 * Accumulates play time: every playing() call adds libGDX's raw frame delta, in seconds, to the
 * value. requiredValue is therefore a duration in seconds, and the achievement completes once that
 * duration is reached.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;

public class AchievementPlayTime extends Achievement
{
	public static final String TAG = AchievementPlayTime.class.getName();
	
	public AchievementPlayTime(StuntRun game, DataFileSection achievement) 
	{
		super(game, achievement);
	}
	
	@Override
	public void playing()
	{
		super.playing();
		
		setValue(getValue() + Gdx.graphics.getRawDeltaTime());
		
		// check if achievement is finished
		if(getValue() >= requiredValue)
		{
			setComplete(true);
		}
	}

}
