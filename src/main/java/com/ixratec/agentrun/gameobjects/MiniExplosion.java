/*
 * Short explosion effect that stays hidden until explode is called. It then plays its animation
 * from the first frame and hides itself when the animation finishes. init hides it so every reuse
 * starts invisible.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class MiniExplosion extends SpriteObject {

	public MiniExplosion(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);

		setSprite(new AnimatedSprite(game.getActiveLevel().getSharedTextureAtlas(), "miniExplosion/miniExplosion", "explosion", 0.1f));
		
		setSingleRenderLevel(20);
	}

	@Override
	public void init (float startX, boolean isUpperFloor) {

		super.init(startX, isUpperFloor);
		
		setVisible(false);
	}
	
	@Override
	public void update () {
		
		super.update();
		
		// Checked every frame, so the sprite disappears on the first update after the animation
		// ends.
		if (isAnimationFinished()) {
			
			setVisible(false);
		}
	}	
	
	public void explode () {
		
		setVisible(true);
		// Restarting at frame 0 lets repeated calls replay the full explosion.
		startAnimation("explosion", 0);
	}
	
	@Override
	public boolean isEmptyBackgroundRequired () {
		
		return false;
	}
}
