/*
 * A Powerup that costs 100 coins. When used, it reports a triggered-revive special event to the
 * missions manager, then asks the level's play controller to revive. Its deactivated look reuses
 * the pressed sprite.
 */
package com.ixratec.agentrun.powerups;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.missions.missions.MissionSpecialEvent;

public class Revive extends Powerup {

	public Revive(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
	}

	@Override
	public void use() {
		game.getGameState().getMissionsManager().specialEvent(MissionSpecialEvent.TRIGGERED_REVIVE);
		layer.getLevel().getPlayController().revive();
	}
	
	@Override
	public int getCost() {
		return 100;
	}
	
	@Override
	protected String getUpSpriteFileName() {
		return "Powerup/revive";
	}

	@Override
	protected String getDownSpriteFileName() {
		return "Powerup/revive_pressed";
	}

	@Override
	protected String getDeactivatedSpriteFileName() {
		return "Powerup/revive_pressed";
	}
}
