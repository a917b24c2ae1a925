/*
 * Places the pieces that mark where the run leaves one sector and enters the next: backgrounds,
 * top and bottom floors, a ceiling, and top and bottom game objects. A piece is enabled only when
 * its folder or descriptor was given. Call init() once to build the pools and single instances,
 * then startNewSector() to record the x position and lane. After that, update() drops every
 * enabled piece at that position. update() also moves each generator's next position past the
 * piece it placed, so normal generation resumes after the transition. reset() frees the pooled
 * backgrounds and bottom objects and resets both descriptors.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Background;
import com.ixratec.agentrun.gameobjects.Ceiling;
import com.ixratec.agentrun.gameobjects.Floor;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.BackgroundGenerator;
import com.ixratec.agentrun.generators.CeilingGenerator;
import com.ixratec.agentrun.generators.FloorGenerator;
import com.ixratec.agentrun.generators.GameObjectGenerator;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.generators.descriptors.BackgroundDescriptor;
import com.ixratec.agentrun.generators.descriptors.CeilingDescriptor;
import com.ixratec.agentrun.generators.descriptors.FloorDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.util.AutomatedPool;

public class SectorTransition {
    public static final String TAG = SectorTransition.class.getName();
    protected StuntRun game;
    protected Layer layer;
    protected SectorGenerator sectorGenerator;

    /**
     * Id of the sector this transition belongs to; only getFromSectorId reads it.
     */
    protected int fromSectorId;

    /**
     * Each folder is relative to sectorGenerator's assets folder; a null folder means that piece
     * is never built or placed.
     */
    protected AutomatedPool<Background> backgroundPool;
    protected String backgroundAssetsFolder;
    protected AutomatedPool<Background> topBackgroundPool;
    protected String topBackgroundAssetsFolder;
    protected Floor topFloor;
    protected String topFloorAssetsFolder;
    protected Floor bottomFloor;
    protected String bottomFloorAssetsFolder;
    protected Ceiling ceiling;
    protected String ceilingAssetsFolder;
    protected AutomatedPool<GameObject> topGameObjectPool;
    protected GameObjectDescriptor topGameObjectDescriptor;
    protected AutomatedPool<GameObject> bottomGameObjectPool;
    protected GameObjectDescriptor bottomGameObjectDescriptor;
    /**
     * Added to the sector start position when the matching game object is placed.
     */
    protected float topGameObjectOffset;
    protected float bottomGameObjectOffset;

    /**
     * Both values are set only by startNewSector and read by update; isTopFloor decides whether
     * the top floor, top object and top background take part.
     */
    protected int position;
    protected boolean isTopFloor = false;

    /**
     * Passed only to the main background's descriptor; the top background does not get it.
     */
    protected boolean centerBackground;

    public SectorTransition(StuntRun game, Layer layer,SectorGenerator sectorGenerator, int fromSectorId, GameObjectDescriptor topGameObjectDescriptor, GameObjectDescriptor bottomGameObjectDescriptor, float topGameObjectOffset, float bottomGameObjectOffset, String backgroundAssetsFolder, String topBackgroundAssetsFolder, String topFloorAssetsFolder, String bottomFloorAssetsFolder, String ceilingAssetsFolder, boolean centerBackground) {
        this.game = game;
        this.layer = layer;
        this.sectorGenerator = sectorGenerator;
        this.fromSectorId = fromSectorId;
        this.backgroundAssetsFolder = backgroundAssetsFolder;
        this.topBackgroundAssetsFolder = topBackgroundAssetsFolder;
        this.topFloorAssetsFolder = topFloorAssetsFolder;
        this.bottomFloorAssetsFolder = bottomFloorAssetsFolder;
        this.ceilingAssetsFolder = ceilingAssetsFolder;
        this.topGameObjectDescriptor = topGameObjectDescriptor;
        this.bottomGameObjectDescriptor = bottomGameObjectDescriptor;
        this.topGameObjectOffset = topGameObjectOffset;
        this.bottomGameObjectOffset = bottomGameObjectOffset;
        this.centerBackground = centerBackground;
    }

    /**
     * Builds every enabled piece once. Paths are the generator folder plus the folder plus "/":
     * "city/" and "bgEnd" give "city/bgEnd/". Floors and the ceiling are single objects reused on
     * every update, while backgrounds and game objects come from pools.
     */
    public void init() {
        if (backgroundAssetsFolder != null) {
            BackgroundDescriptor backgroundDesc = new BackgroundDescriptor(game, layer, sectorGenerator.getAssetsFolder() + backgroundAssetsFolder + "/");
            backgroundDesc.setCenter(centerBackground);
            backgroundPool = new AutomatedPool<Background>(game, layer, backgroundDesc.getObjectClass(), backgroundDesc);
            backgroundPool.init(2);
        }
        if (topBackgroundAssetsFolder != null) {
            BackgroundDescriptor backgroundDesc = new BackgroundDescriptor(game, layer, sectorGenerator.getAssetsFolder() + topBackgroundAssetsFolder + "/");
            topBackgroundPool = new AutomatedPool<Background>(game, layer, backgroundDesc.getObjectClass(), backgroundDesc);
            topBackgroundPool.init(2);
        }
        if (topFloorAssetsFolder != null) {
            topFloor = new Floor(game, layer, new FloorDescriptor(game, layer, sectorGenerator.getAssetsFolder() + topFloorAssetsFolder + "/"));
        }

        if (bottomFloorAssetsFolder != null) {
            bottomFloor = new Floor(game, layer, new FloorDescriptor(game, layer, sectorGenerator.getAssetsFolder() + bottomFloorAssetsFolder + "/"));
        }
        if (ceilingAssetsFolder != null) {
            ceiling = new Ceiling(game, layer, new CeilingDescriptor(game, layer, sectorGenerator.getAssetsFolder() + ceilingAssetsFolder + "/"));
        }
        if (topGameObjectDescriptor != null) {
            topGameObjectPool = new AutomatedPool<GameObject>(game, layer, topGameObjectDescriptor.getObjectClass(), topGameObjectDescriptor);
            topGameObjectPool.init(1);
        }
        if (bottomGameObjectDescriptor != null) {
            bottomGameObjectPool = new AutomatedPool<GameObject>(game, layer, bottomGameObjectDescriptor.getObjectClass(), bottomGameObjectDescriptor);
            bottomGameObjectPool.init(1);
        }
    }

    /**
     * Floors and the ceiling are left alone because update re-initialises them each time they are
     * placed.
     */
    public void reset() {
        if (backgroundPool != null) {
            backgroundPool.freeAll();
        }
        if (topBackgroundPool != null) {
            topBackgroundPool.freeAll();
        }
        if (bottomGameObjectPool != null) {
            bottomGameObjectPool.freeAll();
        }
        if (topGameObjectDescriptor != null) {
            topGameObjectDescriptor.reset();
        }
        if (bottomGameObjectDescriptor != null) {
            bottomGameObjectDescriptor.reset();
        }
    }


    /**
     * Must follow startNewSector, since every piece is placed at the stored position.
     */
    public void update(GameObjectGenerator gameObjectGenerator, FloorGenerator floorGenerator, BackgroundGenerator backgroundGenerator, CeilingGenerator ceilingGenerator) {
        // The top floor is placed only while the top lane is active. With position 1000 and a
        // width of 512, the next top floor starts at 1512.
        if (topFloor != null && isTopFloor) {
            topFloor.removedFromPool();
            topFloor.init(position,true);
            floorGenerator.setNextTopPosition(position+((int) topFloor.getWidth()));
            floorGenerator.startTopFloor(position,topFloor.getWidth());
            layer.addFloor(topFloor);
        }
        // The bottom floor does not depend on isTopFloor; it is placed whenever it was configured.
        if (bottomFloor != null) {
            bottomFloor.removedFromPool();
            bottomFloor.init(position,false);
            floorGenerator.setNextBottomPosition(position+((int) bottomFloor.getWidth()));
            layer.addFloor(bottomFloor);
        }

        if (topGameObjectPool != null) {
            // The pool is updated before obtain() on every call, even when no top object is
            // placed.
            topGameObjectPool.update();
            if (isTopFloor) {
                GameObject gameObject = topGameObjectPool.obtain();
                gameObject.init(position + topGameObjectOffset, true);
                topGameObjectDescriptor.postGeneration(sectorGenerator, gameObject);
                gameObjectGenerator.setNextTopMargin(topGameObjectDescriptor.getMarginRight());
                // The next generation point uses the collision width but leaves out the offset. At
                // position 1000, offset 40 and width 100, the object sits at 1040 and generation
                // resumes at 1100.
                gameObjectGenerator.setNextTopGenerationPosition(position + ((int) gameObject.getCollisionBoundingRect().getWidth()));
                layer.addGameObject(gameObject);
            }
        }

        if (bottomGameObjectPool != null) {
            bottomGameObjectPool.update();
            GameObject gameObject = bottomGameObjectPool.obtain();
            gameObject.init(position + bottomGameObjectOffset, false);
            bottomGameObjectDescriptor.postGeneration(sectorGenerator, gameObject);
            gameObjectGenerator.setNextBottomMargin(bottomGameObjectDescriptor.getMarginRight());
            gameObjectGenerator.setNextBottomGenerationPosition(position + ((int) gameObject.getCollisionBoundingRect().getWidth()));
            layer.addGameObject(gameObject);
        }

        // Both background pools are updated, but at most one background is obtained below.
        if (backgroundPool != null) {
            backgroundPool.update();
        }
        if (topBackgroundPool != null) {
            topBackgroundPool.update();
        }

        Background bg = null;
        // The top background is used only in the top lane and only if it exists; otherwise the
        // main background is used, when there is one.
        if(isTopFloor && topBackgroundPool != null){
            bg = topBackgroundPool.obtain();
        }else if (backgroundPool != null){
            bg = backgroundPool.obtain();
        }

        if (bg != null) {
            bg.init(position,false);
            // Both background lanes continue after this single background.
            backgroundGenerator.setNextBottomPosition(position + bg.getWidth());
            backgroundGenerator.setNextTopPosition(position + bg.getWidth());
            layer.addBackground(bg);
            //make sure, gameObjects don't spawn inside of a new sector
            gameObjectGenerator.setNextTopGenerationPosition(Math.max(gameObjectGenerator.getNextTopGenerationPosition(), position + (int)bg.getWidth()));
            gameObjectGenerator.setNextBottomGenerationPosition(Math.max(gameObjectGenerator.getNextBottomGenerationPosition(),position + (int)bg.getWidth()));
        }
        // The ceiling is placed whenever it is configured, whatever the lane.
        if (ceiling != null) {
            ceiling.removedFromPool();
            ceiling.init(position,false);
            ceilingGenerator.setNextPosition(position + ceiling.getWidth());
            layer.addCeiling(ceiling);
        }
    }

    /**
     * Only records where and in which lane the next sector starts; nothing is placed until update
     * runs.
     */
    public void startNewSector(int position, boolean isTopFloor) {
        this.position = position;
        this.isTopFloor = isTopFloor;
    }

    public int getFromSectorId() {
        return fromSectorId;
    }
}
