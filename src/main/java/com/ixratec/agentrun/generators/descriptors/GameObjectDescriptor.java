/*
 * Base for descriptors that tell a sector generator what to place and how: each holds a score
 * curve over position, margins, distance limits, placement flags and a parameter map. getScore
 * weighs a position, and getMarginLeft and getMarginRight space the object. Subclasses supply
 * load, update and getObjectClass, while init, reset and postGeneration are hooks they may extend.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GameObjectDescriptor {
    /**
     * Points as (position, score) pairs, which getScore reads in list order, so they must be
     * sorted by ascending x for the interpolation to follow the curve.
     */
    protected List<Vector2> score = new ArrayList<>();
    protected int minMarginLeft = 4;
    protected int maxMarginLeft = 15;
    protected int marginRight = 4;
    protected int minDistance = 0;
    /**
     * -1 means getScore applies no upper distance limit.
     */
    protected int maxDistance = -1;
    protected boolean canBeUpstairs = true;
    protected boolean requiresFullHeight = false;
    protected boolean forceInitialValue = false;
    protected boolean force = false;
    protected HashMap<String, Object> parameters = new HashMap<>(0);
    protected boolean doNotGenerate = false;

    protected StuntRun game;
    protected Layer layer;
    protected String assetsFolder;

    public GameObjectDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        this.game = game;
        this.layer = layer;
        this.assetsFolder = assetsFolder;

        // Starts with one point, giving a flat score of 100 at every eligible position.
        score.add(new Vector2(0, 100));
    }

    /**
     * Copies game, layer, assetsFolder, the score points, margins, distances and parameters.
     */
    public GameObjectDescriptor(GameObjectDescriptor descriptor) {
        this.game = descriptor.game;
        this.layer = descriptor.layer;
        this.assetsFolder = new String(descriptor.assetsFolder);
        // Each point is copied, so changing the copy's curve leaves the source untouched;
        // canBeUpstairs, requiresFullHeight, force, forceInitialValue and doNotGenerate are not
        // copied and start from their field defaults.
        for (Vector2 point : descriptor.score) {
            this.score.add(new Vector2(point));
        }
        this.minMarginLeft = descriptor.minMarginLeft;
        this.maxMarginLeft = descriptor.maxMarginLeft;
        this.marginRight = descriptor.marginRight;
        this.minDistance = descriptor.minDistance;
        this.maxDistance = descriptor.maxDistance;
        this.parameters = new HashMap<>(descriptor.parameters);
    }

    public void init() {
    }

    public void reset() {
        force = forceInitialValue;
        doNotGenerate = false;
    }

    public float getScore(int position) {
        // Returns 0 below minDistance, above a set maxDistance, or when doNotGenerate is set;
        // otherwise it interpolates from the first point past the position. With (0,50) and
        // (100,150), position 40 gives 40/100*100+50 = 90; past the last point, the last score is
        // used.
        if ( (maxDistance == -1 || position <= maxDistance) &&
                position >= minDistance && !doNotGenerate ) {
            for (int i = 0; i < score.size(); i++) {
                if (score.get(i).x > position) {
                    if (i == 0) {
                        return score.get(0).y;
                    }

                    float x1 = score.get(i-1).x;
                    float y1 = score.get(i-1).y;

                    float x2 = score.get(i).x;
                    float y2 = score.get(i).y;

                    float xDiff = x2 - x1;
                    float yDiff = y2 - y1;

                    float xRelVal = position - x1;

                    return xRelVal/xDiff*yDiff + y1;
                }
            }
            return score.get(score.size() - 1).y;
        }

        return 0.f;
    }

    public void setScoreRAW(List<Integer> score) {
        // An odd trailing value is dropped by removing it from the caller's list itself.
        if (score.size() % 2 != 0) {
            score.remove(score.size() - 1);
        }

        // Values are read in pairs and appended after the points already present, including the
        // initial (0,100): [0, 50, 200, 80] adds (0,50) and (200,80).
        for (int i = 0; i < score.size(); i += 2) {
            this.score.add(new Vector2(score.get(i), score.get(i+1)));
        }
    }

    public void setScore(List<Vector2> score) {
        this.score = score;
    }

    public int getMarginLeft() {
        // nextInt excludes its bound, so the defaults of 4 and 15 give a margin from 4 to 14;
        // equal or inverted bounds return minMarginLeft.
        return maxMarginLeft > minMarginLeft ?
                minMarginLeft + game.getRandom().nextInt(maxMarginLeft - minMarginLeft) :
                minMarginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setForceInitialValue(boolean force) {
        // Sets the current value too, so force already matches what reset will restore.
        forceInitialValue = force;
        this.force = force;
    }

    public boolean getForce() {
        return force;
    }

    public boolean effectsBothFloors() {
        return false;
    }

    public boolean canBeUpstairs() {
        return canBeUpstairs;
    }

    public boolean isRequiresFullHeight() {
        return requiresFullHeight;
    }

    public abstract void load(LevelLoader levelLoader);
    public abstract void update();
    public abstract Class<? extends GameObject> getObjectClass();

    public String getAssetsFolder() {
        return assetsFolder;
    }

    public void setAssetsFolder(String assetsFolder) {
        this.assetsFolder = assetsFolder;
    }

    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
    }

    public boolean isDoNotGenerate() {
        return doNotGenerate;
    }

    public void setDoNotGenerate(boolean doNotGenerate) {
        this.doNotGenerate = doNotGenerate;
    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public boolean isPickupRequired() {
        return false;
    }
}
