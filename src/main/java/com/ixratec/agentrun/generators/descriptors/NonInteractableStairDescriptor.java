/*
 * Places NonInteractableStair objects that need full height, stay off the upper floor and have a
 * fixed left margin of zero. After the base post-generation step, each placed stair opens an upper
 * floor of random length to its right. A pooled stair is added at the end of that floor when it
 * still fits in the sector. Those end stairs come from a pool of three that is filled in init,
 * updated each frame and released on reset.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.NonInteractableStair;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.math.Rectangle;

public class NonInteractableStairDescriptor extends GameObjectDescriptor{

    public static final String TAG = NonInteractableStairDescriptor.class.getName();

    protected AutomatedPool<NonInteractableStair> downstairs;
    /**
     * True only while init fills the downstairs pool, and false at every other time.
     */
    protected boolean creatingDownstairs = false;

    public NonInteractableStairDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);

        canBeUpstairs = false;
        minMarginLeft = 0;
        maxMarginLeft = 0;
        requiresFullHeight = true;

        downstairs = new AutomatedPool<NonInteractableStair>(game, layer, NonInteractableStair.class, this);

    }

    public boolean isCreatingDownstairs() {
        return creatingDownstairs;
    }

    @Override
    public void init() {
        super.init();
        // The flag is raised around downstairs.init(3), so anything that queries
        // isCreatingDownstairs during that call sees true.
        creatingDownstairs = true;
        downstairs.init(3);
        creatingDownstairs = false;
    }

    @Override
    public void reset() {
        super.reset();
        downstairs.freeAll();
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {
        downstairs.update();
    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return NonInteractableStair.class;
    }

    @Override
    public void postGeneration(SectorGenerator generator, GameObject gameObject) {
        super.postGeneration(generator, gameObject);

        Rectangle bounds = gameObject.getCollisionBoundingRect();
        // nextInt(20) gives 0 to 19, so the upper floor is 15 to 34 units long; the draw happens
        // even when there is no floor generator.
        int upperFloorLength = game.getRandom().nextInt(20) + 15;

        if (generator.getFloorGenerator() != null) {
            // The cast truncates: a stair at x 100.5 with width 8 starts the upper floor at 108.
            int upperFloorStart = (int) (bounds.getX() + bounds.getWidth());

            NonInteractableStair downStair = downstairs.obtain();

            // If the down stair would not fit into the sector, the upper floor runs to the sector end instead
            float rightBound = upperFloorStart + upperFloorLength + downStair.getWidth();
            // Example: start 108, length 20 and stair width 6 give 134; with a sector end of 130,
            // the stair goes back to the pool and the length becomes 130 - 108 = 22. An exact
            // match with the sector end also takes this branch.
            if (rightBound >= generator.getSectorEndPosition()) {
                downStair.free();
                upperFloorLength = generator.getSectorEndPosition() - upperFloorStart;

            } else {
                // The down stair sits exactly where the upper floor ends, with false passed as its
                // second init argument.
                downStair.init(upperFloorStart + upperFloorLength, false);
                layer.addGameObject(downStair);
            }

            // Runs in both branches, so whenever a floor generator exists the upper floor starts
            // at the stair's right edge.
            generator.getFloorGenerator().startTopFloor(upperFloorStart, upperFloorLength);
        }

    }

    @Override
    public boolean effectsBothFloors() {
        return true;
    }
}
