/*
 * Plays background music on its own thread with cross-fades. Callers put a command code and a
 * MusicWrapper into two queues. run blocks on the music queue, pairs each item with the next
 * command, and either stops that music or fades out the current track through a volume tween
 * before starting the new one with a fade-in. Tweens advance only when update() is called, and
 * both sides lock mTweenManager. The enabled flag is read from and saved to the SETTINGS
 * preferences.
 */
package com.ixratec.agentrun.audio;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MusicManager extends Thread
{
	public static final String TAG = MusicManager.class.getName();

	public static final int START = 0;
	public static final int START_LOOP = 1;
	public static final int STOP = 2;
	
	private BlockingQueue<MusicWrapper> mMusicToPlay = new LinkedBlockingQueue<MusicWrapper>();
	/**
	 * Holds one command per entry in mMusicToPlay, in the same order; each command is added before
	 * its music, so the worker's take precedes a poll that finds it.
	 */
	private Queue<Integer>mCommands = new ConcurrentLinkedQueue<Integer>();
	/**
	 * mNextMusic is the track chosen by the latest fade request, possibly still waiting for the
	 * current one to fade out; mCurrentMusic is the track started last.
	 */
	private MusicWrapper mCurrentMusic, mNextMusic;
	private boolean musicEnabled, stop;
	private TweenManager mTweenManager;
	private Preferences mPrefs;
	
	public MusicManager()
	{
		init();
	}
	
	public void init()
	{
		mTweenManager = new TweenManager();
		Tween.registerAccessor(MusicWrapper.class, new MusicTweenAccessor());
		mPrefs = Gdx.app.getPreferences("SETTINGS");
		musicEnabled = mPrefs.getBoolean("musicenabled", true);
		
		stop = false;
		start();
	}
	
	public void playLoopMusic(MusicWrapper music)
	{
		if(musicEnabled && music != null)
		{
			// Asking again for the track that is already playing does nothing, and so does asking
			// for one that is queued or about to start.
			if(mCurrentMusic != null && mCurrentMusic.getMusic().isPlaying() && music.getMusic() == mCurrentMusic.getMusic())
			{
				return;
			}
			
			if((mCurrentMusic == null && (mMusicToPlay.contains(music) || music == mNextMusic)) || (mMusicToPlay.contains(music) || music == mNextMusic))
			{
				return;
			}
			
			mCommands.add(START_LOOP);
			mMusicToPlay.add(music);
		}
		else
		{
			// With music disabled or a null argument, the track is only remembered, so that
			// enableMusic(true) can queue it later.
			mCurrentMusic = music;
		}
	}
	
	public void stopMusic(MusicWrapper music)
	{
		mCommands.add(STOP);
		mMusicToPlay.add(music);
	}
	
	@Override
	public void run()
	{
		while(!stop)
		{
			try
			{
				MusicWrapper music = mMusicToPlay.take();
				
				int command = mCommands.poll();
				
				switch(command)
				{
				case START:
					music.getMusic().setLooping(false);
					fadeOutCurrentAndPlay(music);
					break;
				case START_LOOP:
					music.getMusic().setLooping(true);
					fadeOutCurrentAndPlay(music);
					break;
				case STOP:
					music.stop();
					break;
				}
			}
			catch(InterruptedException e) {}
		}
	}
	
	/**
	 * Runs on the worker thread. The completion callback fires later from inside update(), so the
	 * old track keeps playing until its fade-out ends and only then is the new one started.
	 */
	private void fadeOutCurrentAndPlay(final MusicWrapper music)
	{
		synchronized(mTweenManager)
		{
			mNextMusic = music;
			
			if(mCurrentMusic != null)
			{
				mTweenManager.killTarget(mCurrentMusic);
				
				Tween.to(mCurrentMusic, MusicTweenAccessor.VOLUME, mCurrentMusic.getFadeOutDuration())
				.target(0)
				.setCallbackTriggers(TweenCallback.ANY)
				.setCallback(new TweenCallback() {			
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if((type & TweenCallback.COMPLETE) != 0)
						{
							mCurrentMusic.stop();
							start(music);
						}						
					}
				})
				.start(mTweenManager);
			}
			else
			{
				start(music);
			}
		}
	}
	
	public void update()
	{
		synchronized(mTweenManager)
		{
			mTweenManager.update(Gdx.graphics.getRawDeltaTime());
		}
	}
	
	private void start(MusicWrapper music)
	{
		mCurrentMusic = music;
		// The new track starts at volume 0 and is tweened to 1 over its fade-in duration.
		mNextMusic.setVolume(0.0f);
		music.play();
		
		mTweenManager.killTarget(mNextMusic);
		Tween.to(mNextMusic, MusicTweenAccessor.VOLUME, mNextMusic.getFadeInDuration())
		.target(1.0f)
		.start(mTweenManager);
	}
	
	public void release()
	{
		mCurrentMusic = null;
		mNextMusic = null;
		stop = true;
	}
	
	public void pausedGame()
	{
	}

	public void resumedGame()
	{
	}

	public void enableMusic(boolean enable)
	{
		musicEnabled = enable;
		// Disabling fades out and stops the current track but keeps it in mCurrentMusic. Enabling
		// clears both slots first, so that playLoopMusic's duplicate checks do not reject that
		// same track, then queues it again.
		if(!enable || mCurrentMusic == null)
		{
			if(mCurrentMusic != null)
			{
				synchronized(mTweenManager)
				{
					mTweenManager.killTarget(mCurrentMusic);
					Tween.to(mCurrentMusic, MusicTweenAccessor.VOLUME, mCurrentMusic.getFadeOutDuration())
					.target(0)
					.setCallbackTriggers(TweenCallback.ANY)
					.setCallback(new TweenCallback()
					{
						@Override
						public void onEvent(int type, BaseTween<?> source)
						{
							if((type & TweenCallback.COMPLETE) != 0)
							{
								mCurrentMusic.stop();
							}
						}
					})
					.start(mTweenManager);
				}
			}
		}
		else if(mCurrentMusic != null)
		{
			MusicWrapper music = mCurrentMusic;
			mCurrentMusic = null;
			mNextMusic = null;
			playLoopMusic(music);
		}
		
		mPrefs.putBoolean("musicenabled", enable);
		mPrefs.flush();
	}

	public boolean isMusicEnabled()
	{
		return musicEnabled;
	}
}
