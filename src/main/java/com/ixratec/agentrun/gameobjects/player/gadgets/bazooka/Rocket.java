/*
 * Projectile that speeds up along x and destroys its target door once it passes the door's x
 * position. init takes the level's current play speed as the starting speed, makes the rocket
 * visible and clears the hit flag. shoot then sets the target and the launch point and plays a
 * swoosh sound. Each update adds acceleration, moves the rocket and, after a hit, plays a boom,
 * hides the rocket and stops its movement.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets.bazooka;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.steeldoor.SteelDoor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class Rocket extends SpriteObject {
    public static final String TAG = Rocket.class.getName();
    /**
     * Current speed in x units per second, starting at the play speed set in init.
     */
    private float speed;
    /**
     * Speed gained per second, so after half a second the rocket is 10 units per second faster.
     */
    private float acceleration = 20;
    private SteelDoor door;
    /**
     * Set after a hit; it stops all movement until the next init.
     */
    private boolean hasDestroyed;
    private SoundWrapper swooshSound;
    private SoundWrapper boomSound;

    public Rocket(StuntRun runner, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(runner, layer, gameObjectDescriptor);
        setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "player/Rocket/Rocket", "rocket", 0.05f));
        startAnimation("rocket", 1);
        swooshSound = new SoundWrapper();
        swooshSound.setSound(runner.getAssetManager().get("sounds/bazooka/rocket_swoosh.mp3", Sound.class));

        boomSound = new SoundWrapper();
        boomSound.setSound(runner.getAssetManager().get("sounds/bazooka/rocket_boom.mp3", Sound.class));
    }

    @Override
    public void init(float initialXPosition, boolean isUpperFloor) {
        super.init(initialXPosition, isUpperFloor);
        speed = layer.getLevel().getPlayController().getSpeed();
        setVisible(true);
        hasDestroyed = false;
    }

    @Override
    public void update() {
        super.update();
        if (!hasDestroyed) {
            // Example: with speed 8 and a 0.016 s frame, speed becomes 8.32 and the rocket moves
            // about 0.133 units.
            speed += acceleration * Gdx.graphics.getDeltaTime();
            float movementValue = speed * Gdx.graphics.getDeltaTime();
            setPosition(getPosition().x + movementValue, getPosition().y);

            // With no door the rocket just keeps flying; the door is cleared after a hit so
            // destroy runs only once.
            if (door != null) {
                // The hit test compares x positions only; height is ignored.
                if (door.getPosition().x < getPosition().x) {
                    door.destroy();
                    game.getSoundManager().playSound(boomSound);
                    setVisible(false);
                    door = null;
                    hasDestroyed = true;
                }
            }
        }
    }

    public void shoot(Vector2 position, SteelDoor door) {
        this.door = door;
        // Launch point is 1 unit ahead of and 1.7 units above the given position.
        setPosition(position.x+1f, position.y + 1.7f);
        game.getSoundManager().playSound(swooshSound);
    }
}
