/*
 * Places game objects along two tracks of a layer: a bottom track and an upstairs track. Each
 * track has its own next position, carried-over margin and sector-end flag. Descriptors are
 * registered with loadGameObjectDescriptor. init then gives each descriptor class a pool and sorts
 * the descriptors into full-height, bottom-only and upstairs lists. Every update looks a buffer
 * width past the right screen edge. While the tracks lag behind that point, it picks a descriptor
 * by weighted score, or a forced one. It then checks margins, floor holes and the sector end, and
 * either places the object or steps the track forward. startSector hands positions and margins
 * over from the previous sector's generator, so objects don't overlap across the boundary.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameObjectGenerator {
    public static final String TAG = GameObjectGenerator.class.getName();

    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;

    /**
     * Every loaded descriptor in load order; the three lists below are filled from it in init.
     */
    protected ArrayList<GameObjectDescriptor> objectDescriptors;
    protected ArrayList<GameObjectDescriptor> fullHeightObjectDescriptors;
    protected ArrayList<GameObjectDescriptor> bottomObjectDescriptors;
    protected ArrayList<GameObjectDescriptor> upstairsObjectDescriptors;
    /**
     * Both tracks start at this position after construction and after reset.
     */
    protected final int INITIAL_GENERATION_POSITION = 16;
    /**
     * The first positions free of objects while the boost is affordable, and the minimum left
     * margin before a descriptor that requires a pickup.
     */
    protected final int BOOST_BUTTON_BUFFER = 35;
    /**
     * Lookahead past the right screen edge: the widest single background or floor piece, so
     * objects are placed before that piece is needed.
     */
    int bufferWidth;

    /**
     * Separate positions and margins for each track. A margin is the gap the next object must
     * keep, taken from the last object's right margin.
     */
    protected int nextTopGenerationPosition;
    protected int nextBottomGenerationPosition;
    protected int nextTopMargin;
    protected int nextBottomMargin;
    protected boolean topSectorEndReached;
    protected boolean bottomSectorEndReached;
    /**
     * One pool per object class. Descriptors that share a class share the pool that was put last.
     */
    protected HashMap<Class<? extends GameObject>, AutomatedPool<GameObject>> objectPools;

    public GameObjectGenerator(StuntRun game, Layer layer, SectorGenerator sectorGenerator) {
        this.nextTopGenerationPosition = INITIAL_GENERATION_POSITION;
        this.nextBottomGenerationPosition = INITIAL_GENERATION_POSITION;
        this.nextTopMargin = 0;
        this.nextBottomMargin = 0;

        this.topSectorEndReached = false;
        this.bottomSectorEndReached = false;

        objectDescriptors = new ArrayList<GameObjectDescriptor>(10);
        fullHeightObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
        bottomObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
        upstairsObjectDescriptors = new ArrayList<GameObjectDescriptor>(10);
        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGenerator;

        objectPools = new HashMap<Class<? extends GameObject>, AutomatedPool<GameObject>>();
    }


    public void reset() {
        nextTopGenerationPosition = INITIAL_GENERATION_POSITION;
        nextBottomGenerationPosition = INITIAL_GENERATION_POSITION;
        nextTopMargin = 0;
        nextBottomMargin = 0;

        topSectorEndReached = false;
        bottomSectorEndReached = false;

        for (int i = 0; i < objectDescriptors.size(); i++) {
            objectPools.get(objectDescriptors.get(i).getObjectClass()).freeAll();
            objectDescriptors.get(i).reset();
        }
    }

    public int countDescriptors(){
        return objectDescriptors.size();
    }

    /**
     * Must run after all descriptors are loaded. Only then does it know the background and floor
     * sizes that set the lookahead.
     */
    public void init() {
        if (sectorGenerator.getFloorGenerator() != null)
            bufferWidth = Math.max(
        sectorGenerator.getBackgroundGenerator().getMaxUnitsOfSingleBackground(),
        sectorGenerator.getFloorGenerator().getMaxUnitsOfSingleFloor());
        else {
            bufferWidth = sectorGenerator.getBackgroundGenerator().getMaxUnitsOfSingleBackground();
        }

        // Each descriptor goes into the full-height list. Descriptors that do not need full height
        // also go into the bottom list. Those that can also stand upstairs go into the upstairs
        // list.
        for (int i = 0; i < objectDescriptors.size(); i++) {
            objectDescriptors.get(i).init();
            AutomatedPool<GameObject> pool = new AutomatedPool<GameObject>(game, layer,
                    objectDescriptors.get(i).getObjectClass(), objectDescriptors.get(i));
            pool.init(10);
            objectPools.put(objectDescriptors.get(i).getObjectClass(), pool);

            if (objectDescriptors.get(i).canBeUpstairs() && !objectDescriptors.get(i)
                    .isRequiresFullHeight())
                this.upstairsObjectDescriptors.add(objectDescriptors.get(i));

            if (!objectDescriptors.get(i).isRequiresFullHeight())
                this.bottomObjectDescriptors.add(objectDescriptors.get(i));

            this.fullHeightObjectDescriptors.add(objectDescriptors.get(i));
        }
    }

    /**
     * Loads the descriptor right away; its pool is created only later in init.
     */
    public void loadGameObjectDescriptor(GameObjectDescriptor gameObjectDescriptor,
                                         LevelLoader levelLoader) {
        this.objectDescriptors.add(gameObjectDescriptor);
        gameObjectDescriptor.load(levelLoader);
    }

    public void update() {
        for (int i = 0; i < objectDescriptors.size(); i++) {
            objectDescriptors.get(i).update();
            objectPools.get(objectDescriptors.get(i).getObjectClass()).update();
        }
        generateGameObjects();
    }

    private void generateGameObjects() {
        // Right screen edge plus the lookahead buffer; tracks behind this point still need
        // objects.
        float lookupPos = layer.getCameraPosition().x + game.getCamera().viewportWidth / 2 +
                bufferWidth;
        // Stops placing objects past the level length, unless the game is in endless mode, and
        // always once play is finished.
        if ((lookupPos < layer.getLevel().getLevelLength() || game.getGameState().isEndlessMode()) &&
                !layer.getLevel().getPlayController().isFinished()) {
            /**
             * generate bottom floor
             */
            while (lookupPos > nextBottomGenerationPosition && !bottomSectorEndReached && objectDescriptors
                    .size() > 0) {
                // Where the floor generator reports a top floor at this position, only descriptors
                // that fit under it are used; otherwise any descriptor may be used. Each call
                // moves the position forward or sets the end flag.
                if (sectorGenerator.getFloorGenerator() != null && sectorGenerator
                        .getFloorGenerator().isTopFloor(nextBottomGenerationPosition))
                    generateGameObject(bottomObjectDescriptors, nextBottomGenerationPosition, false);
                else
                    generateGameObject(fullHeightObjectDescriptors, nextBottomGenerationPosition,
                            false);
            }

            /**
             * generate top floor
             */
            while (lookupPos > nextTopGenerationPosition && !topSectorEndReached &&
                    upstairsObjectDescriptors.size() > 0) {
                // Runs only when there are upstairs descriptors; each call steps the top track or
                // places an object.
                generateGameObject(upstairsObjectDescriptors, nextTopGenerationPosition, true);
            }

        }

        // Runs on every update, even when no object was placed.
        layer.addGameObjects();
    }

    /**
     * Chooses one descriptor for the given position on one track and either places its object or
     * moves the track. In every case where nothing is placed, the track moves forward at least one
     * unit or its end flag is set.
     */
    private void generateGameObject(List<GameObjectDescriptor> descriptors, int position,
                                    boolean upstairs) {
        int weight = 0;
        int selection = 0;
        boolean forcedObject = false;
        for (int i = 0; i < descriptors.size(); i++) {
            // Among forced descriptors reachable at this position, the last one in the list wins
            // and skips the weighted draw.
            if (descriptors.get(i).getForce() && descriptors.get(i).getMinDistance() <= position) {
                selection = i;
                forcedObject = true;
            }
            weight += descriptors.get(i).getScore(position);
        }

        // add handicap for boost button
        if (layer.getLevel().getOverlay().enoughCoinsForBoost() && position < BOOST_BUTTON_BUFFER){
            // While the boost is affordable, the first 35 units get no object at all: a zero
            // weight makes the code below only step the track by one.
            weight = 0;
            forcedObject = false;
        }

        if (weight > 0 && !forcedObject) {
            // pick a weight in [1, weight]
            int selectedWeight = game.getRandom().nextInt(weight) + 1;
            int runningWeight = 0;
            // Adds scores in list order until the sum reaches the drawn value; selection ends one
            // past the hit. For example, with scores 3, 5, 2 and a draw of 6, the sum reaches 8 at
            // index 1, so selection is 2, and after the decrement it is 1.
            while (runningWeight < selectedWeight) {
                runningWeight += descriptors.get(selection).getScore(position);
                selection++;
            }
            if (selection > 0)
                selection--;
        } else {
            // No forced object and no positive total weight: nothing fits here, so the track moves
            // one unit and the next position is tried.
            if (!forcedObject)
            // no object chosen because of miscalculation of weights or object too far away
            {
                if (upstairs)
                    nextTopGenerationPosition++;
                else
                    nextBottomGenerationPosition++;

                return;
            }
        }

        GameObject gameObject = objectPools.get(descriptors.get(selection).getObjectClass())
                .obtain();

        /** check for empty space */
        if (upstairs) {
            // Keeps the larger of the gap owed to the previous object and this object's own left
            // margin.
            nextTopMargin = Math.max(nextTopMargin, descriptors.get(selection).getMarginLeft());
            nextTopGenerationPosition += nextTopMargin;
            float rightBounding = nextTopGenerationPosition + gameObject.getWidth();

            /** props can be placed outside the on min floor grid but have to placed not inside
             * the sector margins of the next sector */
            if (sectorGenerator.getFloorGenerator() == null || sectorGenerator
                    .getFloorGenerator() != null && !sectorGenerator.getFloorGenerator()
                    .isTopFloor(rightBounding)
                    || sectorGenerator.getSectorEndPosition() <
                    rightBounding + descriptors.get(selection).getMarginRight()
                    || sectorGenerator.getFloorGenerator() != null && !sectorGenerator
                    .getFloorGenerator().isTopFloor(nextTopGenerationPosition)) {
                // Rejects the object unless a floor generator reports a top floor under both its
                // left and right edge, with its right margin still before the sector end. On
                // rejection the object is returned, the margin undone and the position moved one
                // unit.
                gameObject.free();
                objectPools.get(descriptors.get(selection).getObjectClass()).update();
                nextTopGenerationPosition -= nextTopMargin;
                nextTopGenerationPosition++;

                // The top track stops only once its position has passed the sector end.
                if (sectorGenerator.getSectorEndPosition() < nextTopGenerationPosition)
                    topSectorEndReached = true;

                return;
            }
        } else {
            // Same margin rule as upstairs; an object that requires a pickup also keeps at least
            // 35 units of distance.
            nextBottomMargin = Math.max(nextBottomMargin, descriptors.get(selection).getMarginLeft
                    ());
            if (descriptors.get(selection).isPickupRequired()) {
                nextBottomMargin = Math.max(nextBottomMargin, BOOST_BUTTON_BUFFER);
            }
            nextBottomGenerationPosition += nextBottomMargin;
            float rightBounding = nextBottomGenerationPosition + gameObject.getWidth();


            /** ensure not to place anything into platform holes */
            if (sectorGenerator.getFloorGenerator() != null && sectorGenerator.getFloorGenerator()
                    .isSafeZone(rightBounding)) {
                // Skips past the safe zone: the margin is taken back and 16 units are added. For
                // example, position 100 with margin 4 becomes 104, then 116.
                nextBottomGenerationPosition += 16.0F -
                        nextBottomMargin;
                gameObject.free();
                objectPools.get(descriptors.get(selection).getObjectClass()).update();
                return;
            }

            /**
             * inner or outer bounds are able to fail
             */
            if (sectorGenerator.getSectorEndPosition() < rightBounding +
                    descriptors.get(selection).getMarginRight()) {
                // The object or its right margin passes the sector end, so the bottom track stops.
                // The left margin stays applied when only the right margin overflows, so the next
                // sector still keeps that gap.
                gameObject.free();
                objectPools.get(descriptors.get(selection).getObjectClass()).update();
                bottomSectorEndReached = true;
                if (sectorGenerator.getSectorEndPosition() < rightBounding)
                    nextBottomGenerationPosition -= nextBottomMargin;

                return;
            }

        }

        // A forced object is placed only once; its flag is cleared so the weighted draw takes
        // over.
        if (forcedObject)
            descriptors.get(selection).setForce(false);

        if (upstairs)
            gameObject.init(nextTopGenerationPosition, upstairs);
        else
            gameObject.init(nextBottomGenerationPosition, upstairs);

        // Lets the descriptor adjust the object through the sector generator before the layer
        // receives it.
        descriptors.get(selection).postGeneration(sectorGenerator, gameObject);
        layer.addGameObject(gameObject);
        // The track moves past the object, and its right margin becomes the gap the next object on
        // this track must keep.
        if (upstairs) {
            nextTopGenerationPosition += gameObject.getWidth();
            nextTopMargin = descriptors.get(selection).getMarginRight();
        } else {
            nextBottomGenerationPosition += gameObject.getWidth();
            nextBottomMargin = descriptors.get(selection).getMarginRight();
        }

        // Objects that affect both floors push the other track to at least this position and
        // margin, so nothing is placed over them on the other floor.
        if (descriptors.get(selection).effectsBothFloors()) {
            if (upstairs) {
                nextBottomGenerationPosition = Math.max(nextBottomGenerationPosition,
                        nextTopGenerationPosition);
                nextBottomMargin = Math.max(nextBottomMargin, nextTopMargin);

            } else {
                nextTopGenerationPosition = Math.max(nextBottomGenerationPosition,
                        nextTopGenerationPosition);
                nextTopMargin = Math.max(nextBottomMargin, nextTopMargin);
            }
        }
    }

    /**
     * Clears both end flags so generation resumes in the new sector.
     */
    public void startSector(GameObjectGenerator lastGameObjectGenerator, int startPosition) {
        this.bottomSectorEndReached = false;
        this.topSectorEndReached = false;

        // Continues from the previous generator's positions when they already lie past the sector
        // start, and takes over its pending margins. Without a previous generator the current
        // positions and margins stay as they are.
        if (lastGameObjectGenerator != null) {
            nextBottomGenerationPosition = Math.max(startPosition, lastGameObjectGenerator
                    .getNextBottomGenerationPosition());
            nextTopGenerationPosition = Math.max(startPosition, lastGameObjectGenerator
                    .getNextTopGenerationPosition());

            nextBottomMargin = lastGameObjectGenerator.getNextBottomMargin();
            nextTopMargin = lastGameObjectGenerator.getNextTopMargin();
        }
    }

    public void extendSector() {
        bottomSectorEndReached = false;
        topSectorEndReached = false;
    }

    /**
     * Getter & setter
     */
    public int getNextBottomGenerationPosition() {
        return nextBottomGenerationPosition;
    }

    public void setNextBottomGenerationPosition(int position) {
        this.nextBottomGenerationPosition = position;
    }

    public int getNextTopGenerationPosition() {
        return nextTopGenerationPosition;
    }

    public void setNextTopGenerationPosition(int position) {
        this.nextTopGenerationPosition = position;
    }

    protected int getNextBottomMargin() {
        return nextBottomMargin;
    }

    protected int getNextTopMargin() {
        return nextTopMargin;
    }

    public void setNextTopMargin(int nextTopMargin) {
        this.nextTopMargin = nextTopMargin;
    }

    public void setNextBottomMargin(int nextBottomMargin) {
        this.nextBottomMargin = nextBottomMargin;
    }

    /**
     * True when any descriptor is forced and its minimum distance is at or before the given
     * position, the same test generateGameObject uses for forcing.
     */
    public boolean isForcedGameObjectOpen(int startPosition) {
        for (int i = 0; i < objectDescriptors.size(); i++) {
            if (objectDescriptors.get(i).getForce() && objectDescriptors.get(i).getMinDistance() <=
                    startPosition)
                return true;
        }
        return false;
    }
}
