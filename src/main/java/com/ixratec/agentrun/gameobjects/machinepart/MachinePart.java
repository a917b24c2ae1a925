/*
 * A machine body that starts a timed chain of explosions once the player collides with it.
 * Collision only sets explode. Each update then grows the scale of new blasts toward 1 and
 * shortens the gap between them toward 0.1 seconds. The blasts alternate between mini and small
 * explosions, and each one throws one debris part and plays a sound. A separate 3-second countdown
 * fires one large explosion just before zero. At zero it flashes the overlay, shows the broken
 * sprite and tells the owning collection to hide its animations, which also stops further blasts.
 */
package com.ixratec.agentrun.gameobjects.machinepart;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.MiniExplosion;
import com.ixratec.agentrun.gameobjects.SmallExplosion;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.MachinePartDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;

public class MachinePart extends SpriteObject {

	public static final String TAG = MachinePart.class.getName();
	
	/**
	 * Scale for new blasts. It starts at 0.3 in init and grows by 0.25 per second, so it reaches 1
	 * after 2.8 seconds of exploding.
	 */
	protected float scaler;
	/**
	 * Seconds until the next mini or small blast. It starts at 0 on construction, so the first
	 * blast fires on the first exploding frame.
	 */
	protected float explosionTimer;
	/**
	 * Gap added to explosionTimer after each blast. It starts at 0.7 and drops by half the frame
	 * time, down to 0.1, which it reaches after 1.2 seconds.
	 */
	protected float explosionTime;
	protected float partTimer;
	protected float flashTimer;
	protected boolean explode = false;
	/**
	 * Toggled after every blast, so mini and small explosions alternate.
	 */
	protected boolean wasSmallExplosion = false;
	protected boolean didFlash = false;
	protected boolean didExplosion = false;
	protected MachinePartCollection collection;
	protected SoundWrapper explosionSound;
	protected SoundWrapper bigExplosionSound;
	
	public MachinePart(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor,
			MachinePartCollection collection) {
		super(game, layer, gameObjectDescriptor);
		this.collection = collection;
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "machineBody", "ok", 0.01f));
		addAnimation("broken", layer.getLevel().getTextureAtlas(), assetsFolder + "machineBodyBroken", 0.01f);
		
		setPosition(0, 0);
		explosionTime = 0;
		partTimer = 0;
		flashTimer = 0;
		minDistance = 10;
		
		explosionSound = new SoundWrapper();
		explosionSound.setSound(game.getAssetManager().get("sounds/machinePart/machine_part_explosion.mp3", Sound.class));
		explosionSound.setRandomPitch(0.8f, 1.2f);
		
		bigExplosionSound = new SoundWrapper();
		bigExplosionSound.setSound(game.getAssetManager().get("sounds/machinePart/machine_part_big_explosion.mp3", Sound.class));
		
		debugFree = false;
	}
	
	@Override
	public void init(float xPosition, boolean isUpperFloor) {
		super.init(xPosition, isUpperFloor);
		setPosition(getPosition().x, collection.getYPos());
		explode = false;
		scaler = 0.3f;
		explosionTime = 0.7f;
		didFlash = false;
		// Countdown in seconds to the large blast and the flash.
		flashTimer = 3;
		didExplosion = false;
		startAnimation("ok", 0);
	}
	
	@Override
	public void update() {
		super.update();
		if (explode) {
			scaler += Gdx.graphics.getDeltaTime() * 0.25f;
			scaler = Math.min(1, scaler);
			explosionTime -= Gdx.graphics.getDeltaTime() * 0.5f;
			explosionTime = Math.max(0.1f, explosionTime);	
			
			if (!didFlash) {
				explosionTimer -= Gdx.graphics.getDeltaTime();
			}
			GameObject explosion;
			if (explosionTimer < 0 && !didFlash) {
				// Adding the gap keeps any leftover time, so a long frame does not push later
				// blasts back. For example, a timer of -0.05 plus 0.7 puts the next blast 0.65
				// seconds away.
				explosionTimer += explosionTime;
				if (wasSmallExplosion) {
					explosion = addMiniExplosion();
				} else {
					explosion = addSmallExplosion();
				}
				
				// Debris starts at the explosion's position plus half of its scaled width and
				// height.
				float posX = explosion.getPosition().x + explosion.getWidth() * scaler / 2;
				float posY = explosion.getPosition().y + explosion.getHeight() * scaler / 2;
				addPart(posX, posY);
				
				game.getSoundManager().playSound(explosionSound);
				wasSmallExplosion = !wasSmallExplosion;
			}
			
			partTimer -= Gdx.graphics.getDeltaTime();
			if (partTimer < 0) {
				partTimer += 0.3f;
			}
			
			if (!didFlash) {
				flashTimer -= Gdx.graphics.getDeltaTime();
				// didExplosion makes the large blast fire only once, when the countdown drops
				// below 0.1, about 0.1 seconds before the flash.
				if (flashTimer < 0.1f && !didExplosion) {
					didExplosion = true;
					SmallExplosion expl = addSmallExplosion(2.5f);
					// The large blast is centred horizontally on the body and lowered by a quarter
					// of its own height from the body's centre.
					float posX = getPosition().x + getWidth() / 2 - expl.getWidth() / 2;
					float posY = getPosition().y + getHeight() / 2 - expl.getHeight() / 4;
					expl.setPosition(posX, posY);
					
					game.getSoundManager().playSound(bigExplosionSound);
				}
				// Once didFlash is set, both the blast chain and this countdown stop, because each
				// is gated on !didFlash.
				if (flashTimer < 0) {
					layer.getLevel().getOverlay().flash();
					startAnimation("broken", 0);
					collection.hideAnimations();
					didFlash = true;
				}
			}
		}
	}
	
	/**
	 * Configures the descriptor's ExplodingPartsCollection for one part in a full 360-degree cone
	 * with force 5 and zero volume, then adds it to the layer in front at render level 5.
	 */
	private void addPart(float x, float y) {
		ExplodingPartsCollection explodingParts = ((MachinePartDescriptor) gameObjectDescriptor).getExplodingParts();
		explodingParts.setNumberOfParts(1);
		explodingParts.setCone(360);
		explodingParts.setForce(5);
		explodingParts.setStartPosition(x, y);
		explodingParts.setExplosionVolume(0, 0);
		explodingParts.init(getPosition().x, false);
		explodingParts.flash();
		explodingParts.setSingleRenderLevel(5);
		layer.addGameObject(explodingParts);
	}
	
	/**
	 * The x offset is r * (W - e/2) - e/4 for a random r, so it ranges from -e/4 to W - 3e/4. For
	 * example, W = 4 and e = 2 give -0.5 to 2.5. setPosition runs after init, so the random spot
	 * overrides init's placement.
	 */
	private MiniExplosion addMiniExplosion(float scale) {
		MiniExplosion explosion = ((MachinePartDescriptor) gameObjectDescriptor).getMiniExplosion();
		float genWidth = getWidth() - explosion.getWidth() / 2;
		float genHeight = getHeight() - explosion.getHeight() / 2;
		float explosionX = game.getRandom().nextFloat() * genWidth + explosion.getWidth() / 4
									- explosion.getWidth() / 2;
		float explosionY = game.getRandom().nextFloat() * genHeight + explosion.getHeight() / 4
									- explosion.getHeight() / 2;
		explosion.setOrigin(explosion.getWidth() / 2, explosion.getHeight() / 2);
		explosion.init(getPosition().x + 1.5f, false);
		explosion.setPosition(getPosition().x + explosionX, getPosition().y + explosionY);
		explosion.explode();
		explosion.setScale(scale, scale);
		layer.addGameObject(explosion);
		return explosion;
	}
	
	private MiniExplosion addMiniExplosion() {
		return addMiniExplosion(scaler);
	}
	
	private SmallExplosion addSmallExplosion() {
		return addSmallExplosion(scaler);
	}
	
	/**
	 * Uses the same random placement and order of steps as addMiniExplosion, but with the
	 * descriptor's SmallExplosion.
	 */
	private SmallExplosion addSmallExplosion(float scale) {
		SmallExplosion explosion = ((MachinePartDescriptor) gameObjectDescriptor).getSmallExplosion();
		float genWidth = getWidth() - explosion.getWidth() / 2;
		float genHeight = getHeight() - explosion.getHeight() / 2;
		float explosionX = game.getRandom().nextFloat() * genWidth + explosion.getWidth() / 4
									- explosion.getWidth() / 2;
		float explosionY = game.getRandom().nextFloat() * genHeight + explosion.getHeight() / 4
									- explosion.getHeight() / 2;
		explosion.setOrigin(explosion.getWidth() / 2, explosion.getHeight() / 2);
		explosion.init(getPosition().x + 1.5f, false);
		explosion.setPosition(getPosition().x + explosionX, getPosition().y + explosionY);
		explosion.explode();
		explosion.setScale(scale, scale);
		layer.addGameObject(explosion);
		return explosion;
	}
	
	/**
	 * Any call sets explode, so the collision query itself starts the chain. The inherited
	 * reaction list is returned unchanged.
	 */
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		explode = true;
		return playerCollisionReactions;
	}
	
	@Override
	public void activate() {
		super.activate();
	}
}
