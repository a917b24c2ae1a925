package com.ixratec.agentrun.gameobjects.crate;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.ActivateAbleGameObjectCollection;
import com.ixratec.agentrun.gameobjects.GameObjectRope;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

/**
 * Contains a crate and its rope.
 */
public class CrateCollection extends ActivateAbleGameObjectCollection {
	float timer;
	float angleOffset;
	Crate crate;
	GameObjectRope rope;
	boolean cutLoose;
	
	public CrateCollection(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		crate = new Crate(game, layer, gameObjectDescriptor, this);
		rope = new GameObjectRope(game, layer, gameObjectDescriptor, this);
		add(crate);
		add(rope);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		// Rope length is set before super.init so the rope and crate use the new length when they
		// are placed.
		cutLoose = false;
		// A random phase keeps neighbouring crates from swinging in step.
		angleOffset = game.getRandom().nextFloat() * MathUtils.PI * 2f;
		// The rope length is random between 2 and 7 units.
		float ropeLength = 2f + game.getRandom().nextFloat() * 5f;
		rope.setRopeLength(ropeLength);
		crate.setRopeLength(ropeLength);
		super.init(x, isUpperFloor);
	}

	@Override
	public void update() {
		timer += Gdx.graphics.getRawDeltaTime();
		// Swings between -10 and 10 degrees; the rope keeps swinging even after it is cut.
		float angle = (float) Math.sin(timer + angleOffset) * 10;
		rope.setAngle(angle);
		if (!cutLoose) {
			// Once cut loose, the crate no longer follows the swing.
			crate.setAngle(angle);
		}
		super.update();
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
	
	/**
	 * Gets the rope of this crate.
	 * 
	 * @return The rope of this crate.
	 */
	public GameObjectRope getRope() {
		return rope;
	}

	/**
	 * Gets whether the rope is cut.
	 * 
	 * @return True, if the rope is cut.
	 */
	public boolean isCutLoose() {
		return cutLoose;
	}

	/**
	 * Sets the state of the cut.
	 * 
	 * @param cutLoose New cut state.
	 */
	public void setCutLoose(boolean cutLoose) {
		// Both flash only on the change from attached to cut, not on repeated calls.
		if (cutLoose && !this.cutLoose) {
			crate.flash();
			rope.flash();
		}
		this.cutLoose = cutLoose;
	}
	
	@Override
	public void activate() {
		crate.activate();
	}
}
