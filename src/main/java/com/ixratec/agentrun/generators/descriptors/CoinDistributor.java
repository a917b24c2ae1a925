/*
 * Single-method interface for any object that hands out Coin instances.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.gameobjects.Coin;

/**
 * Supplies coins
 * 
 *
 */
public interface CoinDistributor {
	
	public Coin getCoin();

}
