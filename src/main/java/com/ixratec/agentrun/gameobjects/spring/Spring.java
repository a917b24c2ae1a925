/*
 * Each init puts the spring back in its raised state, lowers it slightly and lays ten coins along
 * an arc after it. Every frame, update drives a small state machine: a touch or a pending blast
 * holds the spring down, and letting go launches the player and any enemy over the spring.
 * Launched characters then get a forward speed boost that rises and falls over time. Two lists are
 * shared across frames: jumped lets each character launch only once per init, and forwardKick
 * holds the boosts still running. In the deadly-floor variant, update also watches the enemies
 * until it can report one as a survivor.
 */
package com.ixratec.agentrun.gameobjects.spring;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.SpringDeadlyFloorDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Spring that is pressed down by the player and launches characters above it when released or when activated
 * by a blast. With a deadly floor, an enemy that gets past the deadly floor width without falling is reported
 * to the missions manager.
 */

public class Spring extends TouchableSpriteObject {

    /**
     * True while the spring is pressed; a release only launches once this is set.
     */
    private boolean isDown = false;


    /**
     * Characters already launched since the last init, so each is launched at most once.
     */
    protected List<Character> jumped = new ArrayList<Character>(20);
    /**
     * Characters whose forward boost is still running; characterForwardKick removes them once
     * their kick time reaches PI.
     */
    protected List<Character> forwardKick = new ArrayList<Character>(20);
    /**
     * Set by activate and cleared by the next launch in update.
     */
    private boolean activatedFromBlast = false;


    private SoundWrapper releaseSound = new SoundWrapper();
    private SoundWrapper moveSound = new SoundWrapper();
    private boolean hasDeadlyFloor = false;

    public Spring(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);
        removeDelay = 10;
        setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "spring/springUp", "up", 1));
        addAnimation("down", layer.getLevel().getSharedTextureAtlas(), "spring/springDown", 1);

        releaseSound.setSound(game.getAssetManager().get("sounds/spring/release.wav", Sound.class));
        moveSound.setSound(game.getAssetManager().get("sounds/spring/move.wav", Sound.class));

        moveSound.setRandomPitch(0.7f, 0.75f);

        // The deadly-floor behaviour is chosen only by the descriptor's type.
        if (gameObjectDescriptor instanceof SpringDeadlyFloorDescriptor) {
            hasDeadlyFloor = true;
        }
    }

    @Override
    public void init(float distanceFromStart, boolean isUpperFloor) {
        super.init(distanceFromStart, isUpperFloor);
        isDown = false;
        jumped.clear();
        forwardKick.clear();
        activatedFromBlast = false;
        startAnimation("up", 0);
        // Shifts the spring down by 2.5/16 = 0.15625 world units from where super.init put it.
        setPosition(getPosition().x, getPosition().y - 2.5f / 16f);

        // Called after the shift, so the coin heights are measured from the lowered y.
        addCoins(distanceFromStart);


        checkedEnemies.clear();
        enemyMissionChecked = false;

        // An enemy counts as past the deadly floor once its x is more than 9 units beyond the
        // spring's x.
        deadlyFloorWidth = 9;
    }

    /**
     * The ten coins trace an arc from 1.4 to 9.9 units along the track, rising to 8.9 units above
     * the spring, roughly along the launch path.
     */
    private void addCoins(float distanceFromStart) {
        addCoin(1.4f + distanceFromStart, getPosition().y + 3.8f);
        addCoin(2.1f + distanceFromStart, getPosition().y + 5.5f);
        addCoin(3.0f + distanceFromStart, getPosition().y + 6.9f);
        addCoin(4.1f + distanceFromStart, getPosition().y + 8.2f);
        addCoin(5.6f + distanceFromStart, getPosition().y + 8.9f);
        addCoin(7.1f + distanceFromStart, getPosition().y + 8.9f);
        addCoin(8.4f + distanceFromStart, getPosition().y + 8.2f);
        addCoin(9.1f + distanceFromStart, getPosition().y + 6.9f);
        addCoin(9.6f + distanceFromStart, getPosition().y + 5.5f);
        addCoin(9.9f + distanceFromStart, getPosition().y + 3.8f);
    }

    private void addCoin(float x, float y) {
        // The descriptor must be a CoinDistributor, or this cast throws; the coin is placed by
        // hand and its physics body is switched off.
        Coin coin = ((CoinDistributor) gameObjectDescriptor).getCoin();
        coin.init(x, false);
        coin.setPosition(x, y);
        coin.getPhysicsBody().setActive(false);
        layer.addGameObject(coin);
    }

    @Override
    public void update() {
        super.update();

        Player player = game.getPlayer();
        Rectangle playerBounds = player.getCollisionBoundingRect();

        // The spring stays pressed while it is touched, or after a blast while the player's left
        // edge is still before spring x + 1. Once the player moves past that point, the release
        // branch runs with the blast flag set.
        if (!isTouchCollision() && !(activatedFromBlast && playerBounds.x < getPosition().x + 1)) {
            if ((isDown && !layer.getLevel().getGestureProcessor().isTouched()) || activatedFromBlast) {
                characterJump(player);
                for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
                    characterJump(layer.getLevel().getEnemies().get(i).getCharacter());
                }
                game.getSoundManager().playSound(moveSound);
                // The flags are reset even if no character was over the spring, so a release or
                // blast fires only once.
                activatedFromBlast = false;
                startAnimation("up", 0);
                isDown = false;
            }
        } else {
            // The animation and sound play only on the change from up to down, not on every held
            // frame.
            if (!isDown) {
                startAnimation("down", 0);
                isDown = true;
                game.getSoundManager().playSound(moveSound);
            }

        }

        // Runs every frame whatever the spring's state, so boosts keep going after the spring is
        // back up.
        characterForwardKick(player);
        for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
            characterForwardKick(layer.getLevel().getEnemies().get(i).getCharacter());
        }

        // Hides the tutorial once the player's right edge, less 1 unit, reaches the spring's x.
        if (playerBounds.x + playerBounds.getWidth() - 1 >= getPosition().x) {
            tutorial.hideTutorial();
        }

        // The check runs until the first survivor is reported, so each init reports at most once.
        if (!enemyMissionChecked && hasDeadlyFloor) {
            for (int i = 0; i < game.getActiveLevel().getEnemies().size(); i++) {
                Character enemy = game.getActiveLevel().getEnemies().get(i).getCharacter();
                if (!checkedEnemies.contains(enemy)) {
                    if (enemy.getPosition().x > getPosition().x + deadlyFloorWidth) {
                        // Enemies above y = -5.625 after passing the floor count as survivors;
                        // lower ones are recorded so they are skipped from then on.
                        if (enemy.getPosition().y > -5.625f) {
                            enemyMissionChecked = true;
                            game.getGameState().getMissionsManager().enemySurvived(this);
                            return;
                        } else {
                            checkedEnemies.add(enemy);
                        }
                    }
                }
            }
        }
    }

    int deadlyFloorWidth;

    ArrayList<Character> checkedEnemies = new ArrayList<Character>();
    boolean enemyMissionChecked = false;

    @Override
    public void activate() {
        super.activate();

        activatedFromBlast = true;
    }

    @Override
    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_HOLD;
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    private void characterJump(Character character) {
        Rectangle characterBounds = character.getCollisionBoundingRect();
        // Horizontal overlap: the right edge is at or past the spring's x and the left edge is at
        // or before spring x + width.
        if (!jumped.contains(character) &&
            characterBounds.x + characterBounds.getWidth() >= getPosition().x &&
            characterBounds.x <= getPosition().x + getWidth()) {

            // Returns without adding the character to jumped, so the character can still be
            // launched on a later frame if it is still over the spring.
            if (layer.getLevel().getPlayController().hasDied()) {
                return;
            }

            character.jump(8);
            flash();
            // The boost is registered before prepareKickForward, and characterForwardKick advances
            // it from the same frame on.
            forwardKick.add(character);
            character.prepareKickForward();

            jumped.add(character);
            if (character.isPlayer()) {
                tutorial.dismissTutorial();
            }
            game.getSoundManager().playSound(releaseSound);
        }
    }

    private void characterForwardKick(Character character) {
        if (forwardKick.contains(character)) {
            // Kick time grows by 1.5 per raw second, so it reaches PI after about 2.09 s.
            character.setKickForwardTime(character.getKickForwardTime() + Gdx.graphics.getRawDeltaTime() * 1.5f);

            // Clamping to PI makes sin near zero on the final frame, so the offset settles back to
            // the base kick offset as the boost ends.
            if (character.getKickForwardTime() > MathUtils.PI) {
                character.setKickForwardTime(MathUtils.PI);
                forwardKick.remove(character);
            }

            // The offset is the base plus 3 * sin(t): it peaks at +3 when t = PI/2, about 1.05 s
            // in, and then falls back.
            character.setSpeedOffset(
                    character.getKickForwardSpeedOffset() + MathUtils.sin(character.getKickForwardTime()) * 3, 0
            );
        }
    }
}
