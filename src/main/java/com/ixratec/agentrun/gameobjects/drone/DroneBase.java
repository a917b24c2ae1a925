/*
 * Shared behaviour for floating drones: a dynamic Box2D body with no gravity that wobbles, homes
 * in on the player and blows up. Subclasses set the tuning fields in their constructors and supply
 * the sprite through loadAssets. init resets the per-run state so an instance can be reused. Each
 * update applies a homing impulse for bad or activated drones, plus a sin/cos wobble impulse whose
 * timer reverses at random intervals. explode is reached through player contact, activate or
 * subclasses; it turns off the body and plays the explosion animation, and the drone is hidden
 * when the animation finishes.
 */
package com.ixratec.agentrun.gameobjects.drone;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

import java.util.ArrayList;

public abstract class DroneBase extends TouchableSpriteObject {
  public static final String TAG = DroneBase.class.getName();

  protected AnimatedSprite explosion;
  /**
   * Phase of the wobble. It starts at a random offset and runs forwards or backwards according to
   * distortionRotationDirection.
   */
  protected float timer = 0;
  protected float offset = 0;
  protected float freq = 0;
  protected boolean isGood = false;
  protected boolean exploded = false;

  protected boolean gotActivated = false;
  protected boolean distortionRotationDirection = true;
  protected Vector2 movingDirection = new Vector2();
  protected Vector2 distortionDirection = new Vector2();
  protected Vector2 undistortedPosition = new Vector2();
  protected boolean touched = false;

  protected float nextImpulseTime = 0;
  /**
   * Taps taken so far. Subclasses compare it with requiredHitCount.
   */
  protected float hitCounter = 0;

  protected float minImpulseDelay = 0.3f;
  protected float maxImpulseDelay = 1.3f;
  protected float maxDistortionImpulseForce = 0.010f;
  protected float minDistortionImpulseForce = 0.005f;
  protected float maxToPlayerImpulseForce = 0.15f;
  protected float minToPlayerImpulseForce = 0.01f;
  protected float toPlayerAccelerationDist = 8;
  protected float linearDamping = 0.7f;
  protected float minFreq = 3.5f;
  protected float maxFreq = 4.5f;

  protected int requiredHitCount = 1;
  /**
   * Seconds during which homing is paused after a physical collision. beginPhysicalCollision sets
   * it to 0.2.
   */
  protected float attackBreak = 0;

  protected boolean applyRandomImpulse = true;

  protected boolean exploding = false;

  protected PlayerCollisionReaction playerCollisionReaction;

  public DroneBase(StuntRun game, Layer layer,
    GameObjectDescriptor _gameObjectDescriptor) {
    super(game, layer, _gameObjectDescriptor);
    // loadAssets runs before the subclass constructor body and before the subclass field
    // initialisers. It must not rely on anything the subclass sets up.
    loadAssets();

    setSingleRenderLevel(-5);

    setPosition(0, 0);

    minDistance = 10;
    playerCollisionReaction = new PlayerCollisionReaction(this);
    playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);

    // Gravity scale 0 means the drone moves only under the impulses applied in update.
    setPhysical(BodyDef.BodyType.DynamicBody, 0.1f, false);
    getPhysicsBody().setGravityScale(0);

    addRenderLevel(1);
    addAnimation("explode", layer.getLevel().getSharedTextureAtlas(), "smallExplosion/smallExplosion", 0.04f);
  }

  protected abstract void loadAssets();

  @Override
  public void init(float x, boolean isUpperFloor) {
    super.init(x, isUpperFloor);
    exploded = false;
    exploding = false;
    gotActivated = false;
    timer = 0;
    hitCounter = 0;

    // A random phase in [0, 2π) keeps drones that spawn together from wobbling in step.
    offset = game.getRandom().nextFloat() * (float) Math.PI * 2;
    timer += offset;
    // The spawn height is random within ±3 of 0.
    setPosition(x, (game.getRandom().nextFloat() - 0.5f) * 6);
    setRotation(0); // 0 degrees

    undistortedPosition.set(getPosition());

    // Wobble frequency is uniform in [minFreq, maxFreq). For example, 3.5 + 0.5 × 1.0 = 4.0 with
    // the default range.
    freq = minFreq + game.getRandom().nextFloat()
      * (maxFreq - minFreq);

    startAnimation("drone", 0);
    setTouchOversize(1, 1);

    // A reused body keeps its old motion, so its velocities are cleared. The setActive call below
    // turns back on a body that explode turned off.
    getPhysicsBody().setAngularVelocity(0);
    getPhysicsBody().setLinearVelocity(0, 0);
    getPhysicsBody().setLinearDamping(linearDamping);
    getPhysicsBody().setGravityScale(0);
    getPhysicsBody().setAngularDamping(10);
    getPhysicsBody().setActive(true);

    setVisible(true);

    applyRandomImpulse = true;
  }

  @Override
  public void update() {
    super.update();

    if (distortionRotationDirection == true)
      timer += Gdx.graphics.getRawDeltaTime();
    else
      timer -= Gdx.graphics.getRawDeltaTime();

    Vector2 center = getPhysicsBody().getWorldCenter();

    if (exploded == false) {
      // actions
      if ((gotActivated == true || isGood == false) && layer.getLevel().getOverlay().getBoost().isShown() == false) {

        attackBreak -= Gdx.graphics.getRawDeltaTime();

        if (attackBreak <= 0) {
          movingDirection.set(game.getPlayer().getPosition());
          movingDirection.sub(getPosition());
          // Only horizontal distance scales the force, but the push direction is the full unit
          // vector towards the player.
          float distToPlayer = Math.abs(movingDirection.x);

          movingDirection.nor();
          // The force rises linearly from the minimum at 8 or more units away to the maximum at
          // contact. At distance 4 it is 0.01 + 4/8 × 0.14 = 0.08.
          float toPlayerImpulseForce = minToPlayerImpulseForce
            + Math.max(0,
                toPlayerAccelerationDist
                  - distToPlayer)
            / (toPlayerAccelerationDist)
            * (maxToPlayerImpulseForce - minToPlayerImpulseForce);

          // scl changes movingDirection in place. That is harmless, because the next frame sets it
          // again from the player's position.
          getPhysicsBody().applyLinearImpulse(
            movingDirection.scl(
              Gdx.graphics.getRawDeltaTime() * toPlayerImpulseForce
            ),
            center,
            true);
        }

      }

      nextImpulseTime -= Gdx.graphics.getRawDeltaTime();

      // Every 0.3 to 1.3 seconds the wobble timer reverses, so the drone traces its circle back
      // and forth.
      if (nextImpulseTime <= 0) {
        nextImpulseTime = minImpulseDelay + game.getRandom().nextFloat()
          * (maxImpulseDelay - minImpulseDelay);
        distortionRotationDirection = (!distortionRotationDirection ? true
          : false);
        applyRandomImpulse = true;
      }

      if (applyRandomImpulse) {
        // distortion
        distortionDirection.x = (float) Math.sin(timer * freq);
        distortionDirection.y = (float) Math.cos(timer * freq);

      }

      // While boost is shown, the wobble never pushes the drone left.
      if (layer.getLevel().getOverlay().getBoost().isShown())
        distortionDirection.x = Math.max(0, distortionDirection.x);

      // The strength is drawn afresh each frame between the minimum and maximum distortion forces.
      float distortionImpulseForce = minDistortionImpulseForce
        + game.getRandom().nextFloat()
        * (maxDistortionImpulseForce - minDistortionImpulseForce);

      getPhysicsBody().applyLinearImpulse(
        distortionDirection.x * distortionImpulseForce
          * Gdx.graphics.getRawDeltaTime(),
        distortionDirection.y * distortionImpulseForce
          * Gdx.graphics.getRawDeltaTime(),
        center.x, center.y,
        true);
    } else {

      // After exploding, the drone stays visible until the explosion animation ends and is then
      // hidden.
      if (isAnimationFinished()) {
        setVisible(false);
      }
    }
  }

  @Override
  public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
    // The same reaction list is reused on every call, so callers must use its contents before
    // calling again.
    playerCollisionReactions.clear();

    // Bad drones and activated good ones explode on contact and return the die reaction. An
    // unactivated good drone returns an empty list. Because the drone is then marked exploded,
    // later contacts return empty too.
    if (exploded == false) {
      
      if(!isGood){
        explode();
        playerCollisionReactions.add(playerCollisionReaction);
      }
      
      if (isGood && gotActivated) {
        explode();
        playerCollisionReactions.add(playerCollisionReaction);
      }

    }

    return playerCollisionReactions;
  }

  protected void explode() {
    exploded = true;
    getPhysicsBody().setActive(false);
    startAnimation("explode", 0);
    // Shifts the drone by -2, -1.5 for the explosion animation. Subclasses that place effects at
    // the centre add these offsets back.
    setPosition(getPosition().x-2, getPosition().y-1.5f);
    exploding = true;

    tutorial.hideTutorial();

  }

  @Override
  public boolean isEmptyBackgroundRequired() {
    return false;
  }

  @Override
  public void draw(int level) {
    super.draw(level);
  }

  @Override
  public void beginPhysicalCollision(GameObject object, Contact contact) {
    super.beginPhysicalCollision(object, contact);

    // On contact, a bad or activated drone is nudged away from the other body along the contact
    // normal, and homing pauses for 0.2 seconds.
    if (isGood == false || gotActivated == true) {
      Vector2 normal = contact.getWorldManifold().getNormal();
      Vector2 center = getPhysicsBody().getWorldCenter();
      float distortionImpulseForce = 0.010f;

      // The Box2D manifold normal points from fixture A to fixture B, so the sign is flipped when
      // this drone is A.
      if (isPhysicalObjectA(contact))
        getPhysicsBody().applyLinearImpulse(
          -normal.x * distortionImpulseForce,
          -normal.y * distortionImpulseForce,
          center.x,
          center.y,
          true);
      else
        getPhysicsBody().applyLinearImpulse(
          normal.x * distortionImpulseForce,
          normal.y * distortionImpulseForce,
          center.x,
          center.y,
          true);

      attackBreak = 0.2f;
    }

  }

  @Override
  public void activate() {
    super.activate();

    if (exploded == false)
      explode();
  }
  
  public boolean isExploded(){
    return exploded;
  }

}
