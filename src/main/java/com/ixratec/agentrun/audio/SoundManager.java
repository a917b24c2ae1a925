/*
 * Plays sound effects on a worker thread. Callers append a SoundWrapper and a command object to
 * two parallel lists under the soundsToPlay lock, then notify. run waits on that lock and executes
 * the whole batch in order, tracking looping sounds in activeLoopingSounds so that stopAll and
 * pausedGame can stop them and resumedGame can restart them. The standard menu sounds are queued
 * by load() and built by initStandardSounds() after the asset manager has loaded them. The enabled
 * flag is stored in the SETTINGS preferences.
 */
package com.ixratec.agentrun.audio;

import aurelienribon.tweenengine.Tween;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundManager extends Thread
{
	public static final String TAG = SoundManager.class.getName();
	
	public static enum StandardSounds
	{
		Click,
		SlideIn,
		SlideOut
	}
	
	/**
	 * run compares commands by identity with the three instances below, not by their int field.
	 */
	private class CommandObject
	{
		public int command;
	}
	private CommandObject START;
	private CommandObject START_LOOP;
	private CommandObject STOP;
	
	private ArrayList<SoundWrapper> soundsToPlay;
	private ArrayList<SoundWrapper> activeLoopingSounds;
	/**
	 * Looping sounds stopped by pausedGame, kept so resumedGame can loop them again.
	 */
	private ArrayList<SoundWrapper> soundsToContinue;
	/**
	 * Sounds whose own update() is called by update(); addSoundToFade refuses duplicates.
	 */
	private ArrayList<SoundWrapper> soundsToFade;
	private ArrayList<CommandObject> commands;
	private HashMap<StandardSounds, SoundWrapper> standardSounds;
	private boolean soundEnabled, stop;
	private boolean initStandardSounds = false;
	private StuntRun game;
	private Preferences mPrefs;
	
	public SoundManager(StuntRun game)
	{
		START = new CommandObject();
		START_LOOP = new CommandObject();
		STOP = new CommandObject();
		
		soundsToPlay = new ArrayList<SoundWrapper>();
		activeLoopingSounds = new ArrayList<SoundWrapper>();
		soundsToContinue = new ArrayList<SoundWrapper>();
		soundsToFade = new ArrayList<SoundWrapper>(10);
		commands = new ArrayList<CommandObject>();
		standardSounds = new HashMap<StandardSounds, SoundWrapper>();
		
		this.game = game;
		this.initSounds();
		
		START.command = 0;
		START_LOOP.command = 1;
		STOP.command = 2;
	}
	
	public void load()
	{
		game.getAssetManager().load("sounds/menu/click.mp3", Sound.class);
		game.getAssetManager().load("sounds/menu/slide.mp3", Sound.class);
	}
	
	public void initStandardSounds()
	{
		if(!initStandardSounds)
		{
			initStandardSounds = true;
			standardSounds.put(StandardSounds.Click, new SoundWrapper());
			standardSounds.get(StandardSounds.Click).setSound(game.getAssetManager().get("sounds/menu/click.mp3", Sound.class));
			
			standardSounds.put(StandardSounds.SlideIn, new SoundWrapper());
			standardSounds.get(StandardSounds.SlideIn).setSound(game.getAssetManager().get("sounds/menu/slide.mp3", Sound.class));
			
			standardSounds.put(StandardSounds.SlideOut, new SoundWrapper());
			standardSounds.get(StandardSounds.SlideOut).setSound(game.getAssetManager().get("sounds/menu/slide.mp3", Sound.class));
			// SlideOut differs from SlideIn only by this pitch setting on the same slide sample.
			standardSounds.get(StandardSounds.SlideOut).setRandomPitch(0.7f, 0.7f);
		}
	}
	
	public void update()
	{
		for(int i = 0; i < soundsToFade.size(); ++i)
		{
			soundsToFade.get(i).update();
		}
	}
	
	public void playStandardSound(StandardSounds soundName)
	{
		// Before initStandardSounds has run, the lookup gives null and playSound ignores it.
		playSound(standardSounds.get(soundName));
	}
	
	private void initSounds() 
	{
		mPrefs = Gdx.app.getPreferences("SETTINGS");
		soundEnabled = mPrefs.getBoolean("soundenabled", true);
		stop = false;
		
		Tween.registerAccessor(SoundWrapper.class, new SoundTweenAccessor());

		start();
	}
	
	public void playSound(SoundWrapper sound)
	{
		if(soundEnabled && sound != null)
		{
			addSoundCommand(sound, START);
		}
	}
	
	public void playLoopSound(SoundWrapper sound)
	{
		if(soundEnabled && sound != null)
		{
			addSoundCommand(sound, START_LOOP);
		}
	}
	
	public void stopSound(SoundWrapper sound)
	{
		// Stop is queued even while sound is disabled, so sounds started earlier can still be
		// stopped.
		addSoundCommand(sound, STOP);
	}
	
	public void stopAll()
	{
		// Runs under the lock the worker takes for each batch, so no batch changes
		// activeLoopingSounds meanwhile; the stops queued here run in the worker's next batch.
		synchronized(soundsToPlay)
		{
			for(int i = 0; i < activeLoopingSounds.size(); ++i)
			{
				addSoundCommand(activeLoopingSounds.get(i), STOP);
			}
			activeLoopingSounds.clear();
		}
	}
	
	private void addSoundCommand(SoundWrapper sound, CommandObject command)
	{
		synchronized(soundsToPlay)
		{
			commands.add(command);
			soundsToPlay.add(sound);
			// Wakes the worker if it is waiting; commands and sounds stay index-aligned because
			// both are added under the same lock.
			soundsToPlay.notify();
		}
	}
	
	public void enableSound(boolean enable)
	{
		mPrefs.putBoolean("soundenabled", enable);
		mPrefs.flush();
		soundEnabled = enable;
	}
	
	public boolean isSoundEnabled()
	{
		return soundEnabled;
	}
	
	@Override
	public void run()
	{
		try
		{
			synchronized(soundsToPlay)
			{
				while(!stop)
				{
					// wait releases the lock until notified; after waking, the worker runs every
					// queued pair in order and clears both lists while holding the lock, so
					// callers block in addSoundCommand until the batch ends.
					soundsToPlay.wait();
					for(int i = 0; i < soundsToPlay.size(); ++i)
					{
						SoundWrapper sound = soundsToPlay.get(i);
						CommandObject command = commands.get(i);
						if(command == START)
						{
							sound.play(this);
						}
						else if(command == START_LOOP)
						{
							sound.loop(this);
							activeLoopingSounds.add(sound);
						}
						else if(command == STOP)
						{
							sound.stop(this);
							activeLoopingSounds.remove(sound);
						}
					}
					soundsToPlay.clear();
					commands.clear();
				}
			}
		}
		catch(InterruptedException e) {}
	}
	
	public void addSoundToFade(SoundWrapper sound)
	{
		if(!soundsToFade.contains(sound))
		{
			soundsToFade.add(sound);
		}
	}
	
	public void removeSoundToFade(SoundWrapper sound)
	{
		soundsToFade.remove(sound);
	}
	
	public void release()
	{
		stop = true;
	}

	public void pausedGame()
	{
		soundsToContinue.clear();
		synchronized(soundsToPlay)
		{
			for(int i = 0; i < activeLoopingSounds.size(); ++i)
			{
				soundsToContinue.add(activeLoopingSounds.get(i));
				// These sounds are stopped directly on the calling thread instead of through the
				// queue.
				activeLoopingSounds.get(i).stopImmediately();
			}
			activeLoopingSounds.clear();
		}
	}

	public void resumedGame()
	{
		for(int i = 0; i < soundsToContinue.size(); ++i)
		{
			// Goes through playLoopSound, so nothing resumes if sound was disabled while paused.
			playLoopSound(soundsToContinue.get(i));
		}
		soundsToContinue.clear();
	}
}
