/*
 * Groups a Stair and a Dog that share one descriptor. init places the dog just past the stair's
 * collision width, and the stair alone supplies the group's collision bounds.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.dog.Dog;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;

public class StairDogCollection extends GameObjectsCollection {
    public static final String TAG = StairDogCollection.class.getName();

    protected Stair stair;
    protected Dog dog;

    public StairDogCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        stair = new Stair(game, layer, gameObjectDescriptor);
        add(stair);

        dog = new Dog(game, layer, gameObjectDescriptor);
        add(dog);
    }

    @Override
    public void init(float startX, boolean onTopFloor) {
        super.init(startX, onTopFloor);

        // The upper floor is ruled out while the stair tutorial is visible.
        dog.init(startX, game.getRandom().nextBoolean() && !stair.tutorial.isTutorialVisible()); // place dog behind the stair, randomly on the upper floor
        // Shifts the dog by 10.03125 - 2 = 8.03125, which equals the stair's collision width.
        dog.setPosition(dog.getPosition().x + stair.getWidth()-2, dog.getPosition().y);
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        return stair.getCollisionBoundingRect();
    }
}
