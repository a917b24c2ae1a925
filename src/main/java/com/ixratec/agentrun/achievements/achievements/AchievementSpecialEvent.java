/*
 * Counts occurrences of one configured special event. The constructor maps the config string to
 * one of the EVENT_ constants by reading the matching static int field of this class through
 * reflection. specialEvent adds 1 whenever the reported code equals that constant, and calls
 * setComplete(true) once the count reaches requiredValue.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;

public class AchievementSpecialEvent extends Achievement
{
	public static final int EVENT_FINISH_GAME = 0;
	public static final int EVENT_FINISH_ALL_MISSIONS = 1;
	public static final int EVENT_BANANA_BOAT = 2;
	public static final int EVENT_BUY_GAME = 3;
	
	/**
	 * Holds the event code to match. If no field value is read from the config, it keeps the int
	 * default 0, which equals EVENT_FINISH_GAME.
	 */
	private int event;
	
	public AchievementSpecialEvent(StuntRun game, DataFileSection achievement) 
	{
		super(game, achievement);

		if(achievement.GetDataItemByName("specialEvent") != null)
		{
			if(!((String)achievement.GetDataItemByName("specialEvent").getData()).equals("null"))
			{
				try 
				{
					// The config value must be one of the constant names above, such as
					// EVENT_BANANA_BOAT, which yields 2.
					event = AchievementSpecialEvent.class.getDeclaredField((String)achievement.GetDataItemByName("specialEvent").getData()).getInt(null);
				} 
				catch(Exception e)
				{
					Gdx.app.error(TAG, "specialEvent not found in achievement config file: (achievement id = " + id + ")");
				}
			}
		}
		else
		{
			Gdx.app.error(TAG, "no achievement specialEvent defined in achievement config file");
		}
	}
	
	@Override
	public void specialEvent(int event)
	{
		super.specialEvent(event);
		
		if(event == this.event)
		{
			setValue(getValue() + 1.0f);
			
			if(getValue() >= requiredValue)
			{
				setComplete(true);
			}
		}
	}

}
