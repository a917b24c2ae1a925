/*
 * Wraps a libGDX Music with its own volume and fade durations, which the music manager's tweens
 * read. Volume defaults to 1, fade-in to 0.5 and fade-out to 1, in seconds, because the tweens
 * advance by the raw frame delta.
 */
package com.ixratec.agentrun.audio;

import com.badlogic.gdx.audio.Music;

public class MusicWrapper
{
	private float mVolume, mFadeInDuration, mFadeOutDuration;
	private Music mMusic;
	
	public MusicWrapper()
	{
		mVolume = 1.0f;
		mMusic = null;
		
		mFadeInDuration = 0.5f;
		mFadeOutDuration = 1f;
	}
	
	public void setMusic(Music music)
	{
		mMusic = music;
	}
	
	public Music getMusic()
	{
		return mMusic;
	}
	
	public void setVolume(float volume)
	{
		// The volume is stored even when no Music is set, so tweens always read back the last
		// value written; errors from the player are swallowed here and in stop and play.
		mVolume = volume;
		
		if(mMusic != null)
		{
			try{ mMusic.setVolume(volume); } catch(Exception e){}
		}
	}
	
	public float getVolume()
	{
		return mVolume;
	}
	
	public void stop()
	{
		if(mMusic != null)
		{
			try{ mMusic.stop(); } catch(Exception e){}
		}
	}
	
	public void play()
	{
		if(mMusic != null)
		{
			try{ mMusic.play(); } catch(Exception e){}
		}
	}
	
	public void dispose()
	{
		mMusic.dispose();
	}
	
	public float getFadeInDuration()
	{
		return mFadeInDuration;
	}
	
	public void setFadeInDuration(float fadeInDuration)
	{
		mFadeInDuration = fadeInDuration;
	}
	
	public float getFadeOutDuration()
	{
		return mFadeOutDuration;
	}
	
	public void setFadeOutDuration(float fadeOutDuration)
	{
		mFadeOutDuration = fadeOutDuration;
	}

}
