/*
 * Counts coins toward an achievement: each addCoins call first runs the base handler, then adds
 * the amount to the stored value and calls setComplete(true) once that running total reaches
 * requiredValue.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;

public class AchievementAddCoins extends Achievement
{
	public static final String TAG = AchievementAddCoins.class.getName();

	public AchievementAddCoins(StuntRun game, DataFileSection achievement) 
	{
		super(game, achievement);
	}
	
	@Override
	public void addCoins(int coins)
	{
		super.addCoins(coins);
		setValue(getValue() + coins);
		
		// check if achievement is finished
		if(getValue() >= requiredValue)
		{
			setComplete(true);
		}
	}
}
