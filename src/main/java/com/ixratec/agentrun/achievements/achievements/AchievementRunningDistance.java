/*
 * Accumulates running distance from the successive player positions passed to running(). Each
 * step's difference is added to the value, and setComplete(true) is called once the total reaches
 * requiredValue.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;

public class AchievementRunningDistance extends Achievement
{
	public static final String TAG = AchievementRunningDistance.class.getName();

	/**
	 * When true, only steps reported with onUpperFloor count. The position is still recorded on
	 * other floors, so those steps are dropped rather than carried over.
	 */
	protected boolean requiresUpperFloor = false;
	/**
	 * Float.MIN_VALUE marks that no position has been seen yet, so the first call after
	 * construction or reset only records a position; positions 10 then 14 then add 4.
	 */
	protected float lastPlayerPosition = Float.MIN_VALUE;
	
	public AchievementRunningDistance(StuntRun game, DataFileSection achievement) 
	{
		super(game, achievement);
	}
	
	@Override
	public void reset()
	{
		super.reset();
		lastPlayerPosition = Float.MIN_VALUE;
	}

	@Override
	public void running(float playerPosition, boolean onUpperFloor)
	{
		super.running(playerPosition, onUpperFloor);
		
		if(lastPlayerPosition != Float.MIN_VALUE)
		{
			if(requiresUpperFloor && onUpperFloor)
			{
				setValue(getValue() + (playerPosition - lastPlayerPosition));
			}
			else if(!requiresUpperFloor)
			{
				setValue(getValue() + (playerPosition - lastPlayerPosition));
			}
			
			// check if achievement is finished
			if(getValue() >= requiredValue)
			{
				setComplete(true);
			}
		}
		lastPlayerPosition = playerPosition;
	}
}
