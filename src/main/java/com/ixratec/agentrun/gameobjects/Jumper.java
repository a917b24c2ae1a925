package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

/**
 * Invisible object that forces the player to jump once
 * when the character enters its bounding rectangle.
 */
public class Jumper extends GameObject {
	
	/**
	 * Jump height passed to the character's jump.
	 */
	protected final static float JUMP_HEIGHT = 1.5f;
	
	protected boolean sentJumpCommand = false;
	
	public Jumper(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {

		super(game, layer, gameObjectDescriptor);
	}

// Overrides --------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(float startX, boolean isUpperFloor) {
		
		super.init(startX, isUpperFloor);
		
		sentJumpCommand = false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw (int level) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update() {

		super.update();
		
		// The jump fires once per init, even if the character stays inside the area.
		if (!sentJumpCommand) {
			
			Character character = game.getPlayerCollection().getCharacter();
			
			// Test uses the character's y position, its centre x for the left edge and its x for
			// the right edge.
			if (	character.getPosition().y >= getPosition().y 
					&& character.getPosition().y <= getPosition().y + getHeight() 
					&& character.getPosition().x + character.getWidth() * 0.5f >= getPosition().x
					&& character.getPosition().x <= getPosition().x + getWidth()) {
				
				// Character is standing inside the bounding rectangle - let him jump!
				game.getPlayerCollection().getCharacter().jump(JUMP_HEIGHT);
				
				sentJumpCommand = true;
			}
		}
	}	
	
	/**
	 * The bounding rectangle has a fixed size.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public float getWidth () {
		// Fixed 5 x 5 trigger area regardless of any sprite.
		return 5;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getHeight () {
		return 5;
	}

	@Override
	public boolean isEmptyBackgroundRequired () {
		return false;
	}
}
