/*
 * Shows a one-shot explosion animation on render level 20 from the level's shared texture atlas.
 * The object is hidden after init. explode shows it and restarts the animation, and update hides
 * it again once the animation has finished.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class SmallExplosion extends SpriteObject {

    public SmallExplosion(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        setSprite(new AnimatedSprite(game.getActiveLevel().getSharedTextureAtlas(),
                "smallExplosion/smallExplosion", "explosion", 0.1f));
        setSingleRenderLevel(20);
    }

    @Override
    public void init(float objectPosition, boolean isUpperFloor) {
        super.init(objectPosition, isUpperFloor);
        // Hidden until explode is called, so placing it shows nothing.
        setVisible(false);
    }

    @Override
    public void update() {
        super.update();

        // Hides it after the last frame, so each explosion plays once.
        if (isAnimationFinished()) {
            setVisible(false);
        }
    }

    public void explode() {
        setVisible(true);
        // Restarts from frame 0, so calling it again replays the whole explosion.
        startAnimation("explosion", 0);
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }
}
