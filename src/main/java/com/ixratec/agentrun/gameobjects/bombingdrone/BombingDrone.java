/*
 * An enemy drone that hovers ahead of the player and drops a bomb every 3 seconds. Three taps
 * outside its shield destroy it. update drives it frame by frame: it starts and stops the flying
 * loop, computes a bobbing and shaking offset, and eases the drone toward 12 units ahead of the
 * player. It also handles taps and shield cooldown and triggers bomb drops. Once the drone's x
 * passes endPosition near the sector end, it parks there and re-enables generation on its
 * descriptor. Destruction runs a timed chain of mini explosions, then spawns exploding parts and
 * ten coins. init must run before update, since it sets hitsToGo, endPosition and every timer. The
 * descriptor must be both a BombingDroneDescriptor and a CoinDistributor.
 */
package com.ixratec.agentrun.gameobjects.bombingdrone;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.MiniExplosion;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.BombingDroneDescriptor;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class BombingDrone extends TouchableSpriteObject {

    public static final String TAG = BombingDrone.class.getName();

    /**
     * Becomes true only once the mini-explosion chain has finished. exploding is true while the
     * chain is running.
     */
    protected boolean exploded = false;
    /**
     * Recomputed every update. It is added to the drone's position for bobbing and post-hit shake.
     */
    protected Vector2 offset = new Vector2();
    protected float timer = 0f;
    protected float blinkTimer = 0f;
    protected boolean inPosition = false;
    protected boolean exploding = false;
    protected AnimatedSprite shield;
    /**
     * Seconds of shield remaining. While it is above zero, taps do not count as hits. init sets it
     * to -1, meaning no shield.
     */
    protected float shieldCooldown = -1f;
    /**
     * init sets this to 3. Each unshielded hit subtracts one: at 2 the drone shows broken1, at 1
     * broken2, and at 0 it explodes.
     */
    protected int hitsToGo = 1;
    protected float shakeStrength = 0f;
    /**
     * How far ahead of the player the drone flies. init sets it to 17, and update eases it toward
     * 12.
     */
    protected float distancePos;
    protected float endPosition;
    protected boolean hasReachedEnd = false;
    protected float timeTillNextDrop = 0f;
    protected Vector2 coinForce = new Vector2();
    /**
     * Makes parking at the end re-enable generation only once.
     */
    protected boolean reactivatedGeneration = false;
    /**
     * The drone's x without the offset, stored on each hover frame. While exploding, the drone is
     * held at this x instead of following the player.
     */
    private float lastXPos;

    private SoundWrapper flyingSound = new SoundWrapper();
    private SoundWrapper hitSound = new SoundWrapper();
    private SoundWrapper activateShieldSound = new SoundWrapper();
    private SoundWrapper deactivateShieldSound = new SoundWrapper();
    private SoundWrapper hitShieldSound = new SoundWrapper();
    private SoundWrapper dropBombSound = new SoundWrapper();
    private SoundWrapper explosionSound = new SoundWrapper();

    private boolean isSoundPlaying = false;
    /**
     * Detects the start of a touch, so a held touch counts as one hit. It is cleared only when the
     * gesture processor reports no touch.
     */
    private boolean touched = false;

    private float explosionTime = 0.1f;
    private float explosionTimer = explosionTime;
    /**
     * init overwrites this with 7. The chain then makes six mini explosions at 0.1 s intervals and
     * ends on the seventh tick, about 0.7 s after explode.
     */
    private int explosionCounter = 3;

    public BombingDrone(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone", "bombingDrone", 1));
        addAnimation("bombingDrone_broken1", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone_broken1", 1);
        addAnimation("bombingDrone_broken2", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDrone_broken2", 1);
        shield = new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", "bombingDrone", 0f);
        setSprite(shield, 2);
        addAnimation("bombingDrone_broken1", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", 1, 2);
        addAnimation("bombingDrone_broken2", layer.getLevel().getTextureAtlas(), assetsFolder + "bombingDroneShield", 1, 2);
        // Alpha 0 keeps the shield invisible until a hit starts the cooldown.
        shield.setColor(1f, 1f, 1f, 0f);
        setPosition(0, 0);
        minDistance = 10;
        setTouchOversize(-0.1f, -0.1f);

        flyingSound.setSound(game.getAssetManager().get("sounds/bombingDrone/flying.wav", Sound.class));
        // The flying loop fades in and out over one second.
        flyingSound.setFadeInDuration(1f);
        flyingSound.setFadeOutDuration(1f);
        hitSound.setSound(game.getAssetManager().get("sounds/bombingDrone/hit.wav", Sound.class));
        activateShieldSound.setSound(game.getAssetManager().get("sounds/bombingDrone/activateShield.wav", Sound.class));
        deactivateShieldSound.setSound(game.getAssetManager().get("sounds/bombingDrone/deactivateShield.wav", Sound.class));
        hitShieldSound.setSound(game.getAssetManager().get("sounds/bombingDrone/hitShield.wav", Sound.class));
        explosionSound.setSound(game.getAssetManager().get("sounds/bombingDrone/explosion.wav", Sound.class));
        dropBombSound.setSound(game.getAssetManager().get("sounds/bombingDrone/dropBomb.wav", Sound.class));

        addAnimation("explosion", layer.getLevel().getSharedTextureAtlas(), "smallExplosion/smallExplosion", 0.08f);
    }

    @Override
    public void init(float xPosition, boolean upperFloor) {
        super.init(xPosition, upperFloor);
        inPosition = false;
        setPosition(xPosition, 0);
        setVisible(true);
        distancePos = 17f;
        hitsToGo = 3;
        shieldCooldown = -1f;
        startAnimation("bombingDrone", 0);
        shield.setColor(1f, 1f, 1f, 0f);
        // Keeps the drone's right edge 2 units before the current sector's end.
        endPosition = layer.getActiveSectorGenerator().getSectorEndPosition() - getWidth() - 2f;
        exploded = false;
        timer = 0f;
        shakeStrength = 0f;
        hasReachedEnd = false;
        blinkTimer = 0f;
        // The first bomb falls 3 seconds after init.
        timeTillNextDrop = 3f;
        explosionTimer = explosionTime;
        explosionCounter = 7;
        reactivatedGeneration = false;
    }

    @Override
    public void draw(int renderLevel) {
        super.draw(renderLevel);
    }

    @Override
    public void update(){
        super.update();
        timer += Gdx.graphics.getRawDeltaTime();
        // A slow sine gives a drift of ±1 unit. A 15 rad/s sine scaled by shakeStrength adds
        // shake, at most 0.05 in x and 0.1 in y. A hit sets shakeStrength to 1, and it decays by
        // one per second, so the shake lasts about one second.
        offset.x = (float) Math.sin(timer * 0.7) + (float) Math.sin(timer * 15f) * shakeStrength * 0.05f;
        offset.y = (float) Math.sin(timer + 0.2) + (float) Math.sin(timer * 15f) * shakeStrength * 0.1f;
        shakeStrength -= Gdx.graphics.getRawDeltaTime();
        shakeStrength = Math.max(0f, shakeStrength);

        // isSoundPlaying ensures the loop is started only once while in sound range. It stops when
        // the drone is freed or has exploded.
        if(!isSoundPlaying && !exploded && isInSoundRange()){
            isSoundPlaying = true;
            game.getSoundManager().playLoopSound(flyingSound);
        }

        if((isFree() || exploded) && isSoundPlaying){
            game.getSoundManager().stopSound(flyingSound);
            isSoundPlaying = false;
        }

        if(exploding){
            // While exploding, the drone stays at its last hover x but keeps bobbing.
            setPosition(lastXPos + offset.x, offset.y);
            // The chain uses the smoothed delta time, whereas the hover logic uses the raw one.
            explosionTimer -= Gdx.graphics.getDeltaTime();
            if(explosionTimer < 0){
                explosionCounter --;
                if(explosionCounter <= 0){
                    exploding = false;
                    exploded = true;
                    endExplosion();
                }else{
                    addMiniExplosion();
                }
                // The tick timer is reset after every tick, including the final one.
                explosionTimer = explosionTime;
            }


        }else{

            if(exploded && isAnimationFinished()){
                setVisible(false);
            }

            if(!exploded){

                if(hasReachedEnd){

                    if(!reactivatedGeneration){
                        gameObjectDescriptor.setDoNotGenerate(false);
                        reactivatedGeneration = true;
                    }

                    // Once parked, the drone stops following the player and only bobs around
                    // endPosition.
                    setPosition(endPosition + offset.x, offset.y);

                }else {

                    if (isTouchCollision() && !exploded && !touched && !exploding) {
                        touched = true;
                        hit();
                    } else if (!layer.getLevel().getGestureProcessor().isTouched()) {
                        touched = false;
                    }

                    if (shieldCooldown > 0f) {
                        shieldCooldown -= Gdx.graphics.getRawDeltaTime();
                        // The shield-down sound plays on the frame the cooldown crosses zero.
                        if (shieldCooldown <= 0f && !exploded) {
                            game.getSoundManager().playSound(deactivateShieldSound);
                        }
                    }
                    if (shieldCooldown > 0) {
                        // Blink speed scales with the remaining cooldown, so blinking slows as the
                        // shield runs out. Alpha (sin + 2) / 3 stays between 1/3 and 1.
                        blinkTimer += Gdx.graphics.getRawDeltaTime() * 15f * shieldCooldown;
                        shield.setColor(1f, 1f, 1f, ((float) Math.sin(blinkTimer) + 2f) / 3f);
                    } else {
                        shield.setColor(1f, 1f, 1f, 0f);
                        blinkTimer = 0f;
                    }

                    timeTillNextDrop -= Gdx.graphics.getRawDeltaTime();
                    // No bombs drop after game over. The timer keeps counting down, though.
                    if (timeTillNextDrop < 0 && !layer.getLevel().getPlayController().isGameOver()) {
                        dropBomb();
                    }

                    float playerPos = layer.getLevel().getPlayController().getPlayerPosition();
                    // Closes 70% of the gap to 12 per second, scaled by frame time. At dt 1/60
                    // from 17, the next value is about 16.94.
                    distancePos = distancePos - (distancePos - 12f) * 0.7f * Gdx.graphics.getRawDeltaTime();
                    setPosition(distancePos + playerPos + offset.x, offset.y);
                    lastXPos = distancePos + playerPos;
                    // Crossing endPosition switches the drone to the parked branch from the next
                    // frame on.
                    if (distancePos + playerPos > endPosition) {
                        hasReachedEnd = true;
                    }
                }
            }
        }
    }

    private void addMiniExplosion(){


        MiniExplosion explosion = ((BombingDroneDescriptor) gameObjectDescriptor).getMiniExplosion();
        // Places a mini explosion so its offset x lies in [-ew/4, w - 3ew/4). For example, a drone
        // 4 units wide with an explosion 2 wide gives genWidth 3 and x in [-0.5, 2.5).
        float genWidth = getWidth() - explosion.getWidth()/2f;
        float genHeight = getHeight() - explosion.getHeight()/2f;
        float explosionX = game.getRandom().nextFloat() * genWidth + explosion.getWidth()/4f - explosion.getWidth()/2f;
        float explosionY = game.getRandom().nextFloat() * genHeight + explosion.getHeight()/4f - explosion.getHeight()/2f;
        // The descriptor hands out a mini explosion. init runs first, then setPosition sets its
        // actual location.
        explosion.init(getPosition().x + 1.5f, false);
        explosion.setPosition(getPosition().x + explosionX, getPosition().y + explosionY);
        explosion.explode();
        layer.addGameObject(explosion);
    }

    private void dropBomb(){

        game.getSoundManager().playSound(dropBombSound);

        // Resets the drop interval to 3 seconds. The bomb spawns 2.5 units right of and 1.5 above
        // the drone's position.
        timeTillNextDrop = 3f;
        Bomb bomb = ((BombingDroneDescriptor) gameObjectDescriptor).getBomb();
        bomb.init(getPosition().x + 1.5f, false);
        bomb.setPosition(getPosition().x + 2.5f, getPosition().y + 1.5f);
        layer.addGameObject(bomb);

    }

    private void hit(){

        tutorial.dismissTutorial();

        // A tap during the shield cooldown only plays the shield-hit sound and costs no hit.
        if(shieldCooldown <= 0){
            hitsToGo--;
            shieldCooldown = 3f;
            flash();
            shakeStrength = 1;

            if(hitsToGo == 2)
                startAnimation("bombingDrone_broken1", 0);
            if(hitsToGo == 1)
                startAnimation("bombingDrone_broken2", 0);

            // The last hit starts the explosion chain instead of playing the hit and shield
            // sounds.
            if(hitsToGo < 1){
                explode();
            }else{
                game.getSoundManager().playSound(hitSound);
                game.getSoundManager().playSound(activateShieldSound);
            }
        }else{
            game.getSoundManager().playSound(hitShieldSound);
        }
    }

    public boolean isExploded(){
        return exploded;
    }

    /**
     * Starts the mini-explosion chain and re-enables generation on the descriptor straight away.
     */
    private void explode(){

        game.getSoundManager().playSound(explosionSound);

        exploding = true;

        gameObjectDescriptor.setDoNotGenerate(false);

    }

    private void endExplosion(){
        ExplodingPartsCollection explodingParts = ((BombingDroneDescriptor) gameObjectDescriptor).getExplodingDroneParts();
        // Exploding parts start from the drone's centre. The explosion animation then replaces the
        // drone sprite, and update hides the sprite once the animation finishes.
        explodingParts.setStartPosition(getPosition().x + getWidth()/2f, getPosition().y + getHeight()/2f);
        explodingParts.init(getPosition().x, false);
        explodingParts.flash();
        layer.addGameObject(explodingParts);
        startAnimation("explosion", 0);

        dropCoins();
    }

    /**
     * Same coin spray as Bomb but with ten coins: spawned in the middle half of the bounds, with a
     * velocity change of about 3.2 per coin in a random direction.
     */
    private void dropCoins(){
        float offsetX = getWidth() / 4;
        float offsetY = getHeight() / 4;
        float genWidth = getWidth() - 2 * offsetX;
        float genHeight = getHeight() - 2 * offsetY;

        float coinPosX;
        float coinPosY;

        for (int i = 0; i < 10; i++) {
            float forceX = game.getRandom().nextFloat() * 2 - 1;
            float forceY = game.getRandom().nextFloat() * 2 - 1;
            coinForce.set(forceX, forceY);
            coinForce.nor();

            coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
            coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;

            Coin coin = ((CoinDistributor) gameObjectDescriptor).getCoin();
            coin.init(getPosition().x + 1.5f, false);
            coin.setPosition(getPosition().x + coinPosX, getPosition().y + coinPosY);
            coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
            coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
            layer.addGameObject(coin);
        }
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void activate() {
        super.activate();
        // External activation starts destruction directly, regardless of hitsToGo or the shield.
        explode();
    }
}
