/*
 * Counts player collisions with configured game-object types, optionally limited to one reaction
 * type. The constructor uses reflection to resolve simple class names under the gameobjects
 * package, and to turn a reaction name into a static constant of PlayerCollisionReaction.
 * playerCollision adds 1 for each collision whose sender and reaction both match, and calls
 * setComplete(true) once the count reaches requiredValue.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AchievementGameObjectCollision extends Achievement
{
	public static final String TAG = AchievementGameObjectCollision.class.getName();
	
	/**
	 * Null means any reaction type counts; it stays null when the config key is missing or its
	 * value is the literal string "null".
	 */
	protected PlayerCollisionReaction playerCollisionReaction = null;
	protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();

	public AchievementGameObjectCollision(StuntRun game, DataFileSection achievement)
	{
		super(game, achievement);
		
		// init game objects
		if(achievement.GetDataItemByName("gameObjectClasses") != null)
		{
			List<String> gameObjectsList = (List<String>)achievement.GetDataItemByName("gameObjectClasses").getData();

			for(int i = 0; i < gameObjectsList.size(); ++i)
			{
				try
				{
					// A name that does not resolve is logged and skipped, so the achievement only
					// counts classes that were actually found.
					gameObjectClasses.add((Class<? extends GameObject>)Class.forName("com.ixratec.agentrun.gameobjects." + gameObjectsList.get(i)));
				}
				catch (ClassNotFoundException e) 
				{
					Gdx.app.error(TAG, "gameObjectClass not found in achievement config file: (mission id = " + id + ")");
				}
			}
		}
		else
		{
			Gdx.app.error(TAG, "no achievement gameObjectClasses defined in achievement config file");
		}
		
		// init collision reaction
		if(achievement.GetDataItemByName("playerCollisionReaction") != null)
		{
			if(!((String)achievement.GetDataItemByName("playerCollisionReaction").getData()).equals("null"))
			{
				playerCollisionReaction = new PlayerCollisionReaction(null);
				try 
				{
					// The config string must name a static int field declared on
					// PlayerCollisionReaction; getInt(null) reads its value, which becomes the
					// reaction to compare against. A wrong name ends in the catch and is only
					// logged.
					playerCollisionReaction.setReaction(PlayerCollisionReaction.class.getDeclaredField((String)achievement.GetDataItemByName("playerCollisionReaction").getData()).getInt(null));
				} 
				catch (Exception e) 
				{
					Gdx.app.error(TAG, "playerCollisionReaction not found in achievement config file: (mission id = " + id + ")");
				}
			}
		}
		else
		{
			Gdx.app.error(TAG, "no achievement playerCollisionReaction defined in achievement config file");
		}
	}
	
	@Override
	public void playerCollision(PlayerCollisionReaction playerCollisionReaction) 
	{
		// The base handler runs before the match test, whether or not this collision counts here.
		super.playerCollision(playerCollisionReaction);
		
		// A collision counts only when the sender's class and, if one is configured, the reaction
		// type match, and each match adds 1.
		if(isRelevantGameObject(playerCollisionReaction.getSender()) && (this.playerCollisionReaction == null || playerCollisionReaction.getReaction() == this.playerCollisionReaction.getReaction()))
		{
			setValue(getValue() + 1.0f);
			
			// check if achievement is finished
			if(getValue() >= requiredValue)
			{
				setComplete(true);
			}
		}
	}
	
	private boolean isRelevantGameObject(GameObject gameObject)
	{
		boolean result = false;
		for(int i = 0; i < gameObjectClasses.size(); ++i)
		{
			// Subclasses of a configured class also match; several matching entries still give a
			// single true.
			if(gameObjectClasses.get(i).isAssignableFrom(gameObject.getClass()))
			{
				result = true;
			}
		}
		return result;
	}
}
