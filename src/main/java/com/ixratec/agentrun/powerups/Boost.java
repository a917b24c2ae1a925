/*
 * A Powerup that costs 100 coins. When used, it reports a triggered-boost special event to the
 * missions manager, then starts a boost of boostDistance on the level's play controller.
 */
package com.ixratec.agentrun.powerups;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.missions.missions.MissionSpecialEvent;

public class Boost extends Powerup {

	int boostDistance = 200;
	
	public Boost(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
	}

	@Override
	public void use() {
		game.getGameState().getMissionsManager().specialEvent(MissionSpecialEvent.TRIGGERED_BOOST);
		layer.getLevel().getPlayController().startBoost(boostDistance);
	}

	@Override
	public int getCost() {
		return 100;
	}
	
	@Override
	protected String getUpSpriteFileName() {
		return "Powerup/boost";
	}

	@Override
	protected String getDownSpriteFileName() {
		return "Powerup/boost_pressed";
	}

	@Override
	protected String getDeactivatedSpriteFileName() {
		// The deactivated state reuses the pressed sprite, so a boost the player cannot afford
		// looks held down.
		return "Powerup/boost_pressed";
	}
}
