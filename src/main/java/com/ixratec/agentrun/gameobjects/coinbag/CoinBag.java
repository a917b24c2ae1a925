package com.ixratec.agentrun.gameobjects.coinbag;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

/**
 * The bag holding the coins together. This is also a gameobject itself.
 */
public class CoinBag extends TouchableSpriteObject {
	/**
	 * True when the player touched the coinbag.
	 */
	protected boolean isOpen = false;

	/**
	 * Creates a new CoinBag.
	 * 
	 * @param game                   Game owning this CoinBag.
	 * @param layer                  Layer where this CoinBag is used.
	 * @param gameObjectDescriptor   Collection descriptor with additional data.
	 */
	public CoinBag(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		assetsFolder = assetsFolder + "coinBag/";
		// The closed sprite is set first so the bag has a sprite before any animation starts.
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagClosed"));
		addAnimation("closedBag", layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagClosed", 0f);
		addAnimation("openedBag", layer.getLevel().getTextureAtlas(), assetsFolder + "coinBagOpened", 0f);
		// Keeps at least 10 units between this object and neighbouring ones.
		minDistance = 10f;
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		// Lifts the bag between 0.1 and 3.1 units above its floor position.
		setPosition(position.x, position.y + 0.1f + game.getRandom().nextFloat() * 3);
		// Resets the state on reuse so a bag that was opened before starts closed again.
		isOpen = false;
		startAnimation("closedBag", 0);
	}

	@Override
	public void update() {
		super.update();
		// Touching the bag opens it; CoinBagCollection sees isOpen and drops the coins.
		if (isTouchCollision()) {
			activate();
		}
	}

	/**
	 * Player opened the coin bag.
	 * 
	 * @return True only when the coin bag has been opened before.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	@Override
	public void activate() {
		super.activate();
		isOpen = true;
		startAnimation("openedBag", 0);
		// Re-applies the current position after switching to the open animation.
		setPosition(position);
	}
}
