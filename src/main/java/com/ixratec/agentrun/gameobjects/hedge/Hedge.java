/*
 * One bush of a HedgeCollection, whose player collision depends on shared state. Before the
 * trimmer gadget is found it reports no collision. Once the gadget is found but before the
 * collection is resolved, it reports a die reaction. After resolution it stops blocking, and on
 * the first check of a destroyable hedge it switches to its broken animation, tells the collection
 * and fires the descriptor's exploding parts. Touching any hedge calls the collection's activate,
 * which resolves all hedges together.
 */
package com.ixratec.agentrun.gameobjects.hedge;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.generators.descriptors.HedgeCollectionDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Hedge extends TouchableSpriteObject {

	protected PlayerCollisionReaction playerCollisionReaction;
	/**
	 * Set on the first collision check after resolution, so the trim and the burst happen once per
	 * init. init clears it.
	 */
	protected boolean isHit = false;
	/**
	 * Added to the position that init sets. This lets the collection spread hedges along x and
	 * stagger them slightly in y.
	 */
	protected Vector2 offset = new Vector2();
	protected boolean destroyAble;
	protected HedgeCollection collection;
	protected int index;

	public static final String TAG = Hedge.class.getName();


	public Hedge(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, HedgeCollection collection, int index, boolean destroyAble) {
		super(game, layer, gameObjectDescriptor);
		this.collection = collection;
		this.destroyAble = destroyAble;
		this.index = index;
		// Each index loads frames from its own hedgeN folder, so the atlas needs one for every
		// index the collection creates.
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "hedge" + index + "/hedge", "hedge", 0.2f));
		addAnimation("hedgeBroken", layer.getLevel().getTextureAtlas(), assetsFolder + "hedge" + index + "/hedgeBroken", 0.2f);
		playerCollisionReaction = new PlayerCollisionReaction(this);
		// REACTION_DIE is what is sent for a player hitting an unresolved hedge.
		playerCollisionReaction.setReaction(PlayerCollisionReaction.REACTION_DIE);
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
		startAnimation("hedge", 0);
		// The offset is applied after super.init has placed the hedge.
		setPosition(getPosition().x + offset.x, getPosition().y + offset.y);
		isHit = false;

		// only the first destroyable hedge keeps its tutorial, and only once the trimmer is found
		if ( destroyAble &&  index == 0 && game.getPlayerCollection().getHedgeClipper().isFound() ) {

		} else {
			tutorial.hideTutorial();
		}
	}

	public void setOffset(float x, float y) {
		offset.set(x, y);
	}

	public Vector2 getOffset() {
		return offset;
	}


	@Override
	public void update() {
		super.update();

		// A touch on any hedge goes to the collection, whose activate does nothing until the
		// trimmer is found.
		if ( isTouchCollision() ) {
			tutorial.dismissTutorial();
			collection.activate();
		}
	}

	@Override
	public void activate() {
		super.activate();
		flash();
	}


	@Override
	public ArrayList<PlayerCollisionReaction> hasPlayerCollision() {

		if ( !game.getPlayerCollection().getHedgeClipper().isFound() ) {
			// no collision while the hedge trimmer has not been found
			playerCollisionReactions.clear();
		} else if (collection.isResolved()) {
			// Hedges are no obstacles if trimmer was picked up and activate is pressed
			playerCollisionReactions.clear();

			// Only destroyable hedges break and burst. isHit is still set below for the others, so
			// later checks skip this block.
			if ( !isHit && destroyAble ) {
				startAnimation("hedgeBroken", 0);
				collection.trimmedHedge();

				for ( int i =0; i < 2; ++i ) {
					ExplodingPartsCollection explodingParts = ((HedgeCollectionDescriptor) gameObjectDescriptor).getHedgeParts();
					explodingParts.setStartPosition(getPosition().x, getPosition().y);
					// The hedge's collision rectangle becomes the spawn area. Only its size
					// counts, and offsets are taken from the hedge position.
					explodingParts.setExplosionVolume(getCollisionBoundingRect());
					explodingParts.init(getPosition().x, false);
					layer.addGameObject(explodingParts);
				}
			}
			isHit = true;
		} else {
			playerCollisionReactions.add(playerCollisionReaction);
		}

		// Called on every check, whichever branch ran.
		collection.reached();
		return playerCollisionReactions;
	}
}
