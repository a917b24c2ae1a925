package com.ixratec.agentrun;

import com.ixratec.agentrun.level.Level;

import java.util.HashMap;

/**
 * Administrates different parts that have been found over the course of the game (within a level)
 */
public class CratesManager {
    private StuntRun game;

    public CratesManager(StuntRun game) {
        this.game = game;
    }

    public HashMap<Integer, Integer> resolveCrates(Level level, int collected) {
        HashMap<Integer, Integer> foundParts = new HashMap<>();

        return foundParts;
    }
}
