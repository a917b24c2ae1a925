/*
 * Models a crate that swings around a rope pivot and, when touched, bursts into exploding parts
 * and ten coins. The owning collection calls setAngle each frame to place and rotate the crate
 * around the pivot fixed in init. The activated flag limits the burst to once per init, and init
 * resets it so the crate can be reused. The parts and coins come from the descriptor, which
 * activate casts to its crate and coin-distributor types.
 */
package com.ixratec.agentrun.gameobjects.crate;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.CoinDistributor;
import com.ixratec.agentrun.generators.descriptors.CrateCollectionDescriptor;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A crate hanging on a rope that bursts into coins when touched.
 */
public class Crate extends TouchableSpriteObject {
	@SuppressWarnings("unused")
	public static final String TAG = Crate.class.getName();

	/**
	 * Angle from the previous setAngle call, used to derive angleSpeed.
	 */
	float lastAngle;
	protected PlayerCollisionReaction playerCollisionReaction;
	/**
	 * Set through setRopeLength; setAngle adds it to the crate height to get the distance from the
	 * pivot.
	 */
	float ropeLength;
	/**
	 * Pivot the crate swings around, set in init to the spawn x and a height of 5.5.
	 */
	Vector2 rotationPos = new Vector2();
	Vector2 angleSpeed = new Vector2();
	private boolean activated = false;
	/**
	 * Reused vector that holds each coin's launch direction and then its impulse.
	 */
	protected Vector2 coinForce = new Vector2();
	private CrateCollection collection;

	protected SoundWrapper breakingSound;
	
	/**
	 * Creates a new CrateObject.
	 * 
	 * @param game                   Game owning this Crate.
	 * @param layer                  Layer where this Crate is used.
	 * @param gameObjectDescriptor   Collection descriptor with additional data.
	 * @param collection             Collection this crate belongs to.
	 */
	public Crate(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, CrateCollection collection) {
		super(game, layer, gameObjectDescriptor);
		this.collection = collection;
		assetsFolder = "crate/";
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), assetsFolder + "crate"));
		
		breakingSound = new SoundWrapper();
		// The sound is taken from the asset manager, so it must already be loaded when a crate is
		// built.
		breakingSound.setSound(game.getAssetManager().get("sounds/crate/breaking_crate.mp3", Sound.class));
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		rotationPos.set(x, 5.5f);
		// Clearing the flag and showing the crate again lets a burst crate be reused after init.
		activated = false;
		setRotation(0);
		setEnabled(true);
		setVisible(true);
	}

	@Override
	public void update() {
		super.update();
		if (isTouchCollision()) {
			tutorial.dismissTutorial();
			activate();
		}
	}

	@Override
	public void activate() {
		// The flag makes repeated touches or collection calls burst the crate only once.
		if (!activated) {
			super.activate();
			game.getSoundManager().playSound(breakingSound);
			ExplodingPartsCollection explodingParts = ((CrateCollectionDescriptor)gameObjectDescriptor).getExplodingCrateParts();
			explodingParts.setStartPosition(getPosition().x + getWidth() / 2f, getPosition().y + getHeight() / 2f);
			explodingParts.init(getPosition().x, false);
			explodingParts.flash();
			layer.addGameObject(explodingParts);
	
			// Coins spawn in the middle half of the crate: for width 2, the offset is 0.5 and the
			// range is 1, so x falls in [0.5, 1.5) from the crate's corner.
			float offsetX = getWidth() / 4f;
			float offsetY = getHeight() / 4f;
			float genWidth = getWidth() - 2f * offsetX;
			float genHeight = getHeight() - 2f * offsetY;
	
			for (int i = 0; i < 10; i++) {
				// x lies in [-0.5, 1) and y in [-1, 1), so the burst leans forward; nor makes the
				// direction unit length.
				float forceX = game.getRandom().nextFloat() * 1.5f - 0.5f;
				float forceY = game.getRandom().nextFloat() * 2f - 1f;
				coinForce.set(forceX, forceY);
				coinForce.nor();
				float coinPosX = game.getRandom().nextFloat() * genWidth + offsetX;
				float coinPosY = game.getRandom().nextFloat() * genHeight + offsetY;
	
				Coin coin = ((CoinDistributor)gameObjectDescriptor).getCoin();
				coin.init(getPosition().x + 1.5f, false);
				coin.setPosition(getPosition().x + coinPosX, getPosition()
						.y + coinPosY);
				// Scaling by mass gives every coin the same velocity change of 3.2, whatever its
				// mass.
				coinForce.scl(3.2f * coin.getPhysicsBody().getMass());
				coin.getPhysicsBody().applyLinearImpulse(coinForce, coin.getPhysicsBody().getWorldCenter(), true);
				layer.addGameObject(coin);
			}
	
			setVisible(false);
			activated = true;
		}
	}

	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// Returning the cleared list means contact with the crate body never yields a player
		// collision reaction.
		playerCollisionReactions.clear();
		return playerCollisionReactions;
	}

	/**
	 * Sets the crate rotation to the given angle.
	 * 
	 * @param angle Rotation angle of the crate.
	 */
	public void setAngle(float angle) {
		// The change is divided by delta time times 50, so a 0.02 s frame gives the per-frame
		// angle change in degrees.
		angleSpeed.set((angle - lastAngle) / (Gdx.graphics.getRawDeltaTime() * 50f), 0);
		lastAngle = angle;

		float ceilingDistance = ropeLength + getHeight() - 0.3f;
		float posAngle = angle + 180;
		float s = MathUtils.sinDeg(posAngle);
		float c = MathUtils.cosDeg(posAngle);
		float posX = getWidth() / 2f;
		// Rotates (width/2, ceilingDistance) by angle+180; at angle 0 a 1x1 crate on a rope of 3
		// sits at pivot.x-0.5 and y 5.5-3.7=1.8.
		float xNew = posX * c - ceilingDistance * s;
		float yNew = posX * s + ceilingDistance * c;

		setPosition(rotationPos.x + xNew, rotationPos.y + yNew);
		setRotation(angle);
	}

	/**
	 * Sets the length of the rope the crate is held on.
	 * 
	 * @param ropeLength Length of the crates rope.
	 */
	public void setRopeLength(float ropeLength) {
		this.ropeLength = ropeLength;
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
