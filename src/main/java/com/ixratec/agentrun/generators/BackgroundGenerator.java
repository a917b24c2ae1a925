/*
 * Places background pieces along two horizontal tracks, a bottom track and an optional upper-floor
 * track, filling each up to the right edge of the camera view. Backgrounds read from data file
 * sections go into eleven categories of pools, and init then builds, per category, a table of
 * which pools fit within each width from 1 to 21 units. On each update the outer generation loop
 * sets width limits from objects needing an empty background, the sector end, deadly floors and
 * upper floors. The inner routine then picks a category and a pool and advances the track position
 * by the chosen piece's width. The next positions and end-reached flags are shared by these steps
 * and set back by reset, startSector and extendSector.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.Background;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.descriptors.BackgroundDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Each instance serves one layer and its sector generator; track positions, background widths and
 * the camera x are compared and added directly, so they share one unit.
 */
public class BackgroundGenerator {

    public static final String TAG = BackgroundGenerator.class.getName();

    /**
     * Must equal the number of category constants below, because the constructor creates exactly
     * this many pool lists and width maps and the constants index them directly.
     */
    protected final int poolCount = 11;
    /**
     * Category indexes 0 to 10 into backgroundPools and widthIndexMaps; the first four combine
     * empty or non-empty with full or half height, the rest are segment pieces placed at upper
     * floor and deadly floor boundaries.
     */
    protected final int EMPTY_FULL_HEIGHT = 0;
    protected final int EMPTY_HALF_HEIGHT = 1;
    protected final int FULL_HEIGHT = 2;
    protected final int HALF_HEIGHT = 3;
    protected final int START_TOP = 4;
    protected final int END_TOP = 5;
    protected final int START_BOTTOM = 6;
    protected final int END_BOTTOM = 7;
    protected final int FOR_DEADLY_FLOOR = 8;
    protected final int START_DEADLY_FLOOR = 9;
    protected final int END_DEADLY_FLOOR = 10;

    /**
     * Pool list and candidate-list position of the last placed piece, so random selection can
     * avoid repeating it; the pool list is compared by reference.
     */
    protected List<AutomatedPool<Background>> lastPoolToSelectBG;
    protected int lastSelectIndex;
    protected ArrayList<List<AutomatedPool<Background>>> backgroundPools = new ArrayList<List<AutomatedPool<Background>>>();
    /**
     * Per category, maps each width unit from minUnit to maxUnit to the indexes of pools whose
     * background fits within that width; filled by init.
     */
    protected ArrayList<HashMap<Integer, List<Integer>>> widthIndexMaps = new ArrayList<HashMap<Integer, List<Integer>>>();
    /**
     * -100 is the value before any sector starts; a top position of -1 means there is currently no
     * upper floor track, and the loops test for it explicitly.
     */
    protected float nextTopPosition = -100;
    protected float nextBottomPosition = -100;
    /**
     * Width bounds in units; the width maps only have keys in this range, so any width used for
     * selection is capped at maxUnit.
     */
    protected int minUnit = 1;
    protected int maxUnit = 21;
    /**
     * Set once a track reaches the sector end; that track stops generating until startSector or
     * extendSector clears it.
     */
    protected boolean topSectorEndReached = false;
    protected boolean bottomSectorEndReached = false;
    protected final int middleFloorStartSegmentLength = 2;
    /**
     * Length kept free before an upper floor end so the END_TOP or END_BOTTOM piece fits there.
     */
    protected final int middleFloorEndSegmentLength = 3;
    /**
     * When set, selection takes the widest fitting background instead of a random one.
     */
    protected boolean forceMaxWidthBackground = false;
    /**
     * Widths of the deadly floor start and end pieces, used to stop regular backgrounds so a
     * segment lands exactly on its boundary; init takes the start width from the first start pool.
     */
    protected float deadlyFloorStartWidth = 1;
    protected float deadlyFloorEndWidth = 1;
    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;

    /**
     * Creates one empty pool list and width map per category; nothing can be generated until
     * loadBackground has added pools and init has built the maps.
     */
    public BackgroundGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator)
    {
        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGenerator;
        for(int i = 0; i < poolCount; i++) {
            backgroundPools.add(new ArrayList<AutomatedPool<Background>>());
            widthIndexMaps.add(new HashMap<Integer, List<Integer>>());
        }
    }

    /**
     * Returns to the pre-sector state and frees every obtained background in all pools; loaded
     * pools and width maps are kept, so init need not run again.
     */
    public void reset()
    {
        nextTopPosition = -100;
        nextBottomPosition = -100;
        topSectorEndReached = false;
        bottomSectorEndReached = false;
        for(int i = 0; i < backgroundPools.size(); i++) {
            for (int j = 0; j < backgroundPools.get(i).size(); j++) {
                backgroundPools.get(i).get(j).freeAll();
            }
        }
    }

    /**
     * Must run after all loadBackground calls: each pool is prepared with 30 objects, then the
     * width maps are built by obtaining one sample from each pool. The deadly floor start width is
     * measured on a sample that is freed straight away.
     */
    public void init()
    {
        for(int i = 0; i < backgroundPools.size(); i++) {
            initPools(backgroundPools.get(i));
            initWidthIndexMap(backgroundPools.get(i), widthIndexMaps.get(i));
        }
        if(backgroundPools.get(START_DEADLY_FLOOR).size() > 0)
        {
            Background background = backgroundPools.get(START_DEADLY_FLOOR).get(0).obtain();
            deadlyFloorStartWidth =  background.getWidth();
            background.free();
        }
    }

    private void initPools(List<AutomatedPool<Background>> pools)
    {
        for(int i = 0; i < pools.size(); i++)
        {
            pools.get(i).init(30);
        }
    }

    /**
     * Counts loaded pools over all categories, which is one per loadBackground call.
     */
    public int countDescriptors()
    {
        int descriptorNum = 0;
        for(int i = 0; i < backgroundPools.size(); i++){
            descriptorNum += backgroundPools.get(i).size();
        }
        return descriptorNum;
    }

    /**
     * For each width i, a pool index is listed when its background is no wider than i, but a pool
     * of exactly minUnit width is listed only under minUnit itself. Widths left with no candidate
     * then copy the minUnit list so a one-unit piece can still be placed. Example with pools of
     * widths 1, 3 and 5: width 1 lists pool 0, width 2 is empty and copies pool 0, widths 3 and 4
     * list pool 1, widths 5 to 21 list pools 1 and 2.
     */
    private void initWidthIndexMap(List<AutomatedPool<Background>> pools, HashMap<Integer, List<Integer>> widthIndexMap)
    {
        for(int i = minUnit; i <= maxUnit; i+=minUnit)
        {
            List<Integer> indexList = new ArrayList<Integer>();
            widthIndexMap.put(i, indexList);
            for(int j = 0; j < pools.size(); j++)
            {
                Background bg = pools.get(j).obtain();
                float bgWidth = bg.getWidth();
                if(bgWidth <= i) {
                    if (bgWidth > minUnit || minUnit == i) // backgrounds of minimal width only go to the minimal width list
                        indexList.add(j);
                }
                bg.free();
                pools.get(j).update();
            }
        }
        List<Integer> minUnitIndexList = widthIndexMap.get(minUnit);
        for(int i = minUnit + 1; i <= maxUnit; i+=minUnit)
        {
            List<Integer> indexList = widthIndexMap.get(i);
            if(indexList.isEmpty()){
                for(int j = 0; j < minUnitIndexList.size(); j++)
                    indexList.add(minUnitIndexList.get(j));
            }
        }
    }

    /**
     * Reads flags from a data file section, where missing items keep their defaults (fullHeight
     * and empty true, other flags false, animationDuration 0). The descriptor is loaded through
     * levelLoader, wrapped in a new pool and filed into exactly one category.
     */
    public void loadBackground(String assetsFolder, DataFileSection dataFileSection, LevelLoader levelLoader)
    {
        boolean fullHeight = true, empty = true, hasSound = false, hasAnimationLayer = false;
        float animationDuration = 0;
        boolean startTopSegment = false, endTopSegment = false, startBottomSegment = false, endBottomSegment = false;
        boolean startDeadlyFloorSegment = false, endDeadlyFloorSegment = false, forDeadlyFloor = false;
        boolean center = false;
        if(dataFileSection.GetDataItemByName("fullHeight") != null)
            fullHeight = (boolean)dataFileSection.GetDataItemByName("fullHeight").getData();
        if(dataFileSection.GetDataItemByName("empty") != null)
            empty = (boolean)dataFileSection.GetDataItemByName("empty").getData();
        if(dataFileSection.GetDataItemByName("hasSound") != null)
            hasSound = (boolean)dataFileSection.GetDataItemByName("hasSound").getData();
        if(dataFileSection.GetDataItemByName("hasAnimationLayer") != null)
            hasAnimationLayer = (boolean)dataFileSection.GetDataItemByName("hasAnimationLayer").getData();
        if(dataFileSection.GetDataItemByName("animationDuration") != null)
            animationDuration = (float)dataFileSection.GetDataItemByName("animationDuration").getData();
        if(dataFileSection.GetDataItemByName("startTopSegment") != null)
            startTopSegment = (boolean)dataFileSection.GetDataItemByName("startTopSegment").getData();
        if(dataFileSection.GetDataItemByName("endTopSegment") != null)
            endTopSegment = (boolean)dataFileSection.GetDataItemByName("endTopSegment").getData();
        if(dataFileSection.GetDataItemByName("startBottomSegment") != null)
            startBottomSegment = (boolean)dataFileSection.GetDataItemByName("startBottomSegment").getData();
        if(dataFileSection.GetDataItemByName("endBottomSegment") != null)
            endBottomSegment = (boolean)dataFileSection.GetDataItemByName("endBottomSegment").getData();
        if(dataFileSection.GetDataItemByName("center") != null)
            center = (boolean)dataFileSection.GetDataItemByName("center").getData();
        if(dataFileSection.GetDataItemByName("startDeadlyFloorSegment") != null)
            startDeadlyFloorSegment = (boolean)dataFileSection.GetDataItemByName("startDeadlyFloorSegment").getData();
        if(dataFileSection.GetDataItemByName("endDeadlyFloorSegment") != null)
            endDeadlyFloorSegment = (boolean)dataFileSection.GetDataItemByName("endDeadlyFloorSegment").getData();
        if(dataFileSection.GetDataItemByName("forDeadlyFloor") != null)
            forDeadlyFloor = (boolean)dataFileSection.GetDataItemByName("forDeadlyFloor").getData();
        // Asset path is the sector generator's assets folder followed by the given folder and a
        // slash.
        BackgroundDescriptor backgroundDescriptor = new BackgroundDescriptor(game, layer, sectorGenerator.getAssetsFolder() + assetsFolder + "/");
        backgroundDescriptor.setHasSound(hasSound);
        backgroundDescriptor.setHasAnimationLayer(hasAnimationLayer);
        backgroundDescriptor.setAnimationDuration(animationDuration);
        backgroundDescriptor.setFullHeight(fullHeight);
        backgroundDescriptor.setStartBottomSegment(startBottomSegment);
        backgroundDescriptor.setStartTopSegment(startTopSegment);
        backgroundDescriptor.setEndBottomSegment(endBottomSegment);
        backgroundDescriptor.setEndTopSegment(endTopSegment);
        backgroundDescriptor.setCenter(center);
        backgroundDescriptor.setStartDeadlyFloorSegment(startDeadlyFloorSegment);
        backgroundDescriptor.setEndDeadlyFloorSegment(endDeadlyFloorSegment);
        backgroundDescriptor.setForDeadlyFloor(forDeadlyFloor);
        backgroundDescriptor.load(levelLoader);
        AutomatedPool<Background> backgroundPool = new AutomatedPool<Background>(game, layer, backgroundDescriptor.getObjectClass(), backgroundDescriptor);
        // Segment flags are tested in a fixed order and the first true one wins, so a section
        // marked as both start and end top goes only to START_TOP; segment pools ignore empty and
        // fullHeight.
        if(startTopSegment) {
            backgroundPools.get(START_TOP).add(backgroundPool);
            return;
        }
        if(endTopSegment) {
            backgroundPools.get(END_TOP).add(backgroundPool);
            return;
        }
        if(startBottomSegment)
        {
            backgroundPools.get(START_BOTTOM).add(backgroundPool);
            return;
        }
        if(endBottomSegment)
        {
            backgroundPools.get(END_BOTTOM).add(backgroundPool);
            return;
        }
        if(startDeadlyFloorSegment)
        {
            backgroundPools.get(START_DEADLY_FLOOR).add(backgroundPool);
            return;
        }
        if(endDeadlyFloorSegment)
        {
            backgroundPools.get(END_DEADLY_FLOOR).add(backgroundPool);
            return;
        }
        if(forDeadlyFloor)
        {
            backgroundPools.get(FOR_DEADLY_FLOOR).add(backgroundPool);
            return;
        }
        // Exactly one of these four conditions holds, so every non-segment background lands in one
        // plain category.
        if(empty && fullHeight)
            backgroundPools.get(EMPTY_FULL_HEIGHT).add(backgroundPool);
        if(empty && !fullHeight)
            backgroundPools.get(EMPTY_HALF_HEIGHT).add(backgroundPool);
        if(!empty && fullHeight)
            backgroundPools.get(FULL_HEIGHT).add(backgroundPool);
        if(!empty && !fullHeight)
            backgroundPools.get(HALF_HEIGHT).add(backgroundPool);
    }

    /**
     * Affects only the regular selection step of the inner generator, from its next call on.
     */
    public void setForceMaxWidthBackground(boolean forceMaxWidthBackground){
        this.forceMaxWidthBackground = forceMaxWidthBackground;
    }

    /**
     * Pools are updated before generation on each call; generation then fills both tracks up to
     * the view edge.
     */
    public void update()
    {
        for(int i = 0; i < backgroundPools.size(); i++) {
            for (int j = 0; j < backgroundPools.get(i).size(); j++) {
                backgroundPools.get(i).get(j).update();
            }
        }
        generateBackground();
    }

    /**
     * Loops while either track lags behind the right edge of the view (camera x plus half the
     * viewport width) and has not reached the sector end; the top track only counts while it is
     * not -1.
     */
    private void generateBackground()
    {
        while((nextBottomPosition < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 && !bottomSectorEndReached) ||
                ((nextTopPosition < layer.getCameraPosition().x  + game.getCamera().viewportWidth / 2) &&
                        nextTopPosition != -1 && !topSectorEndReached)) {
            // Limits start unbounded and are tightened below; the empty flags come from layer
            // objects that require an empty background.
            float maxTopWidth = Float.MAX_VALUE, maxBottomWidth = Float.MAX_VALUE;
            boolean emptyTopRequired = false, emptyBottomRequired = false;
            List<GameObject> gameObjects = layer.getGameObjects();
            for(int i = 0; i < gameObjects.size(); i++)
            {
                GameObject gameObject = gameObjects.get(i);
                if(gameObject.isEmptyBackgroundRequired()){
                    float x1 = gameObject.getPosition().x;
                    float x2 = gameObject.getPosition().x + gameObject.getWidth();
                    // Upper floor objects are checked against the top position, or the bottom
                    // position when there is no top track. Example: position 10 and an object from
                    // 12 to 15 need no emptiness and cap the width at 2; position 12.5 lies
                    // inside, so emptiness is required and the width becomes ceil(15 - 12.5) = 3.
                    if(gameObject.isUpperFloor()) {
                        float posToCheck = nextTopPosition;
                        if(posToCheck == -1) posToCheck = nextBottomPosition;
                        // The first clause treats an object starting less than one unit ahead as
                        // already covering the position.
                        if((x1 - posToCheck < minUnit && x1 >= posToCheck) ||
                                (posToCheck > x1 && posToCheck < x2)) {
                            emptyTopRequired = true;
                            maxTopWidth = (float) Math.ceil((double)x2-posToCheck);
                        }
                        else if(posToCheck <= x1)
                                maxTopWidth = Math.min(maxTopWidth, x1 - posToCheck);
                    }
                    else {
                        // Same rules for ground-level objects, checked against the bottom track.
                        if((x1 - nextBottomPosition < minUnit && x1 >= nextBottomPosition) ||
                                nextBottomPosition > x1 && nextBottomPosition < x2){
                            emptyBottomRequired = true;
                            maxBottomWidth = (float)Math.ceil((double)x2-nextBottomPosition);
                        }
                        else if(nextBottomPosition <= x1)
                            maxBottomWidth = Math.min(maxBottomWidth, x1 - nextBottomPosition);
                    }
                }
            }
            // Caps both widths at the distance to the sector end and never below 0; a positive
            // width below 1 is raised to 1 so a single-unit piece still fits, e.g. 0.4 becomes 1.
            maxTopWidth = Math.max(0, Math.min(maxTopWidth, sectorGenerator.getSectorEndPosition() - nextTopPosition));
            maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, sectorGenerator.getSectorEndPosition() - nextBottomPosition));
            if(maxTopWidth < 1 && maxTopWidth > 0) maxTopWidth = 1;
            if(maxBottomWidth < 1 && maxBottomWidth > 0) maxBottomWidth = 1;
            FloorGenerator floorGenerator = sectorGenerator.getFloorGenerator();
            // On a deadly floor the bottom width stops where the end piece must begin, but only if
            // that point is at least one whole unit ahead; otherwise, with a deadly span ahead, it
            // stops where the start piece must begin, so the inner selection meets
            // START_DEADLY_FLOOR exactly there. Example: a deadly start at 20 with start width 1
            // and the bottom at 15 caps the width at 4.
            if(floorGenerator != null && floorGenerator.isDeadlyFloor(nextBottomPosition) &&
                    (int)(floorGenerator.getNextDeadlyEndPosX(nextBottomPosition) - deadlyFloorEndWidth - nextBottomPosition) > 0)
                maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, floorGenerator.getNextDeadlyEndPosX(nextBottomPosition) - deadlyFloorEndWidth - nextBottomPosition));
            else if(floorGenerator != null && floorGenerator.getNextDeadlyStartPosX(nextBottomPosition) - deadlyFloorStartWidth > nextBottomPosition)
                maxBottomWidth = Math.min(maxBottomWidth, floorGenerator.getNextDeadlyStartPosX(nextBottomPosition) - deadlyFloorStartWidth - nextBottomPosition);
            // Under an upper floor the bottom gets half-height pieces, and the top track starts at
            // the bottom position if it was inactive.
            if (floorGenerator != null &&  floorGenerator.isTopFloor(nextBottomPosition) &&
                    (int)(floorGenerator.getNextUpperEndPosX(nextBottomPosition) - nextBottomPosition) > 0) { // upper floor above: half height bottom background
                if (nextTopPosition == -1){
                    nextTopPosition = nextBottomPosition;
                }
                // Width runs up to middleFloorEndSegmentLength before the upper floor end so the
                // END_BOTTOM piece fits there; if the floor ends at the sector end the width runs
                // to it; otherwise only the end piece length is left. Example: upper end 30 and
                // position 20 give width 7, leaving 27 to 30 for the three-unit end piece.
                if (floorGenerator.getNextUpperEndPosX(nextBottomPosition) - nextBottomPosition > middleFloorEndSegmentLength)
                    maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, floorGenerator.getNextUpperEndPosX(nextBottomPosition) - middleFloorEndSegmentLength - nextBottomPosition));
                else if(floorGenerator.getNextUpperEndPosX(nextBottomPosition) == sectorGenerator.getSectorEndPosition())
                    maxBottomWidth = Math.max(0, Math.min(maxBottomWidth, floorGenerator.getNextUpperEndPosX(nextBottomPosition)  - nextBottomPosition));
                else
                    maxBottomWidth = middleFloorEndSegmentLength;
                // The float limit is truncated to int, e.g. 6.8 allows 6 units; the returned x
                // becomes the new bottom position.
                nextBottomPosition = generateBackground(false, nextBottomPosition, false, emptyBottomRequired, (int)maxBottomWidth);
            }
            else { // no upper floor above: full height bottom background
                // The top track is switched to -1 when no upper floor lies at its position, and is
                // marked finished when there is no floor generator.
                if (floorGenerator != null && !floorGenerator.isTopFloor(nextTopPosition)) { // no upper floor at the top position
                    nextTopPosition = -1;
                }
                if (floorGenerator == null) // no floor generator: nothing to generate on top
                    topSectorEndReached = true;
                // Bottom stops where the next upper floor starts, so that START_BOTTOM can be
                // chosen exactly at that x.
                if (floorGenerator != null && floorGenerator.getNextUpperStartPosX(nextBottomPosition) > nextBottomPosition) { // upper floor starts ahead: stop there
                    maxBottomWidth = Math.min(maxBottomWidth, floorGenerator.getNextUpperStartPosX(nextBottomPosition) - nextBottomPosition);
                }
                nextBottomPosition = generateBackground(true, nextBottomPosition, false, emptyBottomRequired, (int) maxBottomWidth);
            }
            // The top track only places upper floor pieces while an upper floor lies at its
            // position, with the same end piece rule as the bottom.
            if (floorGenerator != null && nextTopPosition != -1 && floorGenerator.isTopFloor(nextTopPosition)) {
                if (floorGenerator.getNextUpperEndPosX(nextTopPosition) - nextTopPosition > middleFloorEndSegmentLength)
                    maxTopWidth = Math.max(0, Math.min(maxTopWidth, floorGenerator.getNextUpperEndPosX(nextTopPosition)  - middleFloorEndSegmentLength- nextTopPosition));
                else if(floorGenerator.getNextUpperEndPosX(nextTopPosition)    == sectorGenerator.getSectorEndPosition())
                    maxTopWidth = Math.max(0, Math.min(maxTopWidth, floorGenerator.getNextUpperEndPosX(nextTopPosition) - nextTopPosition));
                else
                    maxTopWidth = middleFloorEndSegmentLength;
                nextTopPosition = generateBackground(false, nextTopPosition, true, emptyTopRequired, (int) maxTopWidth);
            }
            // The inner generator only sets these flags on an exact match with the sector end;
            // these checks also catch positions that went past it.
            if(nextBottomPosition >= sectorGenerator.getSectorEndPosition()) {
                bottomSectorEndReached = true;
            }
            if(nextTopPosition >= sectorGenerator.getSectorEndPosition()) {
                topSectorEndReached = true;
            }
        }
    }

    /**
     * Passes limitWidth false, which makes the inner routine use maxUnit as the width.
     */
    private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty) // no width limit
    {
        return generateBackground(fullHeight, x, isUpperFloor, empty, false, 0);
    }

    /**
     * Passes limitWidth true; widths above maxUnit are still capped by the inner routine.
     */
    private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty, int maxWidth) // with width limit
    {
        return generateBackground(fullHeight, x, isUpperFloor, empty, true, maxWidth);
    }

    /**
     * Places pieces on one track from x until the view edge or until the width budget runs out,
     * and returns the position after the last piece. Category priority is fixed: upper floor start
     * and end pieces, deadly floor start, end and middle pieces, requested emptiness, then a
     * weighted random pick between empty and non-empty pools of the given height.
     */
    private float generateBackground(boolean fullHeight, float x, boolean isUpperFloor, boolean empty, boolean limitWidth, int maxWidth)
    {
        // The budget is used as a key into the width maps, so it is capped at maxUnit; while
        // limited, the loop only runs with a positive budget, keeping keys between 1 and maxUnit.
        if(!limitWidth || maxWidth > maxUnit) maxWidth = maxUnit;
        // Holds the x of the previous pass; when nothing could be placed x is unchanged, and the
        // next pass moves it on one unit so the loop cannot spin in place.
        float lastX = Float.MIN_VALUE;
        while(x < layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 && (!limitWidth || maxWidth > 0)) {
            if(lastX == x) x++; // no possible solution to generate background in given place, postpone
            lastX = x;
            int backgroundTypeToSelect;
            // select pool depending on position and requirements
            FloorGenerator floorGenerator = sectorGenerator.getFloorGenerator();
            // Segment checks need x to equal a boundary exactly, which is why the outer loop stops
            // widths right at those boundaries; end pieces are skipped when the floor ends at the
            // sector end.
            if(isUpperFloor && floorGenerator != null && floorGenerator.getNextUpperStartPosX(x) == x)
                backgroundTypeToSelect = START_TOP;
            else if(isUpperFloor && floorGenerator != null && ((floorGenerator.getNextUpperEndPosX(x)- middleFloorEndSegmentLength) == x) &&
                    sectorGenerator.getSectorEndPosition() != floorGenerator.getNextUpperEndPosX(x))
                backgroundTypeToSelect = END_TOP;
            else if(!isUpperFloor && floorGenerator != null && floorGenerator.getNextUpperStartPosX(x) == x)
                backgroundTypeToSelect = START_BOTTOM;
            else if(!isUpperFloor && floorGenerator != null && ((floorGenerator.getNextUpperEndPosX(x)- middleFloorEndSegmentLength) == x) &&
                    sectorGenerator.getSectorEndPosition() != floorGenerator.getNextUpperEndPosX(x)) {
                backgroundTypeToSelect = END_BOTTOM;
            }
            else if (!isUpperFloor && floorGenerator!= null && floorGenerator.getNextDeadlyStartPosX((x)) - deadlyFloorStartWidth== x)
                backgroundTypeToSelect = START_DEADLY_FLOOR;
            else if (!isUpperFloor && floorGenerator!= null && (floorGenerator.getNextDeadlyEndPosX((x)) - deadlyFloorEndWidth== x) &&
                    sectorGenerator.getSectorEndPosition() != floorGenerator.getNextDeadlyEndPosX(x))
                backgroundTypeToSelect = END_DEADLY_FLOOR;
            else if (!isUpperFloor && floorGenerator!= null && floorGenerator.isDeadlyFloor(x))
                backgroundTypeToSelect = FOR_DEADLY_FLOOR;
            else if(empty && fullHeight)
                backgroundTypeToSelect = EMPTY_FULL_HEIGHT;
            else if(empty)
                backgroundTypeToSelect = EMPTY_HALF_HEIGHT;
            else if(fullHeight) { // probability of each pool depends on the number of its backgrounds fitting the width
                // Each plain category gets a chance in proportion to its pools fitting maxWidth:
                // with 2 empty and 6 non-empty fitting pools, nextInt(8) below 2 picks empty with
                // chance 2 in 8. Math.max(1, ...) keeps nextInt from getting 0, which would throw,
                // and a category with no fitting pool falls back to the other one.
                Random random = game.getRandom();
                int size = widthIndexMaps.get(EMPTY_FULL_HEIGHT).get(maxWidth).size();
                if (random.nextInt(Math.max(1, size + widthIndexMaps.get(FULL_HEIGHT).get(maxWidth).size())) <
                        widthIndexMaps.get(EMPTY_FULL_HEIGHT).get(maxWidth).size()) {
                    if (widthIndexMaps.get(EMPTY_FULL_HEIGHT).get(maxWidth).size() > 0)
                        backgroundTypeToSelect = EMPTY_FULL_HEIGHT;
                    else
                        backgroundTypeToSelect = FULL_HEIGHT;
                } else {
                    if (widthIndexMaps.get(FULL_HEIGHT).get(maxWidth).size() > 0)
                        backgroundTypeToSelect = FULL_HEIGHT;
                    else
                        backgroundTypeToSelect = EMPTY_FULL_HEIGHT;
                }
            }
            else {
                Random random = game.getRandom();
                int size = widthIndexMaps.get(EMPTY_HALF_HEIGHT).get(maxWidth).size();
                if (random.nextInt(Math.max(1, size + widthIndexMaps.get(HALF_HEIGHT).get(maxWidth).size())) <
                        widthIndexMaps.get(EMPTY_HALF_HEIGHT).get(maxWidth).size()) {
                    if (widthIndexMaps.get(EMPTY_HALF_HEIGHT).get(maxWidth).size() > 0)
                        backgroundTypeToSelect = EMPTY_HALF_HEIGHT;
                    else
                        backgroundTypeToSelect = HALF_HEIGHT;
                } else {
                    if (widthIndexMaps.get(HALF_HEIGHT).get(maxWidth).size() > 0)
                        backgroundTypeToSelect = HALF_HEIGHT;
                    else
                        backgroundTypeToSelect = EMPTY_HALF_HEIGHT;
                }
            }
            // An empty category skips one unit; a category with pools but no fitting candidate
            // places nothing, and the lastX guard then moves x on.
            List<AutomatedPool<Background>> poolToSelectBG = backgroundPools.get(backgroundTypeToSelect);
            HashMap<Integer, List<Integer>> widthIndexMap = widthIndexMaps.get(backgroundTypeToSelect);
            if (poolToSelectBG.size() > 0) { // without backgrounds of this type just skip one unit
                if (widthIndexMap.get(maxWidth).size() > 0) {
                    int selectIndex = 0;
                    // Ties at the same width replace the current pick on a coin flip.
                    if (forceMaxWidthBackground) {
                        float maxBackgroundWidth = 0;
                        for (int i = 0; i < widthIndexMap.get(maxWidth).size(); i++) { // obtain background with longest width
                            Background background = poolToSelectBG.get( widthIndexMap.get(maxWidth).get(i)).obtain();
                            if (background.getWidth() > maxBackgroundWidth) {
                                selectIndex = i;
                                maxBackgroundWidth = background.getWidth();
                            } else if (background.getWidth() == maxBackgroundWidth && game.getRandom().nextBoolean()) { // chance to alter select index
                                selectIndex = i;
                                maxBackgroundWidth = background.getWidth();
                            }
                            background.free();
                        }
                    } else { // dont select the same background twice in a row if possible
                        // A repeat is detected by the same pool list and the same position in the
                        // candidate list, and is moved to a neighbour, randomly up or down in the
                        // middle, inward at either edge; a single candidate repeats.
                        selectIndex = game.getRandom().nextInt(widthIndexMap.get(maxWidth).size());
                        if (poolToSelectBG == lastPoolToSelectBG && selectIndex == lastSelectIndex) // same background as last time, select other one
                        {
                            if (selectIndex > 0 && selectIndex < widthIndexMap.get(maxWidth).size() - 1) {
                                if (game.getRandom().nextBoolean())
                                    selectIndex++;
                                else
                                    selectIndex--;
                            } else if (selectIndex == 0 && widthIndexMap.get(maxWidth).size() > 1)
                                selectIndex++;
                            else if (selectIndex == widthIndexMap.get(maxWidth).size() - 1 && selectIndex > 0)
                                selectIndex--;
                        }
                    }
                    lastPoolToSelectBG = poolToSelectBG;
                    lastSelectIndex = selectIndex;
                    int select = widthIndexMap.get(maxWidth).get(selectIndex);
                    // The piece is placed at x on the chosen track and added to the layer, then x
                    // advances by its width.
                    Background background = poolToSelectBG.get(select).obtain();
                    background.init(x, isUpperFloor);
                    layer.addBackground(background);
                    if (limitWidth) {
                        // The compound assignment converts back to int, so a fractional width
                        // truncates the budget, e.g. 5 - 2.5 leaves 2.
                        maxWidth -= background.getWidth();
                    }
                    x += background.getWidth();
                }
            }
            else x++;
            // Exact equality with the sector end marks this track finished; positions that pass it
            // are caught by the outer loop's checks.
            if(x == sectorGenerator.getSectorEndPosition()){
                if(isUpperFloor)
                    topSectorEndReached = true;
                else
                    bottomSectorEndReached = true;
            }
        }
        return x;
    }

    /**
     * Starts a new sector with both tracks at startPosition and active; a later pass may switch
     * the top track to -1 when no upper floor is there.
     */
    public void startSector(int startPosition)
    {
        bottomSectorEndReached = false;
        topSectorEndReached = false;
        nextTopPosition = startPosition;
        nextBottomPosition = startPosition;
    }

    /**
     * Clears only the end flags, so generation resumes from the current positions up to the sector
     * generator's current end.
     */
    public void extendSector()
    {
        bottomSectorEndReached = false;
        topSectorEndReached = false;
    }

    public int getMiddleFloorStartSegmentLength() {
        return middleFloorStartSegmentLength;
    }

    /**
     * A value of -1 means there is no upper floor track.
     */
    protected float getNextTopPosition() {
        return nextTopPosition;
    }

    public float getNextBottomPosition() {
        return nextBottomPosition;
    }

    /**
     * Moves the bottom track directly; the next generation pass continues from here.
     */
    public void setNextBottomPosition(float nextBottomPosition) {
        this.nextBottomPosition = nextBottomPosition;
    }

    /**
     * Moves the top track directly; -1 switches the upper track off.
     */
    public void setNextTopPosition(float nextTopPosition) {
        this.nextTopPosition = nextTopPosition;
    }

    /**
     * Largest width one background may fill, equal to the biggest key in the width maps.
     */
    public int getMaxUnitsOfSingleBackground()
    {
        return maxUnit;
    }
}
