/*
 * A door that blocks the player until the bazooka opens it. While closed, a static body and a
 * stand reaction stop the player. update sends one pickup command when the player nears without
 * the bazooka, and a touch calls activate, which aims the bazooka at the door. destroy swaps to
 * the broken look and spawns an explosion; when throwTimer runs out, update calls throwParts once,
 * which removes the barrier and launches the loose panel and debris held by the descriptor. init
 * resets every flag so the door can be reused.
 */
package com.ixratec.agentrun.gameobjects.steeldoor;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SmallExplosion;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.SteelDoorDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

public class SteelDoor extends TouchableSpriteObject {
	
	public static final String TAG = SteelDoor.class.getName();
	protected boolean hasThrown;

	protected boolean activated;
	protected ActivationSymbolCollection activationSymbol;
	protected boolean exploded;
	PlayerCollisionReaction playerReaction;
	protected float throwTimer;
	protected Vector2 doorForce = new Vector2(20.0f, 7.0f);
	protected boolean sentPickupCommand;
	
	public SteelDoor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		// setup sprites
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "door", "closedDoor", 0));
		// The door is built from layered sprites, with the cover on level 25 above the closed
		// panel on level 0. Each animation below repeats this layering.
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorClosed", "closedDoor", 0), 0);
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "doorCover", "closedDoor", 0), 25);
		
		addAnimation("activeDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "door", 0);
		addAnimation("activeDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "doorActivated", 0, 0);
		addAnimation("activeDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "doorCover", 0, 25);
		
		// brokenDoor leaves out the panel layer that the other two animations put on level 0.
		addAnimation("brokenDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "door", 0);
		addAnimation("brokenDoor", layer.getLevel().getTextureAtlas(), assetsFolder + "doorCover", 0, 25);
		
		setPosition(0, 0);
		
		activationSymbol = new ActivationSymbolCollection(game, layer, gameObjectDescriptor, true);
		addRenderLevels(activationSymbol.getDrawLevels());
		
		playerReaction =new PlayerCollisionReaction(this);
		playerReaction.setReaction(PlayerCollisionReaction.REACTION_STAND);

		setPhysical(BodyDef.BodyType.StaticBody, 1.0f, false);
	}

	@Override
	public void init(float horizontalOffset, boolean isUpperFloor) {
		super.init(horizontalOffset, isUpperFloor);
		activated = false;
		sentPickupCommand = false;
		setVisible(true);
		
		activationSymbol.init(horizontalOffset, isUpperFloor);
		activationSymbol.setPosition(horizontalOffset, -0.5f);
		
		playerCollisionReactions.clear();
		playerCollisionReactions.add(playerReaction);
		startAnimation("closedDoor", 0);
		collisionBoundingInitialized = false;
		
		// Lowers the door by 0.35 from its current position. The tutorial stroke below is moved
		// down by 2 to match.
		setPosition(position.x, position.y - 0.35f);
		hasThrown = false;
		exploded = false;
		// Delay in seconds between destroy and throwParts. It only counts down while exploded is
		// set.
		throwTimer = 0.1f;
		// Re-enables the body that throwParts switched off, so a reused door blocks again.
		getPhysicsBody().setActive(true);
		tutorial.setTutorialStrokeFrom(tutorial.getTutorialStrokeFrom().x, tutorial.getTutorialStrokeFrom().y - 2);
		tutorial.setTutorialStrokeTo(tutorial.getTutorialStrokeTo().x, tutorial.getTutorialStrokeTo().y - 2);
	}
	
	@Override
	public void draw(int level) {
		super.draw(level);
		activationSymbol.draw(level);
	}
	
	@Override
	public void update() {
		super.update();
		
		// While boost is active, all door logic is skipped, including the throw countdown, which
		// pauses.
		if (layer.getLevel().getPlayController().isBoostActivated()) {
			return;
		}
		
		activationSymbol.update();
		
		Player player = game.getPlayer();
		
		// Horizontal distance of the player's centre past a point 29 units before the door.
		// Example: door x 100, player x 70, width 2 gives 71 - 71 = 0, which triggers the pickup.
		float playerDiff = (player.getPosition().x + player.getWidth() * 0.5f) - (getPosition().x - 29);
		if (!game.getPlayerCollection().getBazooka().isFound() 
				&& !sentPickupCommand 
				&& playerDiff >= 0) {
			layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getBazooka().getGadgetDescriptor(), playerDiff);
			sentPickupCommand = true;
		}
		
		// A touch only counts while the play controller does not report the player as standing.
		if (isTouchCollision() && gotTouched() && !layer.getLevel().getPlayController().isStanding()) {
			tutorial.dismissTutorial();
			activate();
		}
		
		if (exploded) {
			throwTimer -= Gdx.graphics.getDeltaTime();
			// hasThrown limits the throw to once per init.
			if (throwTimer < 0 && !hasThrown) {
				throwParts();
			}
		}
	}

	private void throwParts() {
		hasThrown = true;
		// Switching off the static body removes the barrier at the moment the parts fly.
		getPhysicsBody().setActive(false);
		BrokenSteelDoor door = ((SteelDoorDescriptor)gameObjectDescriptor).getDoor();
		door.init(getPosition().x, false);
		door.setPosition(getPosition().x + 3, getPosition().y + 2);
		door.setRotation(60);
		// The impulse (20, 7) pushes the panel along +x and upward. Because it is applied at the
		// centre, it adds no spin.
		door.getPhysicsBody().applyLinearImpulse(doorForce, door.getPhysicsBody().getWorldCenter(), true);
		layer.addGameObject(door);
		
		ExplodingPartsCollection part = ((SteelDoorDescriptor)gameObjectDescriptor).getExplodingParts();
		part.setExplosionVolume(1, 2);
		part.setCone(0.7853982f);
		part.setDirection(0);
		part.setStartPosition(getPosition().x + 2, getPosition().y + 3);
		part.setForce(5);
		part.init(getPosition().x, false);
		layer.addGameObject(part);
	}

	@Override
	public void activate() {
		// Without the bazooka the touch is ignored and activated stays false, so a later touch can
		// still open the door.
		if (!activated && game.getPlayerCollection().getBazooka().isFound()) {
			activationSymbol.activate();
			activated = true;
			game.getPlayerCollection().getBazooka().show(true, this);
			// Dropping the stand reaction means the player is no longer stopped by the door.
			playerCollisionReactions.clear();
			startAnimation("closedDoor", 0);
			flash();
			super.activate();
		}
	}

	/**
	 * Starts the break. update throws the parts once throwTimer, counted from init, has run out
	 * afterwards.
	 */
	public void destroy() {
		exploded = true;
		startAnimation("brokenDoor", 0);
		SmallExplosion explosion = ((SteelDoorDescriptor)gameObjectDescriptor).getExplosion();
		explosion.init(getPosition().x, false);
		explosion.setPosition(getPosition().x - 1, getPosition().y + 0.5f);
		explosion.explode();
		explosion.scaleFrameDuration(1.5f);
		layer.addGameObject(explosion);
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// Once boost is seen, the reactions stay cleared until the next init adds the stand
		// reaction back.
		if (layer.getLevel().getPlayController().isBoostActivated()) {
			playerCollisionReactions.clear();
		}
		
		return super.hasPlayerCollision();
	}
}
