package com.ixratec.agentrun.gameobjects.coinbag;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of a coinbag with its contents.
 */
public class CoinBagCollection extends GameObjectsCollection {
	/**
	 * Coins dropped by this coin bag.
	 */
	protected List<Coin> coins = new ArrayList<Coin>();
	/**
	 * Number of coins this bag takes.
	 */
	protected int numCoins = 5;
	/**
	 * True after all coins have been dropped.
	 */
	protected boolean coinsDropped = false;
	/**
	 * The coinbag this collection holds.
	 */
	protected CoinBag coinBag;
	
	/**
	 * Creates the coinbag collection with a coinbag and 5 coins.
	 * 
	 * @param game Game owning this CoinBagCollection.
	 * @param layer Layer where this CoinBagCollection is used.
	 * @param gameObjectDescriptor Collection descriptor with additional data.
	 */
	public CoinBagCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		minDistance = 10f;
		coinBag = new CoinBag(game, layer, gameObjectDescriptor);
		add(coinBag);
		for (int i = 0; i < numCoins; i++) {
			Coin coin = new Coin(game, layer, gameObjectDescriptor);
			// Coins stay disabled inside the bag until it is opened.
			coin.setEnabled(false);
			coins.add(coin);
			add(coin);
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		// super.init runs first so the bag is placed before the coins are moved to its position.
		super.init(x, isUpperFloor);
		coinsDropped = false;
		for (int i = 0; i < numCoins; i++) {
			Coin coin = coins.get(i);
			// Clears any motion left from a previous use before the coins are disabled and reset.
			coin.getPhysicsBody().setLinearVelocity(0, 0);
			coin.getPhysicsBody().setAngularVelocity(0);
			coin.setEnabled(false);
			coin.init(0, false);
			coin.setPosition(coinBag.getPosition().x, coinBag.getPosition().y);
		}
	}

	@Override
	public void update() {
		super.update();
		// Checked each frame, but coinsDropped makes the drop happen only once per init.
		if (coinBag.isOpen() && !coinsDropped) {
			dropCoins();
			coinsDropped = true;
		}
	}

	/**
	 * Drops all coins of the bag.
	 */
	private void dropCoins() {
		for (int i = 0; i < numCoins; i++) {
			Coin coin = coins.get(i);
			coin.setPosition(coinBag.getPosition().x, coinBag.getPosition().y);
			coin.setEnabled(true);
			// Velocity is cleared before the impulse so every coin starts from rest.
			coin.getPhysicsBody().setLinearVelocity(0, 0);
			coin.getPhysicsBody().setAngularVelocity(0);
			// The horizontal impulse is random between -0.25 and 0.25 with no vertical part, which
			// scatters the coins sideways.
			coin.getPhysicsBody().applyLinearImpulse((game.getRandom().nextFloat() - 0.5f) * 0.5f, 0, 0, 0, true);
		}
	}
}
