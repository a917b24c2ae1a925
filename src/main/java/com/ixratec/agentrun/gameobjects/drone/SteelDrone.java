/*
 * An armoured drone that only a leftward stroke destroys; any other touch knocks it aside and
 * throws sparks. It moves like any DroneBase and reports a left gesture to the tutorial. After the
 * base update, a left stroke on the drone activates it, which explodes it once. Any other touch
 * pushes the body, delays the next wobble reversal by one second, plays a clang at random pitch
 * and launches sparks along the stroke. Its explosion adds debris and two coins as the plain drone
 * does, and it also dismisses the tutorial.
 */
package com.ixratec.agentrun.gameobjects.drone;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.sparks.SparksCollection;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.SteelDroneDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class SteelDrone extends DroneBase
    {

	protected SoundWrapper explosionSound = new SoundWrapper();
	protected SoundWrapper dangSound = new SoundWrapper();

	protected Vector2 coinForce = new Vector2();

	public SteelDrone(StuntRun game, Layer layer, GameObjectDescriptor _gameObjectDescriptor)
		{
		super(game, layer,_gameObjectDescriptor);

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

		explosionSound.setSound(game.getAssetManager().get("sounds/steeldrone/explosion.wav", Sound.class));
		dangSound.setSound(game.getAssetManager().get("sounds/steeldrone/steeldrone_dang.mp3", Sound.class));
		// Each clang plays at a random pitch between 0.8 and 1.2, so repeated hits sound
		// different.
		dangSound.setRandomPitch(0.8f, 1.2f);
		}

	@Override
	public void init(float x, boolean isUpperFloor)
		{
		super.init(x, isUpperFloor);
		setVisible(true);
		// touched is cleared so a reused drone can be destroyed again. Only the left-stroke branch
		// sets it.
		touched = false;
		}

	@Override
	protected void loadAssets()
		{
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), assetsFolder + "drone", "drone", 1));
		}

	@Override
	public int getGesture()
		{
		return TutorialManager.TUTORIAL_GESTURE_LEFT;
		}

	@Override
	public void update()
		{
		super.update();

		// The left-stroke test comes first, so a stroke that would also count as a touch destroys
		// the drone instead of knocking it.
		if (isTouchCollision() && touched == false && isTouchLeftStroke())
			{
			touched = true;
			activate();
			}
		else if (isTouchCollision() && touched == false && gotTouched())
			{
			// push the drone away, play the hit sound and emit sparks
			nextImpulseTime = 1f;
			Vector2 strokeDir = layer.getLevel().getGestureProcessor().getStrokeDirection().nor();
			float velocity = physicsBody.getLinearVelocity().dot(strokeDir);
			float force = 1f;
			if(velocity>0)
			  force = 1f-velocity/2f;
			strokeDir.scl(5f*force);
			strokeDir.set(1,0.2f);
			physicsBody.applyForce(strokeDir, physicsBody.getWorldCenter(), true);

			game.getSoundManager().playSound(dangSound);
			
			SparksCollection sparksCollection = ((SteelDroneDescriptor) gameObjectDescriptor).getSparks();
      Vector2 strokeDirection = layer.getLevel().getGestureProcessor().getStrokeDirection();
      sparksCollection.setStartPosition(getPosition().x, getPosition().y+1);
      sparksCollection.setForce(12);
			// angle() gives the stroke heading in degrees, and the 45-degree spark cone is centred
			// on it.
			sparksCollection.setDirection(strokeDirection.angle());
			sparksCollection.setCone(45);
      sparksCollection.init(getPosition().x, false);
			layer.addGameObject(sparksCollection);
			
			}
		}

	@Override
	protected void explode()
		{
		super.explode();
		// Dismissing the tutorial here covers every way the drone can explode, including player
		// contact.
		tutorial.dismissTutorial();
		game.getSoundManager().playSound(explosionSound);
		ExplodingPartsCollection explodingParts = ((SteelDroneDescriptor) gameObjectDescriptor).getExplodingDroneParts();
		// Adding +2 and +1.5 back cancels the shift from DroneBase.explode, so the debris starts
		// at the drone's centre.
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
			// A random unit direction scaled by 3.2 times the coin's mass gives each coin a launch
			// speed of about 3.2.
			coinForce.nor();
			float coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
			float coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;
			Coin coin = ((CoinDistributor)(gameObjectDescriptor)).getCoin();
			// init resets the pooled coin before setPosition moves it inside the drone.
			coin.init(getPosition().x + 1.5f, false);
			coin.setPosition(getPosition().x + coinPosX,
			    getPosition().y + coinPosY);
			coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
			coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
			layer.addGameObject(coin);
			}
		}

    }
