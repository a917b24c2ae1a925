/*
 * Builds the roof laser's beam and decides what touching it means. The beam is a sprite placed
 * against its LaserEmitter and rotated; `setEmitter` must run before `init`, because `init` reads
 * the emitter's position and size. Until the owning RoofLaserCollection reports resolved, touching
 * the beam kills the player. After that, a player or enemy hit records the player's play position,
 * and the "beamOnPlayer" frames then follow how far the player has run. Each update also shows and
 * hides enemy mirrors around the beam and fires the one-time mirror pickup for the player.
 */
package com.ixratec.agentrun.gameobjects.rooflaser;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LaserBeam extends SpriteObject {

	public static final String TAG = LaserBeam.class.getName();

	RoofLaserCollection collection;

	protected LaserEmitter laserEmitter;
	/**
	 * Only the offset timer and animation fields below are read in the shown code; `length` is set
	 * here and not used.
	 */
	protected float length = 1f;
	protected float deflectCounter = 0f;
	protected boolean sentShowMirrorCommand = false;
	protected boolean sentRemoveMirrorCommand = false;
	protected boolean sentPickupCommand = false;

	protected PlayerCollisionReaction playerCollisionReaction;
	
	protected boolean isHit = false;
	protected boolean isEnemyHit = false;
	/**
	 * Counts raw seconds after the player is hit and stops at 0.2.
	 */
	protected float offsetTimer = 0f;
	/**
	 * Play-controller player position when the first hit happened, reset to 0 by init.
	 */
	protected float animationStartPos = 0f;

	// mirrors of enemies that have already been shown / hidden
	Set<GameObject> activatedObjects = new HashSet<GameObject>(20);
	Set<GameObject> deactivatedObjects = new HashSet<GameObject>(20);
	/**
	 * Enemy mirrors are shown 3 units before the beam's left edge and hidden 6 units past it.
	 */
	protected int helmetActivationDistance = 3;

	public void setEmitter(LaserEmitter laserEmitter) {
		this.laserEmitter = laserEmitter;
	}

	public LaserBeam(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, RoofLaserCollection rc) {
		super(game, layer, gameObjectDescriptor);
		this.collection = rc;
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "laserBeam","beam",.2f), 1);
		addAnimation("beamOnPlayer", layer.getLevel().getTextureAtlas(), assetsFolder + "laserBeamOnPlayer", .2f);
		startAnimation("beam", 1);

		playerCollisionReaction = new PlayerCollisionReaction(this);
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		setEnabled(true);
		isHit = false;
		isEnemyHit = false;
		animationStartPos = 0f;
		deflectCounter = 0f;
		setControlledAnimation(false);
		startAnimation("beam", 1);
		sentShowMirrorCommand = false;
		sentPickupCommand = false;
		sentRemoveMirrorCommand = false;
		isHit = false;
		offsetTimer = 0f;
		// Puts the beam's right edge 3.1 units left of the emitter's right edge and its top 1.3
		// units below the emitter's top.
		setPosition(laserEmitter.getPosition().x - getWidth() + laserEmitter.getWidth() - 3.1f, laserEmitter.getPosition().y - getHeight() + laserEmitter.getHeight() - 1.3f);
		// Pivots on the right edge at half height, so the 51 degree rotation swings the beam about
		// the point next to the emitter.
		setOrigin(getWidth(),getHeight()/2);
		setRotation(51f);
		// Clearing both sets lets a reused beam show and hide enemy mirrors again.
		activatedObjects.clear();
		deactivatedObjects.clear();
	}

	@Override
	public void update() {
		super.update();

		if (isHit){
			offsetTimer += Gdx.graphics.getRawDeltaTime();
			if (offsetTimer > .2f) offsetTimer = .2f;
		}
		for (int i=0; i<layer.getLevel().getEnemies().size(); i++)
			checkObject(layer.getLevel().getEnemies().get(i));

		// check if player is sufficiently close
		Player player = game.getPlayer();
		float distance = 25f;
		// Player centre minus a point 25 units left of the beam: with beam x 100 and a 2-wide
		// player at x 74, the result is 75 - 75 = 0, so the pickup fires.
		float relativePosition = (player.getPosition().x + player.getWidth()*.5f) - (getPosition().x-distance);
		// Fires only if the mirror is not yet found, and only once per init.
		if (!game.getPlayerCollection().getMirror().isFound() && !sentPickupCommand && relativePosition >= 0f){ 
			layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getMirror().getGadgetDescriptor(),relativePosition);
			sentPickupCommand = true;
			reached();
		}
		
		// remove the mirror once the player has passed the laser
		if (sentShowMirrorCommand && !sentRemoveMirrorCommand && player.getPosition().x >= getPosition().x + getWidth()){
			game.getPlayerCollection().getMirror().show(false);
			sentRemoveMirrorCommand = true;
		}

		
		if (isHit || isEnemyHit){

			// animation state depends on how far the player has moved since the hit
			float animationState = (layer.getLevel().getPlayController().getPlayerPosition() -  animationStartPos)/3f;
			if (animationState > 1.5f){
				setControlledAnimation(false);
				startAnimation("beam", 1);
			}
			else if (animationState < .55f) {} // don´t advance animation until player is hit
			else {
				float playerOffset = 0; 
				if (animationState > .55f && animationState < .7f) {
					setControlledAnimation(true);
					startAnimation("beamOnPlayer",0);
				}
				if (animationState > .7f) playerOffset = .4f; 
				if (animationState > .9f) playerOffset = .8f; 
				setAnimationState(playerOffset);
			}
		}
		
	}


	@Override
	public void activate(){
		super.activate();
		// Shows the player's mirror the first time the beam activates while the mirror is found;
		// `update` hides it again after the player passes.
		if (!sentShowMirrorCommand && game.getPlayerCollection().getMirror().isFound()){ 
			game.getPlayerCollection().getMirror().show(true);
			sentShowMirrorCommand = true;
			flash();
		}
	}
	
	public boolean isEmptyBackgroundRequired(){
		return false;
	}

	private void reached(){
	}
	
	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() { // re-implement super method
		// Once resolved, the reaction list is emptied so the beam no longer kills. The start
		// position is taken only on the first player hit, so the animation is not restarted on
		// later frames.
		if (collection.isResolved()){
			playerCollisionReactions.clear();
			if (!isHit) animationStartPos = layer.getLevel().getPlayController().getPlayerPosition();
			isHit = true;
		}
		else playerCollisionReactions.add(playerCollisionReaction);
		reached();
		return playerCollisionReactions;
	}
	
	@Override
	public void hasEnemyCollision() { // re-implement super method
		// Enemy hits count only after resolution. The first enemy hit overwrites
		// `animationStartPos`, even if a player hit has already set it.
		if (collection.isResolved()){
			if (!isEnemyHit) animationStartPos = layer.getLevel().getPlayController().getPlayerPosition();
			isEnemyHit = true;
		}
	}

	/**
	 * helmet display manager:
	 * activate/deactivate helmet if beam/player is near
	 * @param playerCollection
	 */
	private void checkObject(PlayerCollection playerCollection){
		// The sets make each enemy's mirror show and hide at most once per init. With beam x 50,
		// the mirror shows when the enemy's centre reaches 47 and hides at 56.
		if (!activatedObjects.contains(playerCollection.getMirror()) && collection.isResolved() && playerCollection.getCharacter().getPosition().x+playerCollection.getCharacter().getWidth()*.5f >= getPosition().x - helmetActivationDistance){
			playerCollection.getMirror().show(true);
			activatedObjects.add(playerCollection.getMirror());
		}
		if (!deactivatedObjects.contains(playerCollection.getMirror()) && collection.isResolved() && playerCollection.getCharacter().getPosition().x+playerCollection.getCharacter().getWidth()*.5f >= getPosition().x + helmetActivationDistance * 2){
			playerCollection.getMirror().show(false);
			deactivatedObjects.add(playerCollection.getMirror());
		}
	}

}
