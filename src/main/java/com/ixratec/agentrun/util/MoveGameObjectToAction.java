/*
 * Interpolates a game object's position from where it is when the action starts to a target set
 * beforehand.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.ixratec.agentrun.gameobjects.GameObject;

/**
 * Moves a game object to a position over a duration, through its setPosition(x, y).
 */
public class MoveGameObjectToAction extends TemporalAction {

	private final GameObject gameObject;
	private float startX, startY;
	private float endX, endY;

	public MoveGameObjectToAction(GameObject gameObject) {
		this.gameObject = gameObject;
	}

	public void setPosition(float x, float y) {
		endX = x;
		endY = y;
	}

	@Override
	protected void begin() {
		// The start is captured here, not in setPosition, so the move begins from wherever the
		// object is when the action first runs.
		startX = gameObject.getPosition().x;
		startY = gameObject.getPosition().y;
	}

	@Override
	protected void update(float percent) {
		// Linear blend by percent: moving from 0,0 to 10,4, a percent of 0.5 gives 5,2.
		gameObject.setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
	}
}
