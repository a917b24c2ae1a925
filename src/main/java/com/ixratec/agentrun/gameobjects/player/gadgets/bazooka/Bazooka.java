/*
 * Gadget that fires a rocket at a steel door and plays a bazooka animation on the owning character
 * while it does. The constructor registers that animation on the character and creates a rocket
 * pool for the layer. show checks the shop purchase, takes a rocket from the pool, aims it from
 * the character toward the door and starts a two-second timer. update counts that timer down and
 * restores the normal player animation when it runs out. draw is empty and the reported size is
 * zero, so the gadget itself is never seen; only its rockets and the character animation are.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets.bazooka;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.gameobjects.steeldoor.SteelDoor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.Gdx;

public class Bazooka extends GameObject {

    public static final String TAG = Bazooka.class.getName();
    /**
     * Shop id used by both isFound and getGadgetDescriptor to look up this gadget's purchase
     * entry.
     */
    public static final int GADGET_ID = 7;

    protected Character character;
    AutomatedPool<Rocket> rockets;
    private String animationName = "Bazooka";
    /**
     * Seconds left of the bazooka animation; zero or less means the gadget is idle.
     */
    private float runningTime = 0;
    /**
     * Seconds the animation lasts per shot, copied into runningTime by show.
     */
    private float showTimeConstant = 2f;

    public Bazooka(StuntRun runner, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
        super(runner, layer, gameObjectDescriptor);
        this.character = character;
        character.addCharacterAnimation(animationName, "CharacterBazooka/CharacterBazooka", 0.09f);
        rockets = new AutomatedPool<Rocket>(runner, layer, Rocket.class, gameObjectDescriptor);
        rockets.init(3);
    }

    @Override
    public void init(float initialXPosition, boolean isUpperFloor) {
        super.init(initialXPosition, isUpperFloor);
    }

    @Override
    public void update() {
        super.update();
        rockets.update();
        // The reset runs once, on the frame the timer drops below zero: with 0.01 left and a 0.016
        // delta it becomes -0.006, and the next frame skips this block.
        if (runningTime > 0) {
            runningTime -= Gdx.graphics.getDeltaTime();
            if (runningTime < 0) {
                character.resetPlayerAnimation();
            }
        }
    }

    @Override
    public void draw(int level) {

    }

    @Override
    public float getWidth() {
        return 0;
    }

    @Override
    public float getHeight() {
        return 0;
    }

    public void reset() {
        character.resetPlayerAnimation();
    }

    /**
     * Fires only when isUsing is true and the gadget has been bought; calling it with isUsing
     * false does nothing.
     */
    public void show(boolean isUsing, SteelDoor door) {
        if (isFound()) {
            if (isUsing) {
                // Each shot restarts the timer at two seconds, so shots in quick succession
                // prolong one animation rather than queuing several.
                runningTime = showTimeConstant;
                Rocket rocket = rockets.obtain();
                // init prepares the rocket's speed and visibility; shoot then sets the real start
                // point from the character's position, so shoot must come after init.
                rocket.init(getPosition().x,  false);
                rocket.shoot(character.getPosition(), door);
                layer.addGameObject(rocket);
                character.startPlayerAnimation(animationName);
            }
        }
    }

    public boolean isFound() {
        GadgetDescriptor gadget = game.getGameState().getShopManager().getGadget(GADGET_ID);
        // A missing shop entry counts as not bought.
        if (gadget == null) {
            return false;
        }

        return gadget.isBought();
    }

    /**
     * Same lookup as isFound but without its null check, so callers receive whatever getGadget
     * returns.
     */
    public GadgetDescriptor getGadgetDescriptor() {
        return game.getGameState().getShopManager().getGadget(Bazooka.GADGET_ID);
    }
}
