/*
 * Counts activations of configured game-object types. The constructor resolves simple class names
 * from the config section into Class objects under the gameobjects package. gameObjectActivation
 * then adds 1 for each activated object that is an instance of any resolved class, and calls
 * setComplete(true) once the count reaches requiredValue.
 */
package com.ixratec.agentrun.achievements.achievements;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AchievementGameObjectActivation extends Achievement
{
	protected List<Class<? extends GameObject>> gameObjectClasses = new ArrayList<Class<? extends GameObject>>();

	public AchievementGameObjectActivation(StuntRun game, DataFileSection achievement) 
	{
		super(game, achievement);

		// init game objects
		if(achievement.GetDataItemByName("gameObjectClasses") != null)
		{
			// Each entry is a simple class name that is resolved inside the gameobjects package,
			// e.g. "Coin" becomes com.ixratec.agentrun.gameobjects.Coin.
			List<String> gameObjectsList = (List<String>)achievement.GetDataItemByName("gameObjectClasses").getData();

			for(int i = 0; i < gameObjectsList.size(); ++i)
			{
				try
				{
					// Names that fail to resolve are logged and skipped, so this list can be
					// shorter than the config list or even empty; when it is empty, no activation
					// ever counts.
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
	}
	
	@Override
	public void gameObjectActivation(GameObject gameObject)
	{
		super.gameObjectActivation(gameObject);

		if(isRelevantGameObject(gameObject))
		{
			// Each matching activation adds exactly 1, so requiredValue is a count; for example, a
			// requiredValue of 5 completes on the fifth matching activation.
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
			// isAssignableFrom also accepts subclasses, so configuring a base type counts every
			// subtype; an object matching several entries still yields true and counts once.
			if(gameObjectClasses.get(i).isAssignableFrom(gameObject.getClass()))
			{
				result = true;
			}
		}
		return result;
	}
}
