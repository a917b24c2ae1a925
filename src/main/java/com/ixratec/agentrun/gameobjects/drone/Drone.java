/*
 * A drone that reacts to taps and, when it explodes, throws out debris and two coins. The
 * constructor sets the movement tuning that DroneBase reads and loads the explosion sound. Each
 * update runs the base movement first and then handles touches. A good drone is activated by its
 * first tap and starts chasing the player. A bad or already activated drone counts each tap as a
 * hit and explodes through activate once requiredHitCount is reached. A chasing drone that falls
 * wholly behind the player's left edge explodes by itself.
 */
package com.ixratec.agentrun.gameobjects.drone;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.DroneDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class Drone extends DroneBase
    {

	protected SoundWrapper explosionSound = new SoundWrapper();


	protected Vector2 coinForce = new Vector2();

	public Drone(StuntRun game, Layer layer, GameObjectDescriptor _gameObjectDescriptor)
		{
		super(game, layer, _gameObjectDescriptor);

		// These tuning values are read by DroneBase init and update. They repeat the base
		// defaults, so changing one here affects only this drone type.
		minImpulseDelay = 0.3f;
		maxImpulseDelay = 1.3f;
		maxDistortionImpulseForce = 0.010f;
		minDistortionImpulseForce = 0.005f;
		maxToPlayerImpulseForce = 0.15f;
		minToPlayerImpulseForce = 0.01f;
		toPlayerAccelerationDist = 8;
		linearDamping = 0.7f;
		minFreq = 3.5f;
		maxFreq = 4.5f;
		requiredHitCount = 1;

		explosionSound.setSound(game.getAssetManager().get("sounds/drone/explosion.wav", Sound.class));

		}

	@Override
	public void init(float x, boolean isUpperFloor)
		{
		super.init(x, isUpperFloor);
		setVisible(true);
		}

	@Override
	protected void loadAssets()
		{
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), assetsFolder + "drone", "drone", 1));
		}

	@Override
	public void update()
		{
		super.update();

		// touched latches a tap, so a held finger counts as one hit. The else branch clears it
		// once the gesture processor reports no touch.
		if (isTouchCollision() && touched == false)
			{
			touched = true;

			if (isGood == true && gotActivated == false)
				{
				// if it is good then start moving as soon as touched
				gotActivated = true;
				timer = 0;
				// Re-anchors undistortedPosition at the spot where the drone was activated.
				undistortedPosition.set(getPosition());
				startAnimation("dronegoodhit", 0);
				setTouchOversize(1, 1);
				}
			else
				{
				// stroke if not good or already activated
				hitCounter++;
				// With requiredHitCount 1, the first hit explodes the drone. The exploded check
				// stops a drone that is already blowing up from being activated again.
				if (exploded == false && hitCounter >= requiredHitCount)
					{
					activate();
					tutorial.dismissTutorial();
					}
				}
			}
		else
			{
			if (layer.getLevel().getGestureProcessor().isTouched() == false) touched = false;
			
			// The player has passed the drone when the drone's right edge is left of the player's
			// left edge. For example, drone x 3 and width 2 against player x 6 gives 5 < 6, so the
			// drone explodes.
			if ((gotActivated == true || isGood == false) && getCollisionBoundingRect().getX() + getCollisionBoundingRect().getWidth() < game.getPlayer()
				.getCollisionBoundingRect().getX())
				{
				if (exploded == false)
					{
					explode();
					}
				}
			}
		}

	@Override
	protected void explode()
		{
		super.explode();
		game.getSoundManager().playSound(explosionSound);
		ExplodingPartsCollection explodingParts = ((DroneDescriptor) gameObjectDescriptor).getExplodingDroneParts();
		// DroneBase.explode has just shifted the position by -2, -1.5. The +2 and +1.5 here add
		// that back, so the debris starts at the drone's centre.
		explodingParts.setStartPosition(getPosition().x + getWidth() / 2 + 2, getPosition().y + getHeight() / 2 + 1.5f);
		explodingParts.init(getPosition().x, false);
		explodingParts.flash();
		layer.addGameObject(explodingParts);

		// Coins spawn in the central half of the drone, because a quarter of the width and height
		// is trimmed from each side.
		float offsetX = getWidth() / 4;
		float offsetY = getHeight() / 4;
		float genWidth = getWidth() - offsetX * 2;
		float genHeight = getHeight() - offsetY * 2;

		for (int i = 0; i < 2; i++)
			{
			float forceX = game.getRandom().nextFloat() * 2 - 1;
			float forceY = game.getRandom().nextFloat() * 2 - 1;
			coinForce.set(forceX, forceY);
			// Normalising gives a unit direction. Scaling the impulse by 3.2 times the coin's mass
			// gives every coin a launch speed of about 3.2, whatever its mass.
			coinForce.nor();
			float coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
			float coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;
			Coin coin = ((CoinDistributor) (gameObjectDescriptor)).getCoin();
			// init resets the pooled coin, and setPosition then moves it to the random spot inside
			// the drone.
			coin.init(getPosition().x + 1.5f, false);
			coin.setPosition(getPosition().x + coinPosX,
			    getPosition().y + coinPosY);
			coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
			coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
			layer.addGameObject(coin);
			}
		}

    }
