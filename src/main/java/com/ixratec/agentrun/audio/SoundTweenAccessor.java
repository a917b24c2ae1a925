/*
 * Lets the tween engine animate a SoundWrapper's volume for fades: VOLUME, the only supported
 * tween type, is read and written as a single value, and any other type reports zero values and is
 * ignored.
 */
package com.ixratec.agentrun.audio;

import aurelienribon.tweenengine.TweenAccessor;

public class SoundTweenAccessor implements TweenAccessor<SoundWrapper>
{
	public static final int VOLUME = 0;
	public static final String TAG = SoundTweenAccessor.class.getName();
	
	@Override
	public int getValues(SoundWrapper target, int tweenType, float[] returnValues) 
	{
		int values = 0;
		switch(tweenType)
		{
		case VOLUME:
			returnValues[0] = target.getVolume();
			values = 1;
			break;
		}
		return values;
	}

	@Override
	public void setValues(SoundWrapper target, int tweenType, float[] newValues) {
		switch(tweenType)
		{
		case VOLUME:
			target.setVolume(newValues[0]);
			break;
		}
	}

}
