/*
 * Abstract touchable obstacle that launches jet-pack flights. Each update asks for the player's
 * jet pack to be picked up once the player nears. After the pack is found, a touch while the
 * player is not standing activates the obstacle. From then on, each player collection (the player
 * and every enemy) that reaches the obstacle gets its jet pack started along targetNodes, once per
 * init. Subclasses fill targetNodes in initTargetNodes. Until activation the stand reaction is
 * reported for player collisions.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.PlayerCollisionReaction;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

import java.util.HashSet;
import java.util.Set;

public abstract class JetPackObstacle extends TouchableSpriteObject {
	
	protected boolean sentPickupCommand;
	/**
	 * Left null here; checkObject overwrites nodes 0 and 1 and the last two entries, so
	 * initTargetNodes must supply the Vector2 instances.
	 */
	protected Vector2[] targetNodes = null;
	/**
	 * A jet pack starts once a character's center is within 3 units of the obstacle's x or past
	 * it.
	 */
	protected int jetPackActivationDistance = 3;
	/**
	 * Keyed by each collection's jet pack, so every pack is started once; cleared on init.
	 */
	Set<GameObject> activatedObjects = new HashSet<>(10);
	protected boolean activated = false;
	
	protected ActivationSymbolCollection activationSymbol;
	PlayerCollisionReaction playerReaction;
	
	public JetPackObstacle(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);
		
		activationSymbol = new ActivationSymbolCollection(game, layer, gameObjectDescriptor, true, -1);
		// Registering the symbol's levels makes draw get called for them, where the symbol is
		// passed along.
		addRenderLevels(activationSymbol.getDrawLevels());
		
		playerReaction = new PlayerCollisionReaction(this);
		playerReaction.setReaction(PlayerCollisionReaction.REACTION_STAND);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init (float startX, boolean isUpperFloor) {
		
		super.init(startX, isUpperFloor);
		
		activatedObjects.clear();
		
		sentPickupCommand = false;

		activationSymbol.init(startX, isUpperFloor);
		// The symbol sits 2 units right of the start at a fixed height of -0.5.
		activationSymbol.setPosition(startX + 2, -0.5f);
		
		activated = false;

		// Puts the stand reaction back, because activate clears the list.
		playerCollisionReactions.clear();
		playerCollisionReactions.add(playerReaction);
		
		initTargetNodes(startX);
	}
	
	protected abstract void initTargetNodes (float startX);
	
	@Override
	public void draw (int level) {
		
		super.draw(level);
		
		activationSymbol.draw(level);
	}

	@Override
	public void update () {
		
		super.update();
		
		activationSymbol.update();
		
		Player player = game.getPlayer();
		
		// For example, an obstacle at 50 and a character center at 22 give 1, which triggers the
		// request.
		float pickupX = player.getPosition().x + player.getWidth() * 0.5f - (getPosition().x - 29);
		
		// Let the player pick up the jet pack once he comes close enough
		if (!game.getPlayerCollection().getJetPack().isFound() && !sentPickupCommand && pickupX >= 0) {
			layer
				.getLevel()
				.getPlayController()
				.pickupPlayer(game.getPlayerCollection().getJetPack().getGadgetDescriptor(), pickupX);
			sentPickupCommand = true;
		}
		
		if (game.getPlayerCollection().getJetPack().isFound()) {

			// Check whether the obstacle got touched
			if (isTouchCollision() && gotTouched() && !layer.getLevel().getPlayController().isStanding()) {
				tutorial.dismissTutorial();
				activate();
			}

			// Start the jet pack of every player that reaches the obstacle
			if (activated) {
				
				checkObject(game.getPlayerCollection());
		
				for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {
		
					checkObject(layer.getLevel().getEnemies().get(i));
				}
			}
		}
	}

	private void checkObject(final PlayerCollection playerCollection) {
		
		//Check jump		
		if (!activatedObjects.contains(playerCollection.getJetPack()) && playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x - jetPackActivationDistance) {
			
			// The first node is one unit behind the character, at the same height.
			targetNodes[0].set(playerCollection.getCharacter().getPosition().x - 1, playerCollection.getCharacter().getPosition().y);
			//Flight starts at the character's position
			targetNodes[1].set(playerCollection.getCharacter().getPosition());
			//Last node lies one unit right of the second to last node
			Vector2 secondToLastNode = targetNodes[targetNodes.length - 2];
			// This moves the second-to-last node one unit right as well, since secondToLastNode is
			// that node itself. The last node then copies it.
			secondToLastNode.set(secondToLastNode.x + 1, secondToLastNode.y);
			targetNodes[targetNodes.length - 1].set(secondToLastNode);
			playerCollection.getJetPack().start(targetNodes);
			
			// Recorded only after start, so later frames skip this collection.
			activatedObjects.add(playerCollection.getJetPack());
		}
	}	
	
	@Override
	public void activate() {
		// A second touch or call does nothing while activated stays true.
		if (!activated) {
			
			super.activate();
			
			activated = true;
			flash();
			activationSymbol.activate();
			
			// Clearing the reactions drops the stand reaction after activation.
			playerCollisionReactions.clear();
		}	
	}
}
