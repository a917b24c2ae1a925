package com.ixratec.agentrun.gameobjects.laserfence;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.List;

public class LaserFenceCollection extends GameObjectsCollection {

    protected LaserFence laserFence;
    protected List<LaserFenceButton> buttons = new ArrayList<LaserFenceButton>();
    protected List<LaserFenceBeam> beams = new ArrayList<LaserFenceBeam>();
    /**
     * Latch set by the first lethal contact and cleared in init, so later contacts in the same
     * placement yield no reaction.
     */
    protected boolean ranInto = false;

    /**
     * Reused result list returned by touchedLaser; it is cleared on every call, so callers must
     * not hold on to it across calls.
     */
    protected ArrayList<PlayerCollisionReaction> playerBeamsCollisionReactions = new ArrayList<PlayerCollisionReaction>();
    protected PlayerCollisionReaction playerCollisionReaction;

    protected boolean isSoundPlaying = false;
    private SoundWrapper laserSound;

    public LaserFenceCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        laserSound = new SoundWrapper();

        laserFence = new LaserFence(game, layer, gameObjectDescriptor);
        add(laserFence);
        for (int i = 0; i < 3; i++) {
            LaserFenceButton button = new LaserFenceButton(game, layer, gameObjectDescriptor);
            add(button);
            buttons.add(button);

            LaserFenceBeam beam = new LaserFenceBeam(game, layer, gameObjectDescriptor, button, this);
            add(beam);
            beams.add(beam);
        }

        playerCollisionReaction = new PlayerCollisionReaction(this);
        // The REACTION_DIE reaction is shared by all beams; one instance is reused on each hit.
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

        laserSound.setSound(game.getAssetManager().get("sounds/laserFence/laser.wav", Sound.class));

        laserSound.setFadeInDuration(1f);
        laserSound.setFadeOutDuration(1f);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);

        // With the tutorial on, exactly one of the three buttons starts off and the other two
        // start on.
        if (game.getGameState().getTutorialManager().showTutorial(getGameObjectDescriptor().getClass())) {
            // Show tutorial: Turn off only one random button.
            int buttonId = game.getRandom().nextInt(buttons.size());

            for (int i = 0; i < buttons.size(); i ++) {
                if (i == buttonId) {
                    buttons.get(i).switchButton(false);
                } else {
                    buttons.get(i).switchButton(true);
                }
            }
        } else {
            // Randomly switch the buttons on and off, by ensuring that at least one is on.
            boolean isOn;
            boolean isOneOn = false;
            for (int i = 0; i < buttons.size(); i ++) {
                isOn = game.getRandom().nextBoolean();
                if (isOn) {
                    isOneOn = true;
                }
                buttons.get(i).switchButton(isOn);
            }

            // For example, if all three coin flips come up false, one button chosen at random is
            // switched on, so at least one beam is lit.
            if (!isOneOn) {
                int buttonId = game.getRandom().nextInt(buttons.size());
                buttons.get(buttonId).switchButton(true);
            }
        }

        // Re-arms touchedLaser for this placement.
        ranInto = false;

        // Button and beam offsets depend on the level layout.
        if (layer.getLevel().getId() == 1) {
            buttons.get(0).setPosition(x + 0.0313f, getPosition().y + 7.0f);
            buttons.get(1).setPosition(x + 0.0313f, getPosition().y + 4.5f);
            buttons.get(2).setPosition(x + 0.0313f, getPosition().y + 1.9f);

            beams.get(1).setPosition(x, getPosition().y - 0.46875f);
            beams.get(2).setPosition(x, getPosition().y - 0.90625f);
        } else {
            buttons.get(0).setPosition(x + 0.0313f, getPosition().y + 7.9f);
            buttons.get(1).setPosition(x + 0.0313f, getPosition().y + 5.4f);
            buttons.get(2).setPosition(x + 0.0313f, getPosition().y + 2.9f);

            beams.get(1).setPosition(x, getPosition().y - 0.46875f);
            beams.get(2).setPosition(x, getPosition().y - 0.90625f);
        }
    }

    @Override
    public void update() {
        super.update();

        boolean isActivated = false;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isOn()) {
                isActivated = true;
            }
        }

        // Play sound
        if (isActivated && !isSoundPlaying) {
            // When out of range, isSoundPlaying stays false, so starting the sound is retried on
            // later updates.
            if (isInSoundRange()) {
                game.getSoundManager().playLoopSound(laserSound);
                isSoundPlaying = true;
            }
        }

        // Stop sound
        if ((isFree() || !isActivated) && isSoundPlaying) {
            game.getSoundManager().stopSound(laserSound);
            isSoundPlaying = false;
        }
    }

    public ArrayList<PlayerCollisionReaction> touchedLaser() {
        boolean isActivted = false;
        playerBeamsCollisionReactions.clear();
        // Already hit in this placement: return the list just cleared, which is empty.
        if (ranInto) {
            return playerBeamsCollisionReactions;
        }
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isOn()) {
                isActivted = true;
            }
        }
        // touchedLaser does not check which beam was touched; any one button being on is enough
        // for any beam contact to kill.
        if (isActivted) {
            ranInto = true;
            playerBeamsCollisionReactions.add(playerCollisionReaction);
        }
        return playerBeamsCollisionReactions;
    }

    @Override
    public void activate() {
        super.activate();

        // Switch all buttons off.
        for (int i = 0; i < buttons.size(); i++) {
            // With every button off, the beams hide on their next update and touchedLaser returns
            // an empty list.
            buttons.get(i).switchButton(false);
        }
    }
}
