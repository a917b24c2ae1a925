/*
 * Moves a hook sprite from the character's center toward a target point, marks it anchored once it
 * stops moving, and can reel it back to the character. shoot() places it and sets the target. Each
 * update() then steps it at a capped speed. It turns it to face the character from its rope
 * attachment point, which Rope reads together with the rotation to attach its sprite. pullIn()
 * makes the character the moving target until the two collide, and then the owning RopeCollection
 * is disabled.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets.Rope;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class Anchor extends SpriteObject {
	
	/**
	 * Point the anchor travels to; while pulling in, it is overwritten with the character's
	 * position every frame.
	 */
	protected Vector2 target;
	/**
	 * Scratch vector reused within one update, first for the movement step and then for the facing
	 * direction.
	 */
	protected Vector2 tempVector;
	/**
	 * Offset from the origin to the middle of the sprite's far edge, where the rope starts.
	 */
	protected Vector2 ropeAnchorPoint;
	
	protected boolean anchored;
	
	protected float shootSpeed;
	protected float pullInSpeed;
	protected boolean pullIn;
	
	protected Character character;

	protected SoundWrapper anchoredSound;
	
	public Anchor(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character){
		
		super(game, layer, gameObjectDescriptor);
		
		target = new Vector2();
		tempVector = new Vector2();
		ropeAnchorPoint = new Vector2();
		
		anchored = false;
		
		// Units per second of raw frame time; at 60 frames per second a step is at most about
		// 0.42.
		shootSpeed = 25;
		pullInSpeed = 25;
		pullIn = false;
	
		this.character = character;
		
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "rope/anchorFg"), 3);
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "rope/anchorBg"), 1);
		// Must come before the next line, which subtracts the origin.
		setOrigin(0.21875f, 0.5f);
		ropeAnchorPoint.set(getWidth() - origin.x, getHeight() * 0.5f - origin.y);
		
		anchoredSound = new SoundWrapper();
		anchoredSound.setSound(game.getAssetManager().get("sounds/rope/anchor.wav", Sound.class));
		anchoredSound.setRandomPitch(0.8f, 1.1f);
	}
	
	@Override
	public void update() {
		
		super.update();
		
		if(enabled){
			
			// Move anchor to target
			
			if(pullIn){
				
				target.set(character.getPosition());
			}
			
			if(character != null){
				
				tempVector.set(target);
				
				if(pullIn){
					// limit caps only the step length. For example, a target 10 away with a delta
					// of 0.016 gives a step of 0.4 toward it.
					tempVector.sub(getPosition()).limit(pullInSpeed * Gdx.graphics.getRawDeltaTime());
				} else{
					tempVector.sub(getPosition()).limit(shootSpeed * Gdx.graphics.getRawDeltaTime());
				}
				
				setPosition(getPosition().add(tempVector));
				
				// Touching the character ends the pull-in; the collection then disables anchor and
				// rope and may fire a queued shot.
				if(pullIn && isCollision(character.getCollisionBoundingRect(), tempVector)){
					character.getPlayerCollection().getRopeCollection().disable();
					pullIn = false;
				}
				
				// Once the target has been reached, the next frame's step is zero, so the anchor
				// counts as anchored one frame after arrival.
				if(tempVector.len() < 0.01f){
					setAnchored(true);
				}
				
				tempVector.set(character.getPosition().x + (character.getWidth() * 0.5f), 
							   character.getPosition().y + (character.getHeight() * 0.5f));
				
				tempVector.sub(getPosition().x + ropeAnchorPoint.x, 
						   	   getPosition().y + ropeAnchorPoint.y);
				// Vector2.angle is in degrees, measured from the rope attachment point toward the
				// character's center.
				setRotation(tempVector.angle());

			}
		}
	}
	
	public Vector2 getRopeAnchorPoint(){
		
		return ropeAnchorPoint;
	}
	
	public void shoot(float targetX, float targetY){
		
		target.set(targetX, targetY);
		pullIn = false;
		// Clearing the flag here plays no sound, so the next arrival plays it again.
		setAnchored(false);
		
		if(character != null){
			setPosition(character.getPosition().x + (character.getWidth() * 0.5f), 
					    character.getPosition().y + (character.getHeight() * 0.5f));
		}		
	}
	
	public boolean isAnchored(){
		
		return anchored;
	}
	
	/**
	 * The sound plays only on a false-to-true change; repeated true calls stay silent.
	 */
	public void setAnchored(boolean anchored){
		
		if(!this.anchored && anchored){
			
			game.getSoundManager().playSound(anchoredSound);
		}
		
		this.anchored = anchored;
	}
	
	public void pullIn(){
		
		pullIn = true;
		setAnchored(false);
	}
}
