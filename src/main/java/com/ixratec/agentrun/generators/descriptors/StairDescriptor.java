/*
 * Describes the stair, naming Stair as the class to spawn. After each stair is placed, it opens an
 * upper floor to the stair's right and, when there is room, closes that floor with a pooled
 * StairDown. The stair-down pool gets 3 in init, is freed in reset and is advanced in update, and
 * effectsBothFloors reports true.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.Stair;
import com.ixratec.agentrun.gameobjects.StairDown;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;

public class StairDescriptor extends GameObjectDescriptor {
	@SuppressWarnings("unused")
	public static final String TAG = StairDescriptor.class.getName();
		
	protected AutomatedPool<StairDown> downstairs;
	
	public StairDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
		
		// Stairs take no left margin, need full height and may not be placed on the upper floor.
		canBeUpstairs = false;
		minMarginLeft = 0;
		maxMarginLeft = 0;
		requiresFullHeight = true;
		
		downstairs = new AutomatedPool<StairDown>(game, layer, StairDown.class, this);
	}
	
	@Override
	public void init() {
		super.init();
		downstairs.init(3);
	}

	@Override
	public void reset() {
		super.reset();
		downstairs.freeAll();
	}
	
	@Override
	public void load(LevelLoader levelLoader) {
		levelLoader.loadAsset("sounds/stairs/activate.wav", Sound.class);
		levelLoader.loadAsset("sounds/stairsDown/activate.wav", Sound.class);
	}
	
	@Override
	public void update() {
		downstairs.update();
	}

	@Override
	public Class<? extends GameObject> getObjectClass() {
		return Stair.class;
	}
	
	@Override
	public void postGeneration(SectorGenerator generator, GameObject gameObject) {
		super.postGeneration(generator, gameObject);
		
		Rectangle bounds = gameObject.getCollisionBoundingRect();
		
		// The length is drawn before the floor-generator check, so the random sequence moves on
		// even when no upper floor is built. The range is 25 to 49.
		int upperFloorLength = game.getRandom().nextInt(25) + 25;
			
		if (generator.getFloorGenerator() != null) {
			// The upper floor starts at the stair's right edge, cut to an int. For example, x 100
			// and width 20 give 120, and with a length of 30 and a stair-down 10 wide the right
			// bound is 160.
			int upperFloorStart = (int)(bounds.getX() + bounds.getWidth());
			StairDown downStair = downstairs.obtain();
			float rightBound = upperFloorStart + upperFloorLength + downStair.getWidth();
			// When the stair-down would reach the sector end, the floor is cut to end there and
			// the stair-down already obtained goes back to the pool. With the example above and a
			// sector end of 155, the length becomes 35. With a sector end of 200, the stair-down
			// is placed at 150 instead.
			if (rightBound >= generator.getSectorEndPosition()) {
				upperFloorLength = generator.getSectorEndPosition() - upperFloorStart;
				downStair.free();
			} else {
				downStair.init(upperFloorStart + upperFloorLength, false);
				layer.addGameObject(downStair);
			}
			generator.getFloorGenerator().startTopFloor(upperFloorStart, upperFloorLength);
		}
	}

	@Override
	public boolean effectsBothFloors() {
		return true;
	}
}
