/*
 * Pool-managed particle effect copied from the loaded explosion.p asset in the descriptor's assets
 * folder; its isFree flag tells the pool when it can be reused.
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class PooledParticleEffect extends ParticleEffect implements AutomatedPoolObject {
	
	public static final String TAG = PooledParticleEffect.class.getName();
	
	private boolean freeMe = false;
	
	public PooledParticleEffect(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game.getAssetManager().get(gameObjectDescriptor.getAssetsFolder() + "explosion.p", ParticleEffect.class));
		reset();
		setPosition(0.0f, 0.0f);
		
		// Run the effect through once up front, then reset it for use.
		float deltaTime = 0.016f;
	    game.getSpriteBatch().begin();
	    // The effect is drawn in steps of 0.016 seconds inside a single batch begin/end pair until
	    // isComplete reports that it has finished.
	    while(!isComplete())
	      draw(game.getSpriteBatch(), deltaTime);
	    game.getSpriteBatch().end();
		reset();
	}

	@Override
	public boolean isFree() {
		return freeMe;
	}

	@Override
	public void removedFromPool() {
		freeMe = false;
	}

	@Override
	public void free() {
		// Marked free and reset so the next user starts it from the beginning; removedFromPool
		// clears the flag again.
		freeMe = true;
		reset();
	}

}
