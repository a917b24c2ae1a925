/*
 * Draws a rope between the anchor and a hand point on the character and, while swinging on an
 * anchored hook, drives the character around that rope. Every frame it recomputes the rope start
 * from the anchor's rotation and points the rope at the character. In swing mode it keeps a fixed
 * length, moves, rotates and speeds up the character along the circle, and asks its RopeCollection
 * to pull in once the swing passes 315 degrees. setSwing() switches modes and re-arms the length
 * capture and the swing sound.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets.Rope;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

public class Rope extends SpriteObject {

	protected Vector2 tempVector;
	protected Vector2 characterAnchorPoint;
	protected boolean swing;
	/**
	 * Makes the first anchored swing frame record the current distance as the fixed rope length.
	 */
	protected boolean firstAfterAnchored;
	/**
	 * Rope length in world units, also used as the sprite's repeat width.
	 */
	protected float length;
	
	protected Anchor anchor;
	protected Character character;
	protected RopeCollection ropeCollection;
	
	protected Vector2 characterAnchorPointSwing;
	protected Vector2 characterAnchorPointRun;

	protected SoundWrapper swingSound;
	protected float swingSoundDelay;
	protected boolean playedSwingSound;
	
	public Rope(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character, RopeCollection ropeCollection) {
		
		super(game, layer, gameObjectDescriptor);
		
		tempVector = new Vector2();
		swing = false;
		firstAfterAnchored = true;
		length = 0;
		// Hand offsets inside the character's frame, one for the swing pose and one for the run
		// pose.
		characterAnchorPointSwing = new Vector2(2.78125f, 2.78125f);
		characterAnchorPointRun = new Vector2(2.625f, 2.40625f);
		
		this.character = character;
		
		setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "rope/rope"));
		
		setSingleRenderLevel(1);
		
		this.ropeCollection = ropeCollection;
		this.anchor = ropeCollection.getAnchor();
		
		swingSound = new SoundWrapper();
		swingSound.setSound(game.getAssetManager().get("sounds/rope/swing.wav", Sound.class));
		swingSound.setRandomPitch(0.8f, 1.1f);
	}
	
	@Override
	public void update() {

		super.update();
		
		if(enabled && character != null){
			
			if(swing){
				characterAnchorPoint = characterAnchorPointSwing;
			} else{
				characterAnchorPoint = characterAnchorPointRun;
			}
			
			float anchorRadianRotation = (float)Math.toRadians(anchor.getRotation());
			
			float posX = anchor.getRopeAnchorPoint().x;
			float posY = anchor.getRopeAnchorPoint().y - (getHeight() * 0.5f);
			
			// Standard 2D rotation of the anchor's rope point, lowered by half the rope height so
			// the sprite is centered, about the anchor origin to get the world start point.
			setPosition(anchor.getPosition().x + anchor.getOrigin().x + (float)Math.cos(anchorRadianRotation) * posX - (float)Math.sin(anchorRadianRotation) * posY, 
						anchor.getPosition().y + anchor.getOrigin().y + (float)Math.sin(anchorRadianRotation) * posX + (float)Math.cos(anchorRadianRotation) * posY);

			// Vector from the rope start to the character's hand; its angle becomes the rope
			// rotation.
			tempVector.set(character.getPosition().x + characterAnchorPoint.x, 
					   	   character.getPosition().y + characterAnchorPoint.y);
			
			tempVector.sub(getPosition());
			setRotation(tempVector.angle());
			
			if(swing && anchor.isAnchored()){
				
				if(firstAfterAnchored){
					
					length = tempVector.len();
					firstAfterAnchored = false;
				} else{
					
					if(character.isJumping()){
						// While jumping, the rope can only get shorter: a length of 5 and a
						// distance of 4 give 4.
						length = Math.min(length, tempVector.len());
					}					
				}
				
				// Plays once, 0.1 s after setSwing; only setSwing(false) allows it to play again.
				swingSoundDelay -= Gdx.graphics.getRawDeltaTime();
				if(swingSoundDelay <= 0 && !playedSwingSound){
					
					game.getSoundManager().playSound(swingSound);
					playedSwingSound = true;
				}
				
				// Same direction but a fixed length, which pins the hand to a circle around the
				// rope start.
				tempVector.nor().scl(length);
				
				// Forward push of cos²(270 − angle) times the delta times 4. It is strongest when
				// the rope hangs straight down (angle 270 gives 1) and zero at 180 or 360. At 60
				// frames per second the peak is about 0.067 per frame.
				float speedX = (float)Math.pow(Math.cos(Math.toRadians(270 - tempVector.angle())), 2) * Gdx.graphics.getRawDeltaTime() * 4;
				
				// Only the Player also shifts the play controller's position.
				if(character instanceof Player){
					layer.getLevel().getPlayController().addToPlayerPosition(speedX);
				}				
				
				character.setSpeedOffset(character.getSpeedOffset().x + speedX, character.getSpeedOffset().y);
				
				character.setOrigin(characterAnchorPoint.x, characterAnchorPoint.y);
				// A rope angle of 270 gives a character rotation of 35 degrees.
				character.setRotation(-235 + tempVector.angle());
				character.setPosition(getPosition().x + tempVector.x - characterAnchorPoint.x, getPosition().y + tempVector.y - characterAnchorPoint.y, true, false);
				
				// At 315 degrees or more the character is 45 degrees or less below horizontal to
				// the right of the rope start, so the swing is released.
				if(tempVector.angle() >= 315){
					ropeCollection.pullIn();
					length = tempVector.len();
				}
			} else{
				
				// When not swinging, the rope simply stretches to the current distance.
				length = tempVector.len();
			}
			
			sprites.get(0).setRepeatWidth(length);
		}
	}
	
	public void setSwing(boolean swing){
		
		this.swing = swing;
		firstAfterAnchored = true;
		// The next enabled update always replaces this value with a measured distance, in either
		// branch.
		length = Float.MAX_VALUE;
		
		if(!swing){
			playedSwingSound = false;
		}
		
		swingSoundDelay = 0.1f;
	}
	
	public boolean isSwinging(){
		return swing;
	}
}
