/*
 * Groups a Stair with nine coins placed past it in two rows, either 0.6 or 5.8 above the
 * collection. The coins come from the descriptor, which must be a CoinDistributor. They are added
 * to the layer rather than to this collection, and only the stair defines the group's collision
 * bounds.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;

public class StairCoinsCollection extends GameObjectsCollection {
    public static final String TAG = StairCoinsCollection.class.getName();

    protected Stair stair;

    public StairCoinsCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        stair = new Stair(game, layer, gameObjectDescriptor);
        add(stair);
    }

    @Override
    public void init(float startX, boolean onTopFloor) {
        super.init(startX, onTopFloor);

        // Coins go high on a coin flip, and always while the stair's tutorial is shown.
        addCoins(startX, game.getRandom().nextBoolean() || stair.tutorial.isTutorialVisible());
    }

    private void addCoins(float startX, boolean top) {
        float yPos = getPosition().y + 0.6f;
        if (top) {
            yPos = getPosition().y + 5.8f;
        }

        // The lower row has five coins at 9, 10.5, 12, 13.5 and 15 past startX; the upper row has
        // four coins 0.75 further right and 1 higher.
        float xPos = startX + 9f;
        addCoin(xPos, yPos);
        addCoin(xPos + 1.5f, yPos);
        addCoin(xPos + 3f, yPos);
        addCoin(xPos + 4.5f, yPos);
        addCoin(6f + xPos, yPos);

        xPos += 0.75f;
        yPos += 1f;
        addCoin(xPos, yPos);
        addCoin(xPos + 1.5f, yPos);
        addCoin(xPos + 3f, yPos);
        addCoin(xPos + 4.5f, yPos);
    }

    private void addCoin(float xPos, float yPos) {
        Coin coin = ((CoinDistributor)gameObjectDescriptor).getCoin();
        coin.init(xPos, false);
        coin.setPosition(xPos, yPos);
        // Coin bodies are switched off, so the coins take no part in physics here.
        coin.getPhysicsBody().setActive(false);
        layer.addGameObject(coin);
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        return stair.getCollisionBoundingRect();
    }
}
