/*
 * Shows a beat-up sprite beside the player a short time after it is requested, then plays random
 * punch sounds for a few seconds. show() and showForStopped() only arm a 0.8 s countdown, and
 * update() counts it down each frame. When the countdown passes zero, update() places the sprite
 * behind the player's position, starts the "beat" animation, makes it visible and opens a 5 s
 * punching window. init() and reset() put every flag back to hidden and idle.
 */
package com.ixratec.agentrun.gameobjects.player;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class BeatupAnimation extends SpriteObject {

	private boolean started;
	private float startDelay;
	private AnimatedSprite beatupAnimation;
	private boolean wasStopped;
	/**
	 * One row per punch file (punch0 to punch2), each row holding three wrappers of that same
	 * sound with a random pitch between 0.8 and 1.2.
	 */
	private SoundWrapper[][] punches = new SoundWrapper[3][];
	private boolean punching = false;
	private float timeTillStop;
	/**
	 * Starts at 0 so the first punch fires on the first punching frame.
	 */
	private float timeTillNextPunch = 0;
	/**
	 * Column index shared by all rows; it advances after every punch whichever row was chosen.
	 */
	private int lastPlayedIndex = 0;
	
	public BeatupAnimation(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		beatupAnimation = new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "player/CharacterBeatUp/CharacterBeatUp", "beat", 0.09f);
		setSprite(beatupAnimation);
		
		setSingleRenderLevel(10);
		
		setVisible(false);
		
		for(int i = 0; i < punches.length; i++) {
			punches[i] = new SoundWrapper[3];
			
			for(int j = 0; j < punches[i].length; j++) {
				punches[i][j] = new SoundWrapper();
				punches[i][j].setSound(game.getAssetManager().get("sounds/punches/punch"+i+".mp3",Sound.class));
				punches[i][j].setFadeOutDuration(0.5f);
				punches[i][j].setFadeInDuration(0.5f);
				punches[i][j].setRandomPitch(0.8f, 1.2f);
			}
		}
	}
	
	@Override
	public void init(float xTiles, boolean _floorIsUpperSide) {
		super.init(xTiles, _floorIsUpperSide);
		
		started = false;
		setVisible(false);
		started = false;
		startDelay = 0.8f;
		wasStopped = false;
		
		punching = false;
		timeTillNextPunch = 0;
	}
	
	public void reset() {
		started = false;
		setVisible(false);
		started = false;
		startDelay = 0.8f;
		wasStopped = false;
		
		punching = false;
		timeTillNextPunch = 0;
	}
	
	public void show() {
		started = true;
		startDelay = 0.8f;
	}	
	
	public void showForStopped() {
		started = true;
		startDelay = 0.8f;
		wasStopped = true;
	}
	
	@Override
	public void update() {
		super.update();
		if(started) {
			startDelay -= Gdx.graphics.getDeltaTime();
			
			if(startDelay < 0) {
				started = false;
				if(wasStopped) {
					// A stopped player gets the sprite 3 units to the left, otherwise 2; both are
					// 0.3 below the player.
					setPosition(game.getPlayer().getPosition().x - 3, game.getPlayer().getPosition().y -0.3f);
				} else {
					setPosition(game.getPlayer().getPosition().x - 2, game.getPlayer().getPosition().y -0.3f);
				}
				startAnimation("beat", 1);

				setVisible(true);
				// Seconds of punching, counted down with frame delta time below.
				timeTillStop = 5;
				punching = true;
			}
		}
		
		if(punching) {
			timeTillStop -= Gdx.graphics.getDeltaTime();

			if(timeTillStop < 0) {
				punching = false;
			}
			
			timeTillNextPunch -= Gdx.graphics.getDeltaTime();
			
			if(timeTillNextPunch < 0) {
				int punchSound = game.getRandom().nextInt(punches.length);
				
				game.getSoundManager().playSound(punches[punchSound][lastPlayedIndex]);
				// Cycles 0, 1, 2, 0; for example index 2 becomes (2+1)%3 = 0.
				lastPlayedIndex = (lastPlayedIndex+1)%punches[punchSound].length;
				
				// Next punch comes after a random gap in [0.2, 0.4) seconds.
				timeTillNextPunch = game.getRandom().nextFloat()*0.2f + 0.2f;
			}
		}
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
