/*
 * Wraps one libgdx Sound so each play or loop can get a random pitch and a volume fade in or out.
 * Fades are tweens on this object's volume, run by its own TweenManager, which advances only when
 * update is called. While a fade runs, the object is registered with the SoundManager passed to
 * play, loop or stop, and the tween's completion callback removes it. The handle from the latest
 * play or loop is what volume, pitch and stop act on, so an older instance no longer receives
 * those calls once a new one starts.
 */
package com.ixratec.agentrun.audio;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.Random;

/**
 * Class to represent a libgdx sound added possibility of pitching the sound and fading in or out.<BR>
 */
public class SoundWrapper {
    public static final String TAG = SoundWrapper.class.getName();

    // sound manager
    private SoundManager soundManager;

    // sound
    private float mVolume = 1;
    private Sound mSound = null;

    private float mFadeInDuration = 0;
    private float mFadeOutDuration = 0;
    /**
     * Instance id from the latest play or loop; it stays at the minimum long value until the first
     * one.
     */
    private long handle = Long.MIN_VALUE;

    private float minPitch = 1.0f;
    private float maxPitch = 1.0f;
    private float pitch = 1.0f;

    private Random random= new Random();

    /**
     * Volume that a fade-in ends at and that a non-fading start uses; setTargetVolume keeps it in
     * 0..1.
     */
    private float targetVolume = 1.0f;
    /**
     * True while a loop instance is running, so repeated loop calls reuse that instance instead of
     * starting another.
     */
    private boolean looping = false;

    /**
     * Ends a fade-out: once the tween reaches zero volume, the instance is stopped and this
     * wrapper leaves the fade list.
     */
    private TweenCallback stopCallback = new TweenCallback() {

	@Override
	public void onEvent(int type, BaseTween<?> source) {
	    if ((type & TweenCallback.COMPLETE) != 0) {
		mSound.stop(handle);
		looping = false;
		soundManager.removeSoundToFade(SoundWrapper.this);
	    }
	}
    };

    /**
     * Ends a fade-in; the sound keeps playing and only the fade registration is dropped.
     */
    private TweenCallback playCallback = new TweenCallback() {

	@Override
	public void onEvent(int type, BaseTween<?> source) {
	    if ((type & TweenCallback.COMPLETE) != 0) {
		soundManager.removeSoundToFade(SoundWrapper.this);
	    }
	}
    };

    private TweenManager mTweenManager = new TweenManager();

    public void setSound(Sound sound) {
	mSound = sound;
    }

    public Sound getSound() {
	return mSound;
    }

    public void update() {
	// Raw delta time is used, so fades run at wall-clock speed.
	mTweenManager.update(Gdx.graphics.getRawDeltaTime());
    }

    // sound
    public void setVolume(float volume) {
	mVolume = volume;
	if (mSound != null)
	    try {
		mSound.setVolume(handle, volume);
	    } catch (Exception e) {
		// this fails sometimes for some reason.
	    }
    }
    
    public void setTargetVolume(float targetVolume) {
	// Clamped, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.
	this.targetVolume  = Math.max(0, Math.min(1.0f, targetVolume));
    }

    public void setRandomPitch(float min, float max) {
	minPitch = min;
	maxPitch = max;
    }

    public float getVolume() {
	return mVolume;
    }

    public void stopImmediately() {
	mSound.stop(handle);
	looping = false;
    }

    public void stop(SoundManager soundManager) {
	this.soundManager = soundManager;
	Sound sound = mSound;
	try {
	    if (sound != null) {
		if (mFadeOutDuration > 0) {
		    // Drops any running fade-in first, so it cannot keep raising the volume while this
		    // fade lowers it to zero.
		    mTweenManager.killTarget(this);
		    Tween.to(this, SoundTweenAccessor.VOLUME, mFadeOutDuration).target(0).setCallback(this.stopCallback).start(mTweenManager);
		    soundManager.addSoundToFade(this);
		} else {
		    mTweenManager.killTarget(this);
		    mSound.stop(handle);
		    looping = false;
		}
	    }
	} catch (Exception e) {
	    // this fails sometimes for some reason.
	}
    }

    public void play(SoundManager soundManager) {
	this.soundManager = soundManager;
	Sound sound = mSound;
	try {
	    if (sound != null) {
		if (mFadeInDuration > 0) {
		    // Records zero before the new instance exists; at this point handle still refers to
		    // the previous instance. The stored volume reaches the new instance at the setVolume
		    // call after play.
		    setVolume(0f);
		    mTweenManager.killTarget(this);
		    Tween.to(this, SoundTweenAccessor.VOLUME, mFadeInDuration).target(this.targetVolume).setCallback(this.playCallback).start(mTweenManager);
		    soundManager.addSoundToFade(this);
		} else {
		    mTweenManager.killTarget(this);
		    setVolume(this.targetVolume);
		}
    		// A fresh pitch is picked for every play, before the handle is obtained.
    		setPitch();
    		this.handle = mSound.play();
    		// Pitch 1 is the default, so it is applied only when a random range produced something
    		// else.
    		if(pitch != 1.0f) mSound.setPitch(handle, pitch);
		mSound.setVolume(handle, getVolume());
	    }
	} catch (Exception e) {
	    // this fails sometimes for some reason.
	}
    }

    public void loop(SoundManager soundManager) {
	this.soundManager = soundManager;
	Sound sound = mSound;
	try {
	    if (sound != null) {
		if (mFadeInDuration > 0) {
		    setVolume(0f);
		    mTweenManager.killTarget(this);
		    Tween.to(this, SoundTweenAccessor.VOLUME, mFadeInDuration).target(this.targetVolume).setCallback(this.playCallback).start(mTweenManager);
		    soundManager.addSoundToFade(this);
		} else {
		    mTweenManager.killTarget(this);
		    setVolume(targetVolume);
		}
		setPitch();
		// An already running loop keeps its handle; only its volume and pitch are refreshed below.
		if (!looping) {
		    handle = mSound.loop();
		    looping = true;
		}
		if(pitch != 1.0f) mSound.setPitch(handle, pitch);
		mSound.setVolume(handle, getVolume());
	    }
	} catch (Exception e) {
	    // this fails sometimes for some reason.
	}
    }

    private void setPitch() {
	pitch = 1f;
	// Example: min 0.9 and max 1.1 with nextFloat 0.5 give 0.9 + 0.5 * 0.2 = 1.0. When both bounds
	// are 1, no random number is drawn.
	if(minPitch != pitch || maxPitch != pitch) {
	    pitch = minPitch + random.nextFloat() * (maxPitch - minPitch);
	}
    }

    public void dispose() {
	mSound.dispose();
    }

    public float getFadeInDuration() {
	return mFadeInDuration;
    }

    public void setFadeInDuration(float mFadeInDuration) {
	this.mFadeInDuration = mFadeInDuration;
    }

    public float getFadeOutDuration() {
	return mFadeOutDuration;
    }

    public void setFadeOutDuration(float mFadeOutDuration) {
	this.mFadeOutDuration = mFadeOutDuration;
    }
}
