/*
 * A burst of sparks built from one descriptor and controlled as a group. The constructor reads the
 * spark count from the descriptor's "numberOfSparks" parameter, or uses 10 if it is absent. Each
 * spark is registered with the base collection, which handles drawing and updating, and is also
 * kept in a typed list. The setters pass one value on to every spark in that list.
 */
package com.ixratec.agentrun.gameobjects.sparks;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class SparksCollection extends GameObjectsCollection {

    /**
     * Holds the same sparks as the base collection, typed as Spark so the spark-only setters can
     * be called on them.
     */
    protected ArrayList<Spark> sparks = new ArrayList<Spark>();

    private int numberOfSparks;


    public SparksCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        this.minDistance = 10;
        numberOfSparks = 10;
        if (this.gameObjectDescriptor.getParameters().containsKey("numberOfSparks")) {
            // The parameter value must be an Integer; any other type makes this cast throw
            // ClassCastException.
            numberOfSparks = (Integer) this.gameObjectDescriptor.getParameters().get("numberOfSparks");
        }

        // A count of zero or less creates no sparks, and every setter then does nothing.
        for (int numberOfSpark = 0; numberOfSpark < numberOfSparks; numberOfSpark++) {
            Spark spark = new Spark(game, layer, gameObjectDescriptor);
            add(spark);
            sparks.add(spark);
        }

    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    /**
     * Each spark reads this only when it is next activated, so it must be set before the burst
     * fires.
     */
    public void setForce(float force) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setForce(force);
        }
    }

    public void setCone(float cone) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setCone(cone);
        }
    }

    public void setDirection(float direction) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setDirection(direction);
        }
    }

    public void setExplosionVolume(Rectangle volume) {
        for (int i = 0; i < sparks.size(); i++) {
            // Each spark copies the rectangle into its own volume.
            sparks.get(i).setExplosionVolume(volume);
        }
    }

    /**
     * Only the size is changed; each spark keeps its own volume x and y.
     */
    public void setExplosionVolume(float width, float height) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setExplosionVolume(width, height);
        }
    }


    @Override
    public void init(float distanceFromStart, boolean isUpperFloor) {
        super.init(distanceFromStart, isUpperFloor);
    }

    /**
     * Each spark copies the coordinates into its own start position, so they are not shared.
     */
    public void setStartPosition(float x, float y) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setStartPosition(x, y);
        }
    }

    /**
     * Replaces the render level of -50 that each spark sets in its constructor.
     */
    public void setSingleRenderLevel(int level) {
        for (int i = 0; i < sparks.size(); i++) {
            sparks.get(i).setSingleRenderLevel(level);
        }
    }

    @Override
    public void draw(int level) {
        super.draw(level);
    }

    @Override
    public void update() {
        super.update();
    }
}
