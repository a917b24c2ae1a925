package com.ixratec.agentrun.gameobjects.player.gadgets;

/**
 * GadgetObject
 * Interface for gadgets that can be activated and deactivated
 */
public interface GadgetObject {
	
	/**
	 * activates the gadget
	 */
	public void activateGadget();
	
	/**
	 * deactivates the gadget
	 */
	public void deactivateGadget();
	
}
