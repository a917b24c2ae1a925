/*
 * Builds a radioactive zone and runs its rules each frame. The zone is made of background,
 * foreground and glow sprites, a touch button, a flash overlay and four door sets at fixed
 * offsets. update loops a sound while the zone is in range and sends a pickup request for the
 * hazmat suit when the player lacks it. It then checks the player and each enemy: each puts the
 * suit on when entering and takes it off near the far end. The player dies on passing the death
 * line without a suit unless boost is on. The button calls toggleDoors, which swaps doors 0 and 1
 * and triggers a flash. The sent* lists record who has already received each suit command, so each
 * is sent once until init clears them.
 */
package com.ixratec.agentrun.gameobjects.radioactiveArea;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioactiveAreaCollection extends GameObjectsCollection  {
    private SpriteObject area;
    private RadioactiveAreaButton button;
    /**
     * Four door sets; only the first two are switched by toggleDoors, and all four are placed and
     * closed or opened in init.
     */
    private RadioactiveDoorCollection[] doors = new RadioactiveDoorCollection[4];
    /**
     * Keeps the death from being triggered more than once per init.
     */
    private boolean died = false;
    /**
     * Whether the hazmat suit pickup request has already been sent to the play controller.
     */
    protected boolean sentPickupCommand = false;
    protected List<PlayerCollection> sentUseHazmatSuitCommands = new ArrayList<PlayerCollection>(20);
    protected List<PlayerCollection> sentRemoveHazmatSuitCommands = new ArrayList<PlayerCollection>(20);
    private boolean activated = false;
    /**
     * Set by activate; it forces activated back to true on every toggle.
     */
    private boolean blastActivated = false;
    /**
     * Alpha for the additive glow, from 0 to 1.
     */
    private float glowValue = 0;
    private float glowTimer = 0;
    /**
     * Set to 1 on each toggle and faded at flashSpeed per second, so with 6 the flash lasts about
     * 0.17 s.
     */
    private float flashValue = 0f;
    protected float flashSpeed = 6;
    private SoundWrapper radioactiveSound;
    private SpriteObject flash;

    private boolean isSoundPlaying = false;

    public RadioactiveAreaCollection(StuntRun runner, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(runner, layer, gameObjectDescriptor);

        radioactiveSound = new SoundWrapper();

        area = new SpriteObject(runner, layer, gameObjectDescriptor);
        // The second argument gives each sprite's draw level; draw gives level 1 (glow) and level
        // 2 (flash) their own additive passes.
        area.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "areaBg"), -60);
        area.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "areaFg"), 3);
        area.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "glow"), 1);

        button = new RadioactiveAreaButton(runner, layer, gameObjectDescriptor, this);

        flash = new SpriteObject(runner, layer, gameObjectDescriptor);
        flash.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "flash"), 2);
        flash.setSize(8.3f, 8.3f);

        add(area);
        add(button);
        add(flash);

        for (int i=0; i < doors.length; i++) {
            // Each door set gets its own asset name, from door0 to door3.
            doors[i] = new RadioactiveDoorCollection(runner, layer, gameObjectDescriptor, "door" + i);
            add(doors[i]);
        }

        radioactiveSound.setSound(runner.getAssetManager().get("sounds/radioactivity/radioactivity.wav", Sound.class));
        radioactiveSound.setFadeInDuration(3);
        radioactiveSound.setFadeOutDuration(1);
    }

    @Override
    public void init(float initialXPosition, boolean isUpperFloor) {
        super.init(initialXPosition, isUpperFloor);

        sentPickupCommand = false;

        glowTimer = 0;

        sentUseHazmatSuitCommands.clear();
        sentRemoveHazmatSuitCommands.clear();

        doors[0].setPosition(getPosition().x, getPosition().y);
        // Entry door starts open without a sound, the rest start closed, and every door opens
        // itself when the player reaches it.
        doors[0].open(false, false);
        doors[0].setOpensAutomatically(true);
        doors[1].setPosition(getPosition().x + 8.96875f, getPosition().y);
        doors[1].close();
        doors[1].setOpensAutomatically(true);
        doors[2].setPosition(getPosition().x + 24.8125f, getPosition().y);
        doors[2].close();
        doors[2].setOpensAutomatically(true);
        doors[3].setPosition(getPosition().x + 29.90625f, getPosition().y);
        doors[3].close();
        doors[3].setOpensAutomatically(true);

        activated = false;
        blastActivated = false;
        died = false;

        flash.setPosition(getPosition().x + 2.3f, getPosition().y + 0.3f);
    }

    @Override
    public void update() {
        super.update();

        // The loop sound is started once on entering sound range and stopped once the collection
        // reports itself free.
        if (!isSoundPlaying && isInSoundRange()) {
            isSoundPlaying = true;
            game.getSoundManager().playLoopSound(radioactiveSound);
        }

        if (isFree() && isSoundPlaying) {
            game.getSoundManager().stopSound(radioactiveSound);
            isSoundPlaying = false;
        }

        // Positive once the player is within 32 units before the area: with the area at x 100, a
        // player at x 70 gives 2.
        float distanceToGadget = game.getPlayerCollection().getCharacter().getPosition().x - (getPosition().x - 32f);
        if (game.getPlayerCollection().getHazmatSuit().isFound() == false && sentPickupCommand == false && distanceToGadget >= 0) {
            layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getHazmatSuit().getGadgetDescriptor(), distanceToGadget);
            sentPickupCommand = true;
        }

        checkCharacter(game.getPlayerCollection(), true);

        for (int i=0; i < layer.getLevel().getEnemies().size(); i++) {
            PlayerCollection pc = layer.getLevel().getEnemies().get(i);
            checkCharacter(pc, false);
        }

        // Raw delta times 5 gives a sine period of about 1.26 s; the sine is mapped from -1..1
        // onto an alpha of 0..1.
        glowTimer += Gdx.graphics.getRawDeltaTime() * 5;
        glowValue = (MathUtils.sin(glowTimer) + 1f) * 0.5f;

        if (flashValue > 0) {
            flashValue = Math.max(0, flashValue - flashSpeed * Gdx.graphics.getRawDeltaTime());
        }
    }

    public boolean toggleDoors() {
        // Once the player wears the suit and the area is activated, toggling can no longer switch
        // it off; in every other case the state flips.
        if (sentUseHazmatSuitCommands.contains(game.getPlayerCollection()) == false || activated == false) {
            activated = !activated;
        }
        if (blastActivated) {
            activated = true;
        }
        // Activated closes the entry door and slides door 1 open with its sound; deactivated does
        // the reverse.
        if (activated) {
            doors[0].close();
            doors[1].open(false, true);
        } else {
            doors[0].open(false, true);
            doors[1].close();
        }
        flashValue = 1;
        return activated;
    }

    private void checkCharacter(PlayerCollection characterCollection, boolean player) {
        activateHazmatSuit(characterCollection, player);
        deactivateHazmatSuit(characterCollection);

        // Boost exempts every character from the death check.
        if (layer.getLevel().getPlayController().isBoostActivated() == false) {
            if (characterCollection == game.getPlayerCollection() && sentUseHazmatSuitCommands.contains(characterCollection) == false && died == false) {
                // The death line is 12 units past the area's origin; it applies only to the player
                // and only if no suit command was sent.
                if (characterCollection.getCharacter().getPosition().x >= getPosition().x + 12) {
                    died = true;
                    characterCollection.stumbleAndDie();
                    layer.getLevel().getPlayController().die(this);
                }
            }
        }
    }

    private void activateHazmatSuit(PlayerCollection characterCollection, boolean player) {
        if (sentUseHazmatSuitCommands.contains(characterCollection) == false) {
            if (characterCollection.getCharacter().getPosition().x >= getPosition().x) {
                // The player gets the suit only if the area is activated or boost is on; enemies
                // get it as soon as they pass the origin.
                if (activated == true || (player == false || layer.getLevel().getPlayController().isBoostActivated() == true)) {
                    characterCollection.getHazmatSuit().show(true);
                    sentUseHazmatSuitCommands.add(characterCollection);
                }
            }
        }
    }

    private void deactivateHazmatSuit(PlayerCollection characterCollection) {
        if (sentRemoveHazmatSuitCommands.contains(characterCollection) == false) {
            // The suit comes off 27 units past the origin, whether or not it was put on.
            if (characterCollection.getCharacter().getPosition().x >= getPosition().x + 27) {
                characterCollection.getHazmatSuit().show(false);
                sentRemoveHazmatSuitCommands.add(characterCollection);
            }
        }
    }

    @Override
    public void removedFromPool() {
        super.removedFromPool();

        // On leaving the pool, suits are still removed only from characters already past the
        // removal point.
        deactivateHazmatSuit(game.getPlayerCollection());
        for (int i=0; i < layer.getLevel().getEnemies().size(); i++) {
            PlayerCollection pc = layer.getLevel().getEnemies().get(i);
            deactivateHazmatSuit(pc);
        }
    }

    @Override
    public void activate() {
        super.activate();
        // Forces the activated state and marks it as blast-activated, so later toggles cannot turn
        // it off.
        activated = true;
        blastActivated = true;
        for (int i=0; i < doors.length; i++) {
            doors[i].setOpensAutomatically(true);
        }
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public void draw(int level) {
        if (level == 1) {
            // The current blend functions are saved and restored so additive blending does not
            // leak into later draws.
            int src = game.getSpriteBatch().getBlendSrcFunc();
            int dst = game.getSpriteBatch().getBlendDstFunc();

            // additive blending for the glow
            area.setColor(1, 1, 1, glowValue);
            game.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            area.draw(level);
            game.getSpriteBatch().setBlendFunction(src, dst);

        } else if (level == 2) {
            int src = game.getSpriteBatch().getBlendSrcFunc();
            int dst = game.getSpriteBatch().getBlendDstFunc();

            flash.setColor(1, 1, 1, flashValue);
            game.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            flash.draw(level);
            game.getSpriteBatch().setBlendFunction(src, dst);
        } else {
            // Normal passes draw every child at full alpha, undoing the glow alpha set in pass 1.
            area.setColor(1, 1, 1, 1);
            super.draw(level);
        }
    }
}
