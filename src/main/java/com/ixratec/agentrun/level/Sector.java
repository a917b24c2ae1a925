/*
 * Holds the settings for one level sector: its id, an assets folder path, distance and length
 * bounds, and the ids of the sectors allowed to follow it. A random successor is drawn with the
 * game's shared random source.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.StuntRun;

import java.util.ArrayList;
import java.util.List;

public class Sector {
    protected int id;
    String assetsFolder;
    /**
     * The distance and length bounds stay 0 until their setters run; nothing in this class reads
     * them beyond the getters.
     */
    int minDistance = 0;
    int maxDistance = 0;
    int minLength = 0;
    int maxLength = 0;
    /**
     * Starts empty. setSucceedingSectorIds stores the caller's list reference, so later changes to
     * that list show up here.
     */
    List<Integer> succeedingSectorIds = new ArrayList<Integer>();
    StuntRun game;


    public Sector(StuntRun game, int id) {
        this.game = game;
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAssetsFolder(String assetsFolder) {
        // Adds a trailing slash so file names can be appended directly: "desert" is stored as
        // "desert/". A value that already ends in "/" gets a second slash, and null becomes
        // "null/" through string concatenation.
        this.assetsFolder = assetsFolder + "/";
    }

    public String getAssetsFolder() {
        return assetsFolder;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setSucceedingSectorIds(List<Integer> succeedingSectorIds) {
        this.succeedingSectorIds = succeedingSectorIds;
    }

    public List<Integer> getSucceedingSectorIds() {
        return succeedingSectorIds;
    }

    /**
     * Picks a uniform index in [0, size) and returns the id stored there. With successors [4, 7,
     * 9], a draw of 1 returns 7. An empty list leaves no valid index to return.
     */
    public int getRandomSucceedingSectorId() {
        return succeedingSectorIds.get(game.getRandom().nextInt(succeedingSectorIds.size()));
    }
}
