/*
 * A hook over a gap: touching it shoots the player's rope toward it, while each enemy's rope is
 * shot automatically once that enemy gets close. Every update sends one rope pickup request when
 * the player nears. checkObject then makes each player collection whose rope is anchored jump and
 * swing as it reaches the hook. The command lists and flags record what has already been sent, so
 * each command goes out at most once until init clears them for reuse.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class Hook extends TouchableSpriteObject {
	
	protected List<PlayerCollection> sentJumpCommands = new ArrayList<PlayerCollection>(20);
	protected List<PlayerCollection> sentPullInCommands = new ArrayList<PlayerCollection>(20);
	/**
	 * Enemies whose rope has already been shot; the player's shot is tracked by ropeShot instead.
	 */
	protected List<PlayerCollection> ropeShotCommands = new ArrayList<PlayerCollection>(20);
	protected boolean ropeShot = false;
	protected boolean sentPickupCommand = false;

	/**
	 * Integer math gives (9 - 1) / 2 = 4. Enemy ropes therefore fire 9 units before the hook, and
	 * jumps trigger 5 units before it.
	 */
	protected int gapWidth = 9;
	
	public Hook(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);

		assetsFolder += "hook/";
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "hook", "normal", 1));
		addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "hookActive", 1);
		
		setSingleRenderLevel(2);
	}
	
	/**
	 * Places the hook 5.5 units right of the given x, hanging 1.3 units below the ceiling.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void init (float gapStartX, boolean isUpperFloor) {

		super.init(gapStartX, isUpperFloor);
		
		sentPickupCommand = false;
		ropeShot = false;
		sentJumpCommands.clear();
		sentPullInCommands.clear();
		ropeShotCommands.clear();

		setPosition(gapStartX + 5.5f, layer.getCeiling(gapStartX, -4) - 1.3f);

		startAnimation("normal", 0);
		
		// The tutorial stroke runs across the full width of the touch rectangle, 1 unit below its
		// vertical middle.
		tutorial.setTutorialStrokeFrom(0, getTouchBoundingRect().getHeight() * 0.5f - 1.0f);
		tutorial.setTutorialStrokeTo(getTouchBoundingRect().getWidth(), getTouchBoundingRect().getHeight() * 0.5f - 1.0f);
	}

	@Override
	public void update () {
		
		super.update();
		
		// If touch collision detected and the player is not dead - shoot the rope
		if (isTouchCollision() && !ropeShot && !game.getActiveLevel().getPlayController().hasDied()) {
			
			// Set position of rope collection
			game.getPlayerCollection().getRopeCollection().shoot(getPosition().x + 0.3f, getPosition().y - 0.15f);
			// Blocks further touches from shooting again until the next init.
			ropeShot = true;
			flash();
			startAnimation("activated", 0);
			
			tutorial.dismissTutorial();
		}
		
		// Let the player pick up the rope once he comes close enough
		float pickupX = game.getPlayerCollection().getCharacter().getPosition().x + game.getPlayerCollection().getCharacter().getWidth() * 0.5f - (getPosition().x - 35);
		// pickupX is how far the character's center is past a point 35 units left of the hook. For
		// example, a hook at 100 and a center at 66 give 1, and that distance is passed on with
		// the request.
		if (!game.getPlayerCollection().getRopeCollection().isFound() && !sentPickupCommand && pickupX >= 0) {
			layer
				.getLevel()
				.getPlayController()
				.pickupPlayer(game.getPlayerCollection().getRopeCollection().getGadgetDescriptor(), pickupX);
			sentPickupCommand = true;
		}
		
		// Checked every frame without regard to ropeShot; the jump waits until the rope reports it
		// is anchored.
		checkObject(game.getPlayerCollection());

		for (int i = 0; i < layer.getLevel().getEnemies().size(); i++) {

			PlayerCollection enemy = layer.getLevel().getEnemies().get(i);
			
			// Uses the character's center: with gapWidth 9 the trigger point is hook x minus 9.
			if (!ropeShotCommands.contains(enemy) && enemy.getCharacter().getPosition().x + enemy.getCharacter().getWidth() * 0.5f >= getPosition().x - (5 + (gapWidth - 1) / 2 )) {
				
				// Set position of rope collection
				enemy.getRopeCollection().shoot(getPosition().x + 0.3f, getPosition().y - 0.15f);
				ropeShotCommands.add(enemy);
			}
			
			checkObject(enemy);
		}
	}

	/**
	 * Makes a collection jump with height 3 and start the rope swing, once, when its rope is
	 * anchored and its center is within 5 units of the hook or past it.
	 */
	private void checkObject(final PlayerCollection playerCollection) {
		
		//Check jump
		if (playerCollection.getRopeCollection().isAnchored() 
				&& !sentJumpCommands.contains(playerCollection) 
				&& playerCollection.getCharacter().getPosition().x + playerCollection.getCharacter().getWidth() * 0.5f >= getPosition().x - (1 + (gapWidth - 1) / 2)) {
			
			playerCollection.getCharacter().jump(3);
			
			playerCollection.getRopeCollection().activateSwing();
			
			sentJumpCommands.add(playerCollection);
		}

	}
	
	@Override
	public boolean isEmptyBackgroundRequired () {
		return false;
	}
	
	@Override
	public Rectangle getCollisionBoundingRect () {
		
		super.getCollisionBoundingRect();
		
		// The super call's return is not used. The shared rectangle is widened to the sprite width
		// plus 4 and then returned.
		collisionBoundingRect.setWidth(getWidth() + 4);
		
		return collisionBoundingRect;
	}
}
