/*
 * Manages one scrolling layer of a level: it owns that layer's backgrounds, floors, ceilings and
 * game objects, a schedule of sectors to activate, and an optional physics world. The loader calls
 * the load methods, which route assets by sector id into SectorGenerator instances that are
 * created on demand. Each frame the caller runs update() and then draw(). update() scales the
 * level camera by this layer's speed, activates the next scheduled sector once the camera's right
 * edge reaches it, merges objects queued since the last frame, and updates and prunes the live
 * objects. draw() renders the merged lists in a fixed back-to-front order.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.Background;
import com.ixratec.agentrun.gameobjects.Ceiling;
import com.ixratec.agentrun.gameobjects.Floor;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.FloorGenerator;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.util.ListSorter;
import com.badlogic.gdx.math.Vector2;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.primitives.ArrayIntList;
import org.apache.commons.collections.primitives.IntList;

public class Layer {

    public static final String TAG = Layer.class.getName();

    protected StuntRun game;
    protected Level level;
    protected int id;
    protected Player player;
    /**
     * Per-axis multiplier applied to the level camera position; the default (1, 1) makes this
     * layer follow the level camera exactly, and other values make it scroll at a different rate.
     */
    protected Vector2 speed = new Vector2(1, 1);
    protected Vector2 cameraPosition = new Vector2();
    protected List<GameObject> gameObjects = new ArrayList<>(100);
    /**
     * Each live list has a matching *ToAdd queue; the add methods fill only the queues, and
     * update() moves the queued items into the live lists.
     */
    protected List<GameObject> gameObjectsToAdd = new ArrayList<>(100);
    protected List<Floor> floors = new ArrayList<>(100);
    protected List<Floor> floorsToAdd = new ArrayList<>(100);
    protected List<Background> backgrounds = new ArrayList<>(100);
    protected List<Background> backgroundsToAdd = new ArrayList<>(100);
    protected List<Ceiling> ceilings = new ArrayList<>(100);
    protected List<Ceiling> ceilingsToAdd = new ArrayList<>(100);
    protected boolean physical = false;
    protected PhysicsWorld physicsWorld;
    protected int maxFloorLevels = 5;
    /**
     * Scratch buffer for getReasonableFloorLevel; it is sized from maxFloorLevels when the field
     * is set up, so it must stay at least that long if the limit changes.
     */
    protected float[] floorLevels = new float[maxFloorLevels];
    protected float defaultFloorLevel = -4.84375f;
    protected float defaultCeilingLevel = 4f;
    protected float defaultMidCeilingLevel = -1f;
    protected List<SectorGenerator> sectorGenerators = new ArrayList<>();
    /**
     * The three sector lists run in parallel: entry n holds the id, start and end of the n-th
     * sector passed to startNewSector, in camera units already scaled by speed.x.
     */
    protected IntList sectorStartPositions = new ArrayIntList();
    protected IntList sectorEndPositions = new ArrayIntList();
    protected IntList sectorStartIds = new ArrayIntList();
    /**
     * Index of the next entry in the sector lists that update() will activate; it only ever grows
     * until reset().
     */
    protected int activatedSectorCount = 0;
    protected SectorGenerator activeSectorGenerator;

    /**
     * Maps each draw level to the objects drawn on it; drawLevels holds the keys, re-sorted with
     * ListSorter so the draw passes walk them in a fixed order.
     */
    protected TIntObjectMap<ArrayList<GameObject>> drawLevelObjects = new TIntObjectHashMap<>();
    protected TIntArrayList drawLevels = new TIntArrayList(50);

    protected boolean debugFreeState = false;

    public Layer(StuntRun game, Level level, int id) {
        this.game = game;
        this.level = level;
        this.id = id;
    }

    /**
     * Only initialises every registered sector generator; activation itself happens later, in
     * update().
     */
    public void init(int startSectorId) {
        // note: sectors are activated when the camera moves little bit
        // further to them, not immediately

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).init();
        }
    }

    public int countDescriptors() {
        int descriptorNum = 0;

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).init();
        }

        return descriptorNum;
    }

    /**
     * Empties the sector schedule and every live and queued list and resets each generator, but
     * keeps the registered generators themselves, the speed and the physics world, so the layer
     * can be started again without reloading.
     */
    public void reset() {
        sectorStartIds.clear();
        sectorStartPositions.clear();
        sectorEndPositions.clear();
        activeSectorGenerator = null;
        activatedSectorCount = 0;
        drawLevels.clear();
        drawLevelObjects.clear();
        gameObjects.clear();
        gameObjectsToAdd.clear();
        floors.clear();
        floorsToAdd.clear();
        backgrounds.clear();
        backgroundsToAdd.clear();
        ceilings.clear();
        ceilingsToAdd.clear();

        for (int i = 0; i < sectorGenerators.size(); i++) {
            sectorGenerators.get(i).reset();
        }
    }

    public int getId() {
        return id;
    }

    public void setSpeed(float x, float y) {
        speed.set(x, y);
    }

    public Vector2 getSpeed() {
        return speed;
    }

    public void setSpeed(Vector2 speed) {
        this.speed.set(speed);
    }

    /**
     * Passing true always builds a new PhysicsWorld, replacing any previous one; passing false
     * keeps the old world, but update() and draw() then skip it.
     */
    public void setPhysical(boolean physical) {
        this.physical = physical;

        if (physical) {
            physicsWorld = new PhysicsWorld();
        }
    }

    public void update() {
        if (physical) {
            physicsWorld.update();
        }

        // Vector2.scl with a vector multiplies component-wise, so a level camera at (100, 2) with
        // speed (0.5, 1) puts this layer's camera at (50, 2).
        cameraPosition.set(level.getCameraPosition());
        cameraPosition.scl(speed);
        game.setCameraPosition(cameraPosition);
        game.getCamera().update();

        // The current sector is updated before the activation check, so a sector that starts this
        // frame is updated by the second call below and not twice.
        if (activeSectorGenerator != null) {
            activeSectorGenerator.update();
        }

        // check if the camera is close enough to the sector that should be activated
        if (activatedSectorCount < sectorStartPositions.size()) {
            int startPosition = sectorStartPositions.get(activatedSectorCount);
            int endPosition = sectorEndPositions.get(activatedSectorCount);

            // The right edge of the view is camera x plus half the viewport width; with camera x
            // 40 and viewport width 20, the edge at 50 activates a sector that starts at 45. At
            // most one sector is activated per frame.
            if (getCameraPosition().x + game.getCamera().viewportWidth / 2f >= startPosition) {
                setActiveSector(sectorStartIds.get(activatedSectorCount), startPosition, endPosition);
                if (activeSectorGenerator != null) {
                    activeSectorGenerator.update();
                }
            }
        }

        // The queued items are merged before the update loops, so anything added during the
        // previous frame is updated in this frame.
        for (int i = 0; i < backgroundsToAdd.size(); i++) {
            backgrounds.add(backgroundsToAdd.get(i));
        }
        backgroundsToAdd.clear();

        for (int i = 0; i < floorsToAdd.size(); i++) {
            floors.add(floorsToAdd.get(i));
        }
        floorsToAdd.clear();

        for (int i = 0; i < ceilingsToAdd.size(); i++) {
            ceilings.add(ceilingsToAdd.get(i));
        }
        ceilingsToAdd.clear();


        addGameObjects();

        // These loops run backwards so that removing index i does not shift the elements that have
        // not yet been visited.
        for (int i = backgrounds.size() - 1; i >= 0; i--) {
            Background background = backgrounds.get(i);
            background.update();

            if (background.isFree()) {
                backgrounds.remove(i);
            }
        }

        for (int i = floors.size() - 1; i >= 0; i--) {
            Floor floor = floors.get(i);
            floor.update();

            if (floor.isFree()) {
                floors.remove(i);
            }
        }

        for (int i = ceilings.size() - 1; i >= 0; i--) {
            Ceiling ceiling = ceilings.get(i);
            ceiling.update();

            if (ceiling.isFree()) {
                ceilings.remove(i);
            }
        }

        for (int i = gameObjects.size() - 1; i >= 0; i--) {
            GameObject gameObject = gameObjects.get(i);

            // debugUpdate runs only when debugFreeState is set and the play controller reports
            // being in game; it is called even for disabled objects.
            if (debugFreeState && getLevel().getPlayController().isInGame()) {
                gameObject.debugUpdate();
            }

            // Disabled objects are skipped for update but are still checked for isFree and removed
            // if free.
            if (gameObject.isEnabled()) {
                gameObject.update();
            }

            if (gameObject.isFree()) {
                gameObjects.remove(i);
            }
        }

        // remove free objects from drawlevel lists
        for (int level = 0; level < drawLevels.size(); level++) {
            for (int i = drawLevelObjects.get(drawLevels.get(level)).size() - 1; i >= 0; i--) {
                if (drawLevelObjects.get(drawLevels.get(level)).get(i).isFree()) {
                    drawLevelObjects.get(drawLevels.get(level)).remove(i);
                }
            }
        }
    }

    /**
     * Moves queued objects into gameObjects and registers each one under every draw level it
     * reports, so an object with levels 2 and 5 lands in both lists and is drawn twice per frame,
     * once with each level number.
     */
    public void addGameObjects() {
        for (int i = 0; i < gameObjectsToAdd.size(); i++) {
            GameObject gameObject = gameObjectsToAdd.get(i);

            gameObjects.add(gameObject);

            for (int j = 0; j < gameObject.getDrawLevels().size(); j++) {
                // The sort runs only when a level is seen for the first time, so the list stays
                // ordered without being sorted on every add.
                if (!drawLevels.contains(gameObject.getDrawLevels().get(j))) {
                    drawLevels.add(gameObject.getDrawLevels().get(j));
                    ListSorter.sort(drawLevels);
                }

                // Creates the bucket for a new draw level before the first object is placed in it.
                if (drawLevelObjects.containsKey(gameObject.getDrawLevels().get(j)) == false) {
                    drawLevelObjects.put(gameObject.getDrawLevels().get(j), new ArrayList<GameObject>(100));
                }

                drawLevelObjects.get(gameObject.getDrawLevels().get(j)).add(gameObject);
            }
        }

        gameObjectsToAdd.clear();
    }

    public void addGameObject(GameObject gameObject) {
        // don't add the game object now to prevent concurrent list access
        gameObjectsToAdd.add(gameObject);
    }

    public void addFloor(Floor floor) {
        // don't add the floor now (update and rendering can still be in progress)
        floorsToAdd.add(floor);
    }

    public void addBackground(Background background) {
        // don't add the background now (update and rendering can still be in progress)
        backgroundsToAdd.add(background);
    }

    public void addCeiling(Ceiling ceiling) {
        // don't add the ceiling now (update and rendering can still be in progress)
        ceilingsToAdd.add(ceiling);
    }

    /**
     * The camera state is set again from this layer's stored position, and the combined matrix is
     * read only after camera.update() has recomputed it.
     */
    public void draw() {
        // update camera again to be sure that the matrix values are for this layer
        game.setCameraPosition(cameraPosition);
        game.getCamera().update();

        game.getSpriteBatch().setProjectionMatrix(game.getCamera().combined);
        game.getSpriteBatch().begin();

        drawBackToFront();

        game.getSpriteBatch().end();

        // The physics world is drawn after the sprite batch has ended, so it is rendered on top of
        // every sprite in this layer.
        if (physical) {
            physicsWorld.draw(game.getCamera());
        }
    }

    /**
     * The fixed order is floors pass 0, backgrounds pass 0, floors pass 1, backgrounds pass 1,
     * then every draw level in drawLevels order, and ceilings last, so later passes cover earlier
     * ones.
     */
    private void drawBackToFront() {
        for (int i = 0; i < floors.size(); i++) {
            floors.get(i).draw(0);
        }

        for (int i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(0);
        }

        for (int i = 0; i < floors.size(); i++) {
            floors.get(i).draw(1);
        }

        for (int i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(1);
        }

        for (int level = 0; level < drawLevels.size(); level++) {
            for (int i = 0; i < drawLevelObjects.get(drawLevels.get(level)).size(); i++) {
                // Disabled objects stay in their lists but are not drawn.
                if (drawLevelObjects.get(drawLevels.get(level)).get(i).isEnabled()) {
                    drawLevelObjects.get(drawLevels.get(level)).get(i).draw(drawLevels.get(level));
                }
            }
        }

        for (int i = 0; i < ceilings.size(); i++) {
            ceilings.get(i).draw(0);
        }
    }

    /**
     * The same passes as drawBackToFront in reverse order, with the draw level loop walking
     * drawLevels from the last index down.
     */
    private void drawFrontToBack() {
        for (int i = 0; i < ceilings.size(); i++) {
            ceilings.get(i).draw(0);
        }

        for (int level = drawLevels.size() - 1; level >= 0; level--) {
            for (int i = 0; i < drawLevelObjects.get(drawLevels.get(level)).size(); i++) {
                if (drawLevelObjects.get(drawLevels.get(level)).get(i).isEnabled()) {
                    drawLevelObjects.get(drawLevels.get(level)).get(i).draw(drawLevels.get(level));
                }
            }
        }

        for (int i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(1);
        }

        for (int i = 0; i < floors.size(); i++) {
            floors.get(i).draw(1);
        }

        for (int i = 0; i < backgrounds.size(); i++) {
            backgrounds.get(i).draw(0);
        }

        for (int i = 0; i < floors.size(); i++) {
            floors.get(i).draw(0);
        }
    }


    public Vector2 getCameraPosition() {
        return cameraPosition;
    }

    public List<GameObject> getGameObjects() {
        return gameObjects;
    }

    public Level getLevel() {
        return level;
    }

    public PhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    /**
     * Gathers up to maxFloorLevels candidate heights at x, first from game objects and then from
     * Floor objects, and returns the highest one that is at most maxLevelDiff above y. With
     * candidates 2, -1 and 5, y 0 and maxLevelDiff 3, the 5 is rejected (5 - 0 > 3) and 2 is
     * returned.
     */
    public float getReasonableFloorLevel(float x, float y, float maxLevelDiff) {
        int floorLevelCount = 0;

        // find all the possible floor levels
        for (int i = 0; i < gameObjects.size() && floorLevelCount < maxFloorLevels; i++) {
            GameObject gameObject = gameObjects.get(i);

            if (gameObject.isFloor(x)) {
                floorLevels[floorLevelCount] = gameObject.getFloorLevel(x);
                floorLevelCount++;
            }
        }

        // also check the Floor objects
        for (int i = 0; i < floors.size() && floorLevelCount < maxFloorLevels; i++) {
            Floor floor = floors.get(i);

            if (floor.isFloor(x)) {
                floorLevels[floorLevelCount] = floor.getFloorLevel(x);
                floorLevelCount++;
            }
        }

        // choose the highest level that is not more than maxLevelDiff above y
        if (floorLevelCount > 0) {
            float highestLevel = floorLevels[0];
            // highestSet marks whether any candidate passed the limit; without it, an initial
            // floorLevels[0] that was over the limit could be returned.
            boolean highestSet = false;

            for (int i = 0; i < floorLevelCount; i++) {
                if (floorLevels[i] - y <= maxLevelDiff) {
                    if (highestLevel < floorLevels[i] || highestSet == false) {
                        highestLevel = floorLevels[i];
                        highestSet = true;
                    }
                }
            }

            if (highestSet) {
                return highestLevel;
            }
        }

        // Falls through here when there are no candidates or all of them are too high; a deadly
        // floor at the integer x gives -10f, and otherwise the default floor level is returned.
        if (activeSectorGenerator != null) {
            FloorGenerator floorGenerator = activeSectorGenerator.getFloorGenerator();

            if (floorGenerator != null) {
                // check for deadly hole
                if (floorGenerator.isDeadlyFloor((int) x)) {
                    return -10f;
                }
            }
        }

        return defaultFloorLevel;
    }

    /**
     * Reads the active sector generator's floor generator without a null check, so a sector must
     * already be active when this is called.
     */
    public float getCeiling(float x, float y) {
        FloorGenerator floorGenerator = activeSectorGenerator.getFloorGenerator();

        if (floorGenerator != null) {
            // on a top floor, a position below the default ceiling gets the mid ceiling
            if (floorGenerator.isTopFloor(x)) {
                if (y <= defaultCeilingLevel) {
                    return defaultMidCeilingLevel;
                }
            }
        }

        return defaultCeilingLevel;
    }

    /**
     * Converts a world start position and length into camera units for this layer. The start is
     * shifted by +10 and then by -10 / speed.x before scaling by speed.x, so at speed 1 the shifts
     * cancel (100 stays 100). At speed 0.5, start 100 becomes (110 - 20) * 0.5 = 45, and length 50
     * gives an end of (160 - 20) * 0.5 = 70.
     */
    public void startNewSector(int sectorId, int startPosition, int length) {
        sectorStartIds.add(sectorId);

        // position the sector start position to be offsetted by layer speed
        int startPositionInt = (int) (startPosition + 10f);
        float offset = 0;
        // When speed.x is 0 the offset stays 0 to avoid dividing by zero, and both positions scale
        // to 0.
        if (speed.x != 0) {
            offset = -10 / speed.x;
        }
        sectorStartPositions.add((int) ((startPositionInt + offset) * speed.x));

        // position the sector end position to be offsetted by layer speed
        int endPositionInt = startPositionInt + length;
        sectorEndPositions.add((int) ((endPositionInt + offset) * speed.x));
    }

    /**
     * Applies the same conversion as startNewSector to a new end position and overwrites the end
     * of the last scheduled sector, so at least one startNewSector call must come first.
     */
    public void extendLastSector(int endPosition) {
        int endPositionInt = (int) (endPosition + 10f);
        float offset = 0;
        if (speed.x != 0) {
            offset = -10 / speed.x;
        }
        int newEndPositionInt = (int) ((endPositionInt + offset) * speed.x);
        sectorEndPositions.set(sectorEndPositions.size() - 1, newEndPositionInt);

        if (activeSectorGenerator != null) {
            // The active generator is identified as the last sector by comparing start positions,
            // because the schedule lists store no generator reference.
            if (sectorStartPositions.get(sectorStartPositions.size() - 1) == activeSectorGenerator.getSectorStartPosition()) {
                // extend the active sector as well if the last sector is the active one
                activeSectorGenerator.setSectorEndPosition(newEndPositionInt);
            }
        }
    }

    /**
     * The count advances even when no generator has this id, so an unknown id is skipped and does
     * not block the sectors after it. The outgoing generator is passed to startSector before it is
     * replaced.
     */
    private void setActiveSector(int sectorId, int startPosition, int endPosition) {
        SectorGenerator sectorGenerator = findSectorGeneratorById(sectorId);

        if (sectorGenerator != null) {
            sectorGenerator.startSector(activeSectorGenerator, startPosition, endPosition);
            activeSectorGenerator = sectorGenerator;
        }

        activatedSectorCount++;
    }

    /**
     * Returns 0 when no sector has been activated yet.
     */
    public int getActiveSectorId() {
        if (activeSectorGenerator != null) {
            return activeSectorGenerator.getSectorId();
        } else {
            return 0;
        }
    }

    public SectorGenerator getActiveSectorGenerator() {
        return activeSectorGenerator;
    }

    /**
     * Linear search that returns the first generator with a matching id, or null if there is none.
     */
    public SectorGenerator findSectorGeneratorById(int sectorId) {
        for (int i = 0; i < sectorGenerators.size(); i++) {
            if (sectorGenerators.get(i).getSectorId() == sectorId) {
                return sectorGenerators.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the existing generator for the id or registers a new one, so repeated load calls for
     * the same sector id all accumulate in one generator.
     */
    private SectorGenerator findSectorGeneratorByIdOrCreate(int sectorId) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorById(sectorId);

        if (sectorGenerator == null) {
            sectorGenerator = new SectorGenerator(game, this);
            sectorGenerator.setSectorId(sectorId);
            sectorGenerators.add(sectorGenerator);
        }

        return sectorGenerator;
    }


    /**
     * Builds a descriptor through its (StuntRun, Layer, String) constructor using the sector's
     * assets folder, and hands it to that sector's game object generator only if construction
     * succeeded; the result is null otherwise.
     */
    public GameObjectDescriptor loadGameObjectDescriptor(Class<? extends GameObjectDescriptor> gameObjectDescriptorClass, int sectorId, LevelLoader levelLoader) {
        GameObjectDescriptor gameObjectDescriptor = null;
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        if (sectorGenerator != null) {
            gameObjectDescriptor = generateGameObjectDescriptor(gameObjectDescriptorClass, sectorGenerator.getAssetsFolder());

            if (gameObjectDescriptor != null) {
                sectorGenerator.getGameObjectGenerator().loadGameObjectDescriptor(gameObjectDescriptor, levelLoader);
            }
        }

        return gameObjectDescriptor;
    }

    public void loadFloor(String assetsFolder, boolean empty, boolean bottom, boolean top, float animationDuration, boolean deadly, boolean startSegment, boolean endSegment, int sectorId) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        if (sectorGenerator != null) {
            // The floor generator is created lazily on the first floor loaded for a sector, and
            // every later floor for that sector goes into the same generator.
            if (sectorGenerator.getFloorGenerator() == null) {
                sectorGenerator.createFloorGenerator();
            }

            sectorGenerator.getFloorGenerator().loadFloor(assetsFolder, empty, bottom, top, animationDuration, deadly, startSegment, endSegment);
        }
    }

    public void setForceMaxWidthBackground(boolean forceMaxWidthBackground, int sectorId) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        if (sectorGenerator != null) {
            sectorGenerator.getBackgroundGenerator().setForceMaxWidthBackground(forceMaxWidthBackground);
        }
    }

    public void loadBackground(String assetsFolder, DataFileSection dataFileSection, int sectorId, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        if (sectorGenerator != null) {
            sectorGenerator.getBackgroundGenerator().loadBackground(assetsFolder, dataFileSection, levelLoader);
        }
    }

    public void loadCeiling(String assetsFolder, boolean hasSound, float animationDuration, int sectorId, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        if (sectorGenerator != null) {
            // The ceiling generator is created lazily, in the same way as the floor generator in
            // loadFloor.
            if (sectorGenerator.getCeilingGenerator() == null) {
                sectorGenerator.createCeilingGenerator();
            }

            sectorGenerator.getCeilingGenerator().loadCeiling(assetsFolder, hasSound, animationDuration, levelLoader);
        }
    }

    public void loadSectorTransition(int fromSectorId, Class<? extends GameObjectDescriptor> topGameObjectDescriptorClass, Class<? extends GameObjectDescriptor> bottomGameObjectDescriptorClass, float topGameObjectOffset, float bottomGameObjectOffset, String backgroundAssetsFolder, String topBackgroundAssetsFolder, String topFloorAssetsFolder, String bottomFloorAssetsFolder, String ceilingAssetsFolder, int sectorId, boolean centerBackground, LevelLoader levelLoader) {
        SectorGenerator sectorGenerator;

        sectorGenerator = findSectorGeneratorByIdOrCreate(sectorId);

        // The ceiling generator is prepared only when a ceiling folder is given, before the
        // transition is passed to the sector generator.
        if (ceilingAssetsFolder != null) {
            if (sectorGenerator.getCeilingGenerator() == null) {
                sectorGenerator.createCeilingGenerator();
            }
        }

        GameObjectDescriptor topGameObjectDescriptor = null;
        GameObjectDescriptor bottomGameObjectDescriptor = null;
        // A null descriptor class gives a null descriptor, and that null is passed through to
        // loadSectorTransition unchanged.
        if (topGameObjectDescriptorClass != null) {
            topGameObjectDescriptor = generateGameObjectDescriptor(topGameObjectDescriptorClass, sectorGenerator.getAssetsFolder());
        }

        if (bottomGameObjectDescriptorClass != null) {
            bottomGameObjectDescriptor = generateGameObjectDescriptor(bottomGameObjectDescriptorClass, sectorGenerator.getAssetsFolder());
        }

        sectorGenerator.loadSectorTransition(fromSectorId, topGameObjectDescriptor, bottomGameObjectDescriptor, topGameObjectOffset, bottomGameObjectOffset, backgroundAssetsFolder, topBackgroundAssetsFolder, topFloorAssetsFolder, bottomFloorAssetsFolder, ceilingAssetsFolder, centerBackground, levelLoader);
    }

    /**
     * Looks for a declared constructor whose generic parameter types are exactly StuntRun, Layer
     * and String, and calls it through reflection.
     */
    public GameObjectDescriptor generateGameObjectDescriptor(Class<? extends GameObjectDescriptor> gameObjectDescriptorClass, String assetsFolder) {
        GameObjectDescriptor gameObjectDescriptor = null;

        Constructor<?>[] ctors = gameObjectDescriptorClass.getDeclaredConstructors();
        Constructor ctor = null;

        for (int i = 0; i < ctors.length; i++) {
            ctor = ctors[i];
            Type[] parameters = ctor.getGenericParameterTypes();

            if (parameters.length == 3
                    && parameters[0].equals(StuntRun.class)
                    && parameters[1].equals(Layer.class)
                    && parameters[2].equals(String.class)) {
                break;
            }
        }

        // execute the (StuntRun, Layer, String) constructor
        try {
            // setAccessible allows constructors that are not public to be called. Any exception
            // thrown by setAccessible or newInstance is caught and ignored, and the method then
            // returns null.
            ctor.setAccessible(true);
            gameObjectDescriptor = (GameObjectDescriptor) ctor.newInstance(game, this, assetsFolder);
        } catch (Exception e) {
        }

        return gameObjectDescriptor;
    }
}
