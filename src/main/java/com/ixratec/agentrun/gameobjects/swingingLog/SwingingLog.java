/*
 * A log hanging from two ropes that kills the player until it is cut loose. While the collection
 * drives it, setAngle places it at the rope end and estimates its velocity frame to frame, with
 * its body kept inactive. activate, reached by touching the log or cutting a rope, hands the log
 * to Box2D with that velocity as an impulse and marks the collection cut loose. The first physical
 * contact after that breaks the log into parts on the next update.
 */
package com.ixratec.agentrun.gameobjects.swingingLog;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.SwingingLogCollectionDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

import java.util.ArrayList;

public class SwingingLog extends TouchableSpriteObject {
	
	public static final String TAG = SwingingLog.class.getName();
	
	protected Vector2 oldPosition = new Vector2();
	protected Vector2 logSpeed = new Vector2();
	float ropeLength;
	protected boolean crashedInFloor = false;
	protected boolean broken = false;
	float lastAngle;
	Vector2 rotationPos = new Vector2();
	Vector2 angleSpeed = new Vector2();
	private boolean activated = false;
	private SwingingLogCollection collection;
	private SoundWrapper breakSound = new SoundWrapper();
	protected PlayerCollisionReaction playerCollisionReaction;
	
	public SwingingLog(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, SwingingLogCollection collection) {
		super(game, layer, gameObjectDescriptor);

		this.collection  = collection;
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "log"));
		
		setPhysical(BodyDef.BodyType.DynamicBody, 1.0f, false);
		
		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
		
		setSingleRenderLevel(-4);
		breakSound.setSound(game.getAssetManager().get("sounds/swingingLog/break.wav", Sound.class));
	}
	
	@Override
	public void init(float horizontalOffset, boolean isUpperFloor) {
		super.init(horizontalOffset, isUpperFloor);
		
		// The pivot is at the rope top, height 5 + ceilingOffset, the same point LogRope uses.
		rotationPos.set(horizontalOffset, 5.0f + collection.getCeilingOffset());
		setRotation(0);
		
		activated = false;
		getPhysicsBody().setLinearVelocity(0, 0);
		getPhysicsBody().setAngularVelocity(0);
		// The body stays inactive so physics does not fight the scripted swing in setAngle until
		// activate.
		getPhysicsBody().setActive(false);
		setEnabled(true);
		oldPosition.set(getPosition());
		crashedInFloor = false;
		setVisible(true);
		broken = false;
	}
	
	@Override
	public void update() {
		super.update();
		
		if (isTouchCollision()) {
			activate();
		}
		
		// broken makes the break happen once per init. Resetting crashedInFloor makes later
		// contacts harmless.
		if (crashedInFloor && !broken) {
			crashedInFloor = false;
			broken = true;
			ExplodingPartsCollection explodingParts = ((SwingingLogCollectionDescriptor)gameObjectDescriptor).getBreakingParts();
			explodingParts.setStartPosition(getPosition().x + getWidth() /2, getPosition().y + getHeight() / 2);
			explodingParts.init(getPosition().x, false);
			explodingParts.flash();
			layer.addGameObject(explodingParts);
			setVisible(false);
			game.getSoundManager().playSound(breakSound);
		}
	}

	@Override
	public void activate() {
		super.activate();
		if (!activated) {
			tutorial.dismissTutorial();
			activated = true;
			// Velocity is zeroed before the impulse so the launch depends only on logSpeed.
			getPhysicsBody().setLinearVelocity(0, 0);
			getPhysicsBody().setAngularVelocity(0);
			getPhysicsBody().applyLinearImpulse(logSpeed, getPhysicsBody().getWorldCenter(), true);
			getPhysicsBody().setActive(true);
			collection.setCutLoose(true);
		}
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {
		// The list is rebuilt on each query. While hanging, it holds the die reaction and tells
		// the collection it hit the player; once cut loose, it is empty.
		playerCollisionReactions.clear();
		if (!collection.isCutLoose()) {
			playerCollisionReactions.add(playerCollisionReaction);
			collection.hitPlayer();
		}
		
		
		
		return playerCollisionReactions;
	}
	
	public void setAngle(float angle) {
		// angleSpeed is computed but never read.
		angleSpeed.set((angle - lastAngle) / (Gdx.graphics.getRawDeltaTime() * 50), 0);
		lastAngle = angle;
		
		float ceilingDistance = ropeLength;
		// Using 180 - angle flips the cosine so the log hangs below the pivot. Angle 0 gives a
		// side offset of 0 and a down offset of -ropeLength, the same end point LogRope computes.
		angle = 180 - angle;
		
		
		float sideOffset = MathUtils.sinDeg(angle) * ceilingDistance; 
		float downOffset = MathUtils.cosDeg(angle) * ceilingDistance;
		
		// Centres the log horizontally under the rope end and lowers it a further 1.3.
		setPosition(rotationPos.x - getWidth() / 2 + sideOffset, rotationPos.y + downOffset - 1.3f);
		
		logSpeed.set(getPosition());
		logSpeed.sub(oldPosition);
		// Divides the displacement by twice the raw frame time, which halves the estimated speed.
		// Example: a 0.2 step in 0.02 s gives 5.
		logSpeed.scl(1 /  (Gdx.graphics.getRawDeltaTime() * 2));
		
		oldPosition.set(getPosition());
	}
	
	@Override
	public void beginPhysicalCollision(GameObject otherGameObject, Contact contact) {
		super.beginPhysicalCollision(otherGameObject, contact);
		
		// Contacts before activate are ignored, so the swinging log never breaks on its own.
		if (activated) {
			crashedInFloor = true;
		}
	}
	
	public void setRopeLength(float ropeLength) {
		this.ropeLength = ropeLength;
	}

	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
