/*
 * Drives the swinging-log trap: one SwingingLog and two LogRopes that all follow a shared angle,
 * computed each update as sin(timer) times fullAngle. Touching the log or a rope reaches activate,
 * which cuts the log loose; after that only the ropes keep swinging. The log reports player hits
 * back through hitPlayer, which makes the swing die down.
 */
package com.ixratec.agentrun.gameobjects.swingingLog;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

public class SwingingLogCollection extends GameObjectsCollection {
	
	protected SwingingLog log;
	protected LogRope rope1;
	protected LogRope rope2;
	protected float angleOffset;
	protected boolean cutLoose;
	protected boolean locked = true;
	protected float timer;
	protected float ceilingOffset = 3;
	protected float fullAngle = 80;
	protected boolean hitPlayer = false;
	
	protected boolean playedSwingSound = false;
	protected final float SWING_SOUND_TRIGGER_ANGLE = 25;
	protected SoundWrapper swingSound = new SoundWrapper();
	private SoundWrapper cutSound = new SoundWrapper();
	
	public SwingingLogCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		log = new SwingingLog(game, layer, gameObjectDescriptor, this);
		rope1 = new LogRope(game, layer, gameObjectDescriptor, this);
		rope2 = new LogRope(game, layer, gameObjectDescriptor, this);
		
		add(log);
		add(rope1);
		add(rope2);
		
		swingSound.setSound(game.getAssetManager().get("sounds/swingingLog/swing.wav", Sound.class));
		cutSound.setSound(game.getAssetManager().get("sounds/ropeCut/cut.wav", Sound.class));
	}

	@Override
	public void init(float horizontalOffset, boolean isUpperFloor) {
		cutLoose = false;
		angleOffset = 0;
		
		// The lengths are set before super.init, since LogRope.init reads ropeLength. With
		// ceilingOffset 3, each rope is 10.7 long.
		float ropeLength = 7.7f + ceilingOffset;
		
		rope1.setRopeLength(ropeLength);
		rope1.setRopeOffset(1.6f);
		
		rope2.setRopeLength(ropeLength);
		rope2.setRopeOffset(-1.5f);
		
		log.setRopeLength(ropeLength);
		
		hitPlayer = false;
		// Starting at π/2 gives sin = 1, so while locked the trap waits fully swung out at
		// fullAngle (80).
		timer = MathUtils.HALF_PI;
		locked = true;
		fullAngle = 80;
		playedSwingSound = false;
		
		super.init(horizontalOffset, isUpperFloor);
	}
	
	@Override
	public void update() {
		if (!locked) {
			timer += Gdx.graphics.getRawDeltaTime();
		}
		
		// Unlocks once the player is within 20 units before the log. It stays unlocked until the
		// next init.
		if (layer.getLevel().getPlayController().getPlayerPosition() > log.getPosition().x - 20.0f) {
			locked = false;
		}
		
		if (hitPlayer) {
			// After a hit, the amplitude falls by 10 per second down to 10. Example: from 80 it
			// reaches 10 in 7 s.
			fullAngle -= Gdx.graphics.getDeltaTime() * 10;
			fullAngle =  (fullAngle < 10) ? 10 : fullAngle;
		}
		
		// With timer in seconds, one full back-and-forth swing takes 2π, about 6.3 s.
		float angle = (float) Math.sin(timer) * fullAngle;

		playSwingSound(angle);
		
		rope1.setAngle(angle);
		rope2.setAngle(angle);
		
		if (!cutLoose) {
			log.setAngle(angle);
		}

		super.update();
	}

	private void playSwingSound(float angle) {
		// Plays once per init. After unlocking, the angle first drops below 25 at timer ≈ 2.82,
		// about 1.25 s later.
		if (!playedSwingSound && angle < SWING_SOUND_TRIGGER_ANGLE) {
			game.getSoundManager().playSound(swingSound);
			playedSwingSound = true; 
		}
	}
	
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}

	public LogRope getRope1() {
		return rope1;
	}

	public LogRope getRope2() {
		return rope2;
	}

	public boolean isCutLoose() {
		return cutLoose;
	}

	public void setCutLoose(boolean cutLoose) {
		// The flash and cut sound fire only on the false-to-true change, so repeated calls do not
		// replay them.
		if (cutLoose && !this.cutLoose) {
			log.flash();
			rope1.flash();
			rope2.flash();
			game.getSoundManager().playSound(cutSound);
		}
		
		this.cutLoose = cutLoose;
	}

	public float getCeilingOffset() {
		return ceilingOffset;
	}

	@Override
	public void activate() {
		log.activate();
	}

	public void hitPlayer() {
		hitPlayer = true;
	}
}
