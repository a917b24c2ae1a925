/*
 * Fills the ceiling of a layer with pieces from one or more pools, placing them side by side from
 * nextPosition up to the right edge of the camera view, and never past the sector end given by the
 * SectorGenerator. Each loadCeiling call adds one pool. init then samples every pool once and
 * builds a table from each width of 1 to 16 units to the pools whose piece fits that width. Each
 * update places random fitting pieces, and the width left before the sector end chooses which
 * table entry is used. startSector and extendSector move the start point or clear the end flag, so
 * generation can go on in the next stretch.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Ceiling;
import com.ixratec.agentrun.generators.descriptors.CeilingDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CeilingGenerator {
    public static final String TAG = CeilingGenerator.class.getName();

    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;


    /**
     * One pool per loadCeiling call, in load order; the pool indices stored in
     * widthIndexMapForCeilingPool point into this list.
     */
    protected List<AutomatedPool<Ceiling>> ceilingPool;
    /**
     * Maps every width from minUnit to maxUnit to the indices of the pools whose piece fits that
     * width; init builds it.
     */
    protected HashMap<Integer, List<Integer>> widthIndexMapForCeilingPool;
    /**
     * Left edge of the next piece; it starts at -13, left of the level origin, and reset returns
     * it there.
     */
    protected float nextPosition;
    protected int minUnit;
    protected int maxUnit;
    protected boolean sectorEndReached;

    public CeilingGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
        this.ceilingPool = new ArrayList<AutomatedPool<Ceiling>>();
        this.widthIndexMapForCeilingPool = new HashMap<Integer, List<Integer>>();

        this.nextPosition = -13.0F;
        this.minUnit = 1;
        this.maxUnit = 16;

        this.sectorEndReached = false;

        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGenerator;
    }


    public void reset() {
        nextPosition = -13.0F;
        sectorEndReached = false;
        for (int i = 0; i < ceilingPool.size(); i++)
            ceilingPool.get(i).freeAll();
    }

    /**
     * Must run after every loadCeiling call, because the width map is built only from the pools
     * that exist at this point.
     */
    public void init() {
        for (int i = 0; i < ceilingPool.size(); i++)
            ceilingPool.get(i).init(30);
        initWidthIndexMap(ceilingPool, widthIndexMapForCeilingPool);
    }

    /**
     * A width of 1 lists only pieces of width at most 1, and each wider width lists pieces wider
     * than 1 that still fit. For example, with pool widths 1, 4 and 8: width 1 gets pool 0, width
     * 4 gets pool 1, and width 8 gets pools 1 and 2. Width 2 matches nothing and is later filled
     * with pool 0.
     */
    private void initWidthIndexMap(List<AutomatedPool<Ceiling>> pools, HashMap<Integer, List<Integer>> widthIndexMap) {
        for (int i = minUnit; i <= maxUnit; i += minUnit) {
            List<Integer> indexList = new ArrayList<Integer>();
            widthIndexMap.put(i, indexList);
            for (int j = 0; j < pools.size(); j++) {
                // Obtaining a piece is how the pool's width is read here; the piece is freed again
                // right after the read.
                Ceiling ceiling = pools.get(j).obtain();
                float ceilingWidth = ceiling.getWidth();
                if (ceilingWidth <= i && (ceilingWidth > minUnit || minUnit == i)) {
                    indexList.add(j);
                }
                ceiling.free();
                pools.get(j).update();
            }
        }

        // add missing micro ceilings
        List<Integer> minUnitIndexList = widthIndexMap.get(minUnit);
        // Every width still empty falls back to the width-1 pieces, so it can be covered one unit
        // at a time. If no piece is that narrow, the width stays empty.
        for (int i = minUnit + 1; i <= maxUnit; i += minUnit) {
            List<Integer> indexList = widthIndexMap.get(i);
            if (indexList.isEmpty()) {
                for (int j = 0; j < minUnitIndexList.size(); j++) {
                    indexList.add(minUnitIndexList.get(j));
                }
            }
        }
    }

    public void loadCeiling(String assetsFolder, boolean hasSound, float animationDuration,
                            LevelLoader levelLoader) {
        CeilingDescriptor ceilingDescriptor = new CeilingDescriptor(game, layer, sectorGenerator
                .getAssetsFolder() + assetsFolder + "/");
        ceilingDescriptor.setHasSound(hasSound);
        ceilingDescriptor.setAnimationDuration(animationDuration);
        ceilingDescriptor.load(levelLoader);

        AutomatedPool<Ceiling> newCeilingPool = new AutomatedPool<Ceiling>(game, layer,
                ceilingDescriptor.getObjectClass(), ceilingDescriptor);
        ceilingPool.add(newCeilingPool);
    }

    /**
     * Ceilings are generated only once at least one pool is loaded, because the width map lookup
     * needs pools.
     */
    public void update() {
        for (int i = 0; i < ceilingPool.size(); i++)
            ceilingPool.get(i).update();
        if (!ceilingPool.isEmpty())
            generateCeiling();
    }

    /**
     * The loop stops once a piece ends exactly at the sector end. If the sector end is already
     * behind nextPosition, maxWidth is 0, the sector end is marked as reached and the loop stops
     * until the sector is started or extended again.
     */
    private void generateCeiling() {
        /** generate ceiling pieces */
        while (nextPosition < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2
                && !sectorEndReached) {
            // For example, with the sector end at 50 and nextPosition 49.4, the gap of 0.6 is
            // rounded up to 1 so one unit piece still fits. At 50 the gap is 0 and the end flag is
            // set.
            float maxWidth = Math.max(0, sectorGenerator.getSectorEndPosition() - nextPosition);
            if (maxWidth < 1 && maxWidth > 0)
                maxWidth = 1;
            else if (maxWidth == 0)
                sectorEndReached = true;

            // The int cast drops the fraction of gaps above 1, e.g. 5.7 becomes 5.
            nextPosition = generateCeiling(nextPosition, (int)maxWidth);
        }
    }

    private float generateCeiling(float x, int maxWidth) {
        // Width lists exist only up to maxUnit, so longer gaps are filled in chunks of at most 16
        // units per call.
        if (maxWidth > maxUnit)
            maxWidth = maxUnit;

        while (x < (layer.getCameraPosition().x + game.getCamera().viewportWidth / 2) && maxWidth > 0) {
            // An empty list for maxWidth places nothing and only advances x by one unit, so the
            // loop still ends.
            if (ceilingPool.size() > 0 && widthIndexMapForCeilingPool.get(maxWidth).size() > 0) {
                // Picks uniformly among the pools that fit the width still left.
                int selectIndex = game.getRandom().nextInt(widthIndexMapForCeilingPool.get(maxWidth).size());
                int select = widthIndexMapForCeilingPool.get(maxWidth).get(selectIndex);
                Ceiling ceiling = ceilingPool.get(select).obtain();
                ceiling.init(x, false);
                layer.addCeiling(ceiling);

                // For example, with a gap of 16, a piece of width 8 leaves 8, and the next pick
                // comes from the width-8 list. This continues until the gap or the visible area
                // runs out.
                maxWidth -= ceiling.getWidth();
                x += ceiling.getWidth();

                // Only an exact match marks the sector end here. Pieces fitted into integer widths from
                // an integer start land exactly on it.
                if (x == sectorGenerator.getSectorEndPosition())
                    sectorEndReached = true;
            } else {
                x++;
            }
        }

        return x;
    }

    /**
     * Clears the end flag and jumps to the new sector start, so pieces resume there.
     */
    public void startSector(int startPosition) {
        sectorEndReached = false;
        nextPosition = startPosition;
    }

    /**
     * Clears only the end flag; pieces continue from nextPosition up to the new, later sector end.
     */
    public void extendSector() {
        sectorEndReached = false;
    }

    protected float getNextPosition() {
        return nextPosition;
    }

    public void setNextPosition(float nextPosition) {
        this.nextPosition = nextPosition;
    }
}
