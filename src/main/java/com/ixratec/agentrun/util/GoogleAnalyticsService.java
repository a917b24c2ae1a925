/*
 * Builds gameplay analytics events and leaves their delivery to subclasses through send and
 * reportNewScreen(String).
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.screens.transition.TransitionableScreen;

public abstract class GoogleAnalyticsService
{
	private static final String GAMEPLAY = "Gameplay";
	private static final String LEVEL_END = "LevelEnd_";
	private static final String LEVEL_START = "LevelStart_";
	private static final String RESTART = "Restart";
	private static final String NEW_PLAY = "NewPlay";
	private static final String PICKED_UP = "PickedUp";

	protected abstract void send(String category, String action, String label, Long value);

	public void reportNewScreen(TransitionableScreen screen)
	{
		reportNewScreen(screen.getName());
	}

	public void startLevel(Level level, boolean restart)
	{
		String message = NEW_PLAY;

		if (restart)
		{
			message = RESTART;
		}

		// Restarting level 3 sends action "LevelStart_3" with label "Restart" and no value.
		send(GAMEPLAY, LEVEL_START + Integer.toString(level.getId()), message, null);
	}

	public void endLevel(Level level, long meters, boolean wasPickedUp, Object object)
	{
		// The label is PickedUp when wasPickedUp is set, otherwise the object's class name,
		// otherwise "nothing"; meters is sent as the event value.
		String message = "nothing";
		if (wasPickedUp)
		{
			message = GoogleAnalyticsService.PICKED_UP;
		}
		else if (object != null)
		{
			message = object.getClass().getName();
		}
		send(GAMEPLAY, LEVEL_END + Integer.toString(level.getId()), message, meters);
	}

	public abstract void reportNewScreen(String screenName);
}
