/*
 * Carries the outcome of one collision with the player: a REACTION_ code, an int and a float
 * value, and the object that caused it. PlayController.resolvePlayerCollision acts on the code and
 * uses valueInt as the coin or crate count.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.gameobjects.GameObject;

public class PlayerCollisionReaction {

	public static final int REACTION_NOTHING = 0;
	public static final int REACTION_STUMBLE = 1;
	public static final int REACTION_ADDCOINS = 2;
	public static final int REACTION_DIE = 3;
	public static final int REACTION_ARTIFACT = 4;
	public static final int REACTION_ADDCRATE = 5;
	public static final int REACTION_STAND = 6;
	
	protected int reaction;
	protected float valueFloat;
	protected int valueInt;
	protected GameObject sender;
	
	/**
	 * Starts as REACTION_NOTHING with valueInt 0, so a reaction left unset changes nothing in
	 * play.
	 */
	public PlayerCollisionReaction(GameObject sender) {
		this.sender = sender;
		reaction = REACTION_NOTHING;
		valueInt = 0;
	}
	
	public int getReaction() {
		return reaction;
	}
	
	public void setReaction(int reaction) {
		this.reaction = reaction;
	}
	
	public float getValueFloat() {
		return valueFloat;
	}
	
	public void setValueFloat(float value) {
		valueFloat = value;
	}
	
	public int getValueInt() {
		return valueInt;
	}
	
	public void setValueInt(int value) {
		valueInt = value;
	}
	
	public GameObject getSender() {
		return sender;
	}
	
	public void setSender(GameObject sender) {
		this.sender = sender;
	}
	
}
