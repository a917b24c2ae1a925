/*
 * Rope ladder that tracks the player's x and lifts the player. After pickup() starts the loop
 * sound and sets the phase, each update advances hoverTime. The ladder first swings in toward the
 * player. Once the phase passes π/2 it marks the player picked up, switches to the climb animation
 * and tells the play controller. continueGame clears the pickup and sets removeLadder, so later
 * updates raise the ladder until hover exceeds 6. getPlayerPosition pairs the player's x with the
 * ladder's current height.
 */
package com.ixratec.agentrun.gameobjects.vehicles;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class RopeLadder extends PickupVehicle
{
	protected boolean pickup = false;
	protected boolean pickedUp = false;
	/**
	 * offsetX is the ladder's x offset from the player. hover is its absolute y, which
	 * getPlayerPosition also reports.
	 */
	private float offsetX = 1f;
	private float hover = 0f;
	
	private float hoverTime = 0f;
	private float hoverSpeed = 1f;
	private float hoverAmplitude = 5f;
	private Vector2 playerPos = new Vector2();
	private boolean stopX = false;
	/**
	 * Set only by continueGame; while no pickup runs, it keeps update moving the ladder upward
	 * instead of hiding it.
	 */
	private boolean removeLadder = false;
	
	protected SoundWrapper helicopterSound = new SoundWrapper();
	
	public RopeLadder(StuntRun mainGame, Layer layer, GameObjectDescriptor gameObjectDescriptor)
	{
		super(mainGame, layer, gameObjectDescriptor);
		
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "player/PickupLadder/ladder", "anim", 0.2f), -1);
		addAnimation("climb", layer.getLevel().getSharedTextureAtlas(), "player/PickupLadder/ladderClimb", 0.2f, -1);
		
		startAnimation("anim", 1);
		
		nonFreeable = true;
		
		helicopterSound.setSound(mainGame.getAssetManager().get("sounds/pickup/pickup.wav", Sound.class));
		helicopterSound.setFadeInDuration(2f);
		helicopterSound.setFadeOutDuration(2f);
	}

	@Override
	public void reset() 
	{
		pickup = false;
		pickedUp = false;
		hoverTime = 0f;
		stopSound();
		
		startAnimation("anim", 1);
	}
	
	@Override
	public void pickup(float startOffset)
	{
		// Only the first call of a pickup sets the phase and starts the loop, so repeated calls
		// neither restart the sound nor reset hoverTime.
		if(!pickup)
		{
			hoverTime = 0.07479983f * startOffset;
			
			game.getSoundManager().playLoopSound(helicopterSound);
		}
		
		pickup = true;
	}
	
	@Override
	public void continueGame()
	{
		startAnimation("anim", 1);
		
		pickup = false;
		pickedUp = false;
		hoverTime = 0f;
		
		hoverTime = 0f;
		hoverSpeed = 1f;
		hoverAmplitude = 5f;
		
		removeLadder = true;
		
		stopSound();
	}

	@Override
	public void stopSound()
	{
		game.getSoundManager().stopSound(helicopterSound);
	}
	
	@Override
	public boolean isEmptyBackgroundRequired()
	{
		return false;
	}

	@Override
	public Vector2 getPlayerPosition()
	{
		playerPos.set(layer.getLevel().getPlayController().getPlayerPosition(), hover);
		
		return playerPos;
	}
	
	@Override
	public void update()
	{
		super.update();
		
		// With no pickup running, the ladder is either hidden or, after continueGame, rises 10
		// units per second of raw delta until hover passes 6.
		if(!pickup)
		{
			if(!removeLadder)
			{
				stopX = false;
				setVisible(false);
			}
			else
			{
				hover += Gdx.graphics.getRawDeltaTime() * 10f;
				setPosition(layer.getLevel().getPlayController().getPlayerPosition() + offsetX, hover);
				
				if(hover > 6f)
				{
					removeLadder = false;
				}
			}
			
			return;
		}
		
		setVisible(true);
		
		if(!pickedUp)
		{
			// Before the catch the ladder bobs slowly at speed 0.75 with amplitude 5.
			hoverSpeed = 0.75f;
			hoverAmplitude = 5f;
		}
		else
		{
			// After the catch, amplitude shrinks by 1.5 per second to a floor of 0.25, and speed
			// grows by 0.25 per second while below 2.7, steadying the lift.
			if(hoverAmplitude > 0.25f)
			{
				hoverAmplitude -= Gdx.graphics.getRawDeltaTime() * 1.5f;
				
				hoverAmplitude = Math.max(hoverAmplitude, 0.25f);
			}
			
			if(hoverSpeed < 2.7f)
			{
				hoverSpeed += Gdx.graphics.getRawDeltaTime() * 0.25f;
				
				hoverSpeed = Math.min(hoverSpeed, 3f);
			}
		}
		
		hoverTime += Gdx.graphics.getRawDeltaTime() * hoverSpeed;
		
		// stopX latches once hoverTime exceeds about 2.618 (0.6 × hoverTime > π/2), and it is
		// cleared only when no pickup runs. The swing then ends at -7 + sin(π/2) × 10 = 3, which
		// matches the new sway of 2.75 + 0.25, so the ladder does not jump.
		if(hoverTime * 0.6f > MathUtils.PI * 0.5f)
		{
			stopX = true;
		}
		
		if(!stopX)
		{
			offsetX = -7f + MathUtils.sin(hoverTime * 0.6f) * 10f;
		}
		else
		{
			offsetX = 2.75f + MathUtils.sin(hoverTime * 0.6f) * 0.25f;
		}
		
		// The catch happens at hoverTime > π/2 ≈ 1.571, before the swing stops. From a phase of 0
		// at speed 0.75, that takes about 2.1 seconds.
		if(hoverTime > MathUtils.PI * 0.5f && !pickedUp)
		{
			game.getPlayer();
			
			pickedUp = true;
			startAnimation("climb", 1);
			
			layer.getLevel().getPlayController().playerGotPickedUp();
		}
		
		// Before the catch, y stays between -5 and -3. After it, y oscillates around 0 with the
		// shrinking amplitude.
		if(!pickedUp)
		{
			hover = -4f - MathUtils.sin(hoverTime);
		}
		else
		{
			hover = -MathUtils.sin(hoverTime) * hoverAmplitude;
		}
		
		setPosition(layer.getLevel().getPlayController().getPlayerPosition() + offsetX, hover);
	}
}
