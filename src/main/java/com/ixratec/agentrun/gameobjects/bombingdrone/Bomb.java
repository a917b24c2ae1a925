/*
 * A physics-driven bomb dropped by the bombing drone. It explodes when the player taps it or when
 * the player's character collides with it. An explosion plays a sound and spawns a set of
 * exploding parts. It also sprays two coins with random impulses, turns off the physics body,
 * plays the explosion animation and shifts the sprite. The sprite is hidden once that animation
 * ends. The exploded flag ensures each bomb explodes once per init; init clears it so pooled bombs
 * can be reused. The descriptor must be both a BombingDroneDescriptor and a CoinDistributor,
 * because explode casts it to each.
 */
package com.ixratec.agentrun.gameobjects.bombingdrone;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.BombingDroneDescriptor;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

public class Bomb extends TouchableSpriteObject {

    /**
     * Set at the end of explode. update and hasPlayerCollision check it so a bomb explodes only
     * once per init.
     */
    protected boolean exploded = false;
    protected boolean exploding = false;

    protected Vector2 coinForce = new Vector2();
    private SoundWrapper explosionSound = new SoundWrapper();

    protected PlayerCollisionReaction playerCollisionReaction;

    public Bomb(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        assetsFolder += "bomb/";
        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder+"bomb", "bomb", 1));
        addAnimation("explode", layer.getLevel().getSharedTextureAtlas(), "smallExplosion/smallExplosion", 0.04f);
        // A dynamic body with restitution 0.4 makes the bomb fall and bounce, losing energy on
        // each bounce.
        setPhysical(BodyDef.BodyType.DynamicBody, 1, true);
        getPhysicsBody().getFixtureList().get(0).setRestitution(0.4f);
        playerCollisionReaction = new PlayerCollisionReaction(this);
        // This is the reaction reported before any explosion. hasPlayerCollision replaces it with
        // REACTION_DIE on contact.
        playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_ADDCOINS);
        playerCollisionReaction.setValueInt(1);
        // This reaction object is reused. hasPlayerCollision refills the list with it rather than
        // allocating a new one.
        playerCollisionReactions.add(playerCollisionReaction);

        explosionSound.setSound(game.getAssetManager().get("sounds/bombingDrone/bomb/explosion.wav", Sound.class));
    }

    @Override
    public void init(float xPosition, boolean upperFloor) {
        super.init(xPosition, upperFloor);
        // Resets state for a pooled bomb: it is re-enabled, drifts left at one unit per second
        // without spin, and shows its normal sprite again.
        freeMe = false;
        setEnabled(true);
        getPhysicsBody().setLinearVelocity(-1, 0);
        getPhysicsBody().setAngularVelocity(0);
        getPhysicsBody().setActive(true);
        setVisible(true);
        startAnimation("bomb", 0);
        exploded = false;
    }

    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);

    }

    @Override
    public void update(){

        super.update();

        // A tap explodes the bomb once and dismisses the tutorial hint.
        if(isTouchCollision() && !exploded){
            tutorial.dismissTutorial();
            activate();
        }

        // Hides the sprite after the explosion animation has played through.
        if(exploded && isAnimationFinished()){
            setVisible(false);
        }
    }

    private void explode(){

        game.getSoundManager().playSound(explosionSound);

        exploding = true;

        ExplodingPartsCollection explodingParts = ((BombingDroneDescriptor) gameObjectDescriptor).getExplodingBombParts();
        explodingParts.setStartPosition(getPosition().x, getPosition().y);
        explodingParts.init(getPosition().x, false);
        layer.addGameObject(explodingParts);

        // Coins spawn in the middle half of the bomb's bounds. For a width of 2: offsetX is 0.5,
        // genWidth is 1, so coin x lies in [0.5, 1.5) from the bomb's position.
        float offsetX = getWidth() / 4;
        float offsetY = getHeight() / 4;
        float genWidth = getWidth() - 2 * offsetX;
        float genHeight = getHeight() - 2 * offsetY;

        float coinPosX;
        float coinPosY;

        for (int i = 0; i < 2; i++) {
            float forceX = game.getRandom().nextFloat() * 2 - 1;
            float forceY = game.getRandom().nextFloat() * 2 - 1;
            coinForce.set(forceX, forceY);
            // Normalising gives every coin the same push strength; only the direction is random.
            coinForce.nor();

            coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
            coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;

            Coin coin = ((CoinDistributor) gameObjectDescriptor).getCoin();
            coin.init(getPosition().x + 1.5f, false);
            coin.setPosition(getPosition().x + coinPosX, getPosition().y + coinPosY);
            // Scaling the impulse by the coin's mass gives every coin a velocity change of about
            // 3.2 units per second, whatever its mass.
            coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
            coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
            layer.addGameObject(coin);
        }

        // Turning the body off stops the exploded bomb from falling or colliding while the
        // animation plays.
        getPhysicsBody().setActive(false);
        startAnimation("explode", 0);
        // Shifts the sprite by (-2, -1.5) from the bomb's position so the explosion frames are
        // offset from it. This runs after coins and parts have read the unshifted position.
        setPosition(getPosition().x - 2, getPosition().y - 1.5f);

        exploded = true;

    }

    @Override
    public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
        // The list is cleared on every call. After the bomb has exploded, later contacts therefore
        // report no reaction at all.
        playerCollisionReactions.clear();

        // The first player contact explodes the bomb and reports REACTION_DIE instead of the
        // default.
        if(!exploded){
            explode();
            playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
            playerCollisionReactions.add(playerCollisionReaction);
        }

        return playerCollisionReactions;
    }

    @Override
    public void activate() {
        super.activate();
        // Explodes without checking the flag. update only calls activate while the bomb has not
        // exploded.
        explode();
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }
}
