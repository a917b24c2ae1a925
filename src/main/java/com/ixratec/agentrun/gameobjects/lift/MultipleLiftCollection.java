/*
 * Builds a row of five lift pairs over a deadly floor stretch, with at least one lift broken. It
 * reports to the missions manager when an enemy crosses the stretch while still above -5.625. init
 * lays the lifts out, picks the broken ones, and then asks the active sector generator to start a
 * deadly floor as wide as the row. update watches the enemies until the first survivor is
 * reported.
 */
package com.ixratec.agentrun.gameobjects.lift;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

import java.util.ArrayList;

public class MultipleLiftCollection extends GameObjectsCollection {

	int deadlyFloorWidth;
	ArrayList<LiftCollection> lifts = new ArrayList<>(10);
	ArrayList<Character> checkedEnemies = new ArrayList<>(10);
	boolean enemyMissionChecked = false;
	
	public MultipleLiftCollection(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		for (int i = 0; i < 5; i++) {
			LiftCollection lift = new LiftCollection(game, layer, gameObjectDescriptor);
			add(lift);
			lifts.add(lift);
		}
		
		// The value is not used, but the draw still advances the shared generator.
		game.getRandom().nextInt();
	}

	@Override
	public void init(float xPosition, boolean isUpperFloor) {
		super.init(xPosition, isUpperFloor);

		// posToSet counts down, so index 0 gets the rightmost slot and the last lift sits at
		// xPosition. Neighbouring lifts overlap by one unit: with a width of 4, the offsets are
		// 12, 9, 6, 3 and 0.
		int posToSet = lifts.size() - 1;
		for (int i = 0; i < lifts.size(); i++) {
			lifts.get(i).init((lifts.get(0).getWidth() - 1) * posToSet + xPosition, isUpperFloor);
			posToSet--;
		}
		
		boolean setOneToBroken = false;
		
		// after a broken lift the next one is skipped, so two broken lifts are never neighbours
		boolean skip = true;
		// Because skip starts true, the lift at index size-1 is passed over, and the loop stops
		// before index 0. Only indices 3 down to 1 draw a random state.
		for (int i = lifts.size() - 1; i > 0; i--) {
			if (skip) {
				skip = false;
			} else {
				boolean broken = game.getRandom().nextBoolean();
				lifts.get(i).setBroken(broken);
				if (broken) {
					setOneToBroken = true;
					skip = true;
				}
			}
		}
		
		if (!setOneToBroken) {
			// nextInt(size - 1) yields 0 to 3, so the fallback can pick index 0 but never the last
			// lift.
			int brokenId = game.getRandom().nextInt(lifts.size() - 1);
			lifts.get(brokenId).setBroken(true);
		}
		
		// The int cast applies to width - 1 before the multiplication. With a width of 4, this
		// gives 3 * 5 + 1 = 16, which is narrower than getWidth's 20.
		deadlyFloorWidth = (int) (lifts.get(0).getWidth() - 1) * lifts.size() + 1;
		SectorGenerator generator = layer.getActiveSectorGenerator();
		generator.getFloorGenerator().startDeadlyFloor((int) xPosition, deadlyFloorWidth, lifts.get(0).getLift());
		
		checkedEnemies.clear();
		enemyMissionChecked = false;
	}
	
	@Override
	public float getWidth() {
		return lifts.get(0).getWidth() * lifts.size();
	}
	
	@Override
	public void update() {
		super.update();
		
		if (!enemyMissionChecked) {
			for (int i = 0; i < game.getActiveLevel().getEnemies().size(); i++) {
				Character enemy = game.getActiveLevel().getEnemies().get(i).getCharacter();
				// An enemy is judged only once it passes the end of the deadly stretch. An enemy
				// at or below -5.625 is recorded so it is not tested again. The first enemy above
				// that height ends all checking until the next init.
				if (!checkedEnemies.contains(enemy) && enemy.getPosition().x > getPosition().x + deadlyFloorWidth) {
					if (enemy.getPosition().y > -5.625f) {
						enemyMissionChecked = true;
						game.getGameState().getMissionsManager().enemySurvived(this);
						break;
					} else {
						checkedEnemies.add(enemy);
					}
				}
			}
		}
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
