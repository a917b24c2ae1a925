package com.ixratec.agentrun.gameobjects.player;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Floor;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A generic class that handles animation for character classes. Functionality is mostly related to setting positions and speed offsets.
 * Speed offsets settings are exposed here for possible external change of speed. 
 * */
public abstract class Character extends SpriteObject {

	public static final String TAG = Character.class.getName();

	protected static float DEFAULT_MOVE_DOWN_SPEED = 25.0f;

	protected float characterWidth;
	protected float characterHeight;
	
	/**
	 * horizontal offset, in tiles, at which the floor level below the character is looked up
	 */
	protected float floorLookupOffset;
	protected float maxFloorLevelDiff = Configuration.MAX_FLOOR_LEVEL_DIFF;
	protected Vector2 targetPosition = new Vector2();
	protected float moveUpSpeed = 12;
	protected float jumpSpeed = 8;
	protected float moveDownSpeed = DEFAULT_MOVE_DOWN_SPEED;
	protected Vector2 movedVector = new Vector2();
	protected boolean jumping = false;
	protected Vector2 characterPosition = new Vector2();
	protected PlayerCollection playerCollection;
	protected Vector2 speedOffset = new Vector2();
	protected boolean isSafeFromFloor = false;
	/** reset on next frame */
	protected boolean resetLastFrame = false;
	protected boolean stumbling = false;
	protected float yOffset;
	protected boolean diedAtDeadlyFloor = false;
	protected String lastRunningAnimation = "run";
	protected AnimatedSprite body;
	protected boolean positionWasForced = false;
	
	/** true if actually running the body not something else */
	protected boolean running = false;
	protected String activeAnimation = "run";
	protected boolean onFloor = false;
	
	protected String characterFolder;
	
	protected float kickForwardSpeedOffset;
	protected float kickForwardTime;
	
	public Character(StuntRun _game, Layer _layer, GameObjectDescriptor _gameObjectDescriptor, PlayerCollection _playerCollection) {
		super(_game, _layer, _gameObjectDescriptor);
		nonFreeable = true;
		collisionBoundingOffset.x = 0.5f;
		
		playerCollection = _playerCollection;
	}
	
	@Override
	public void update() {
		super.update();
		
		// On the first frame or before play starts the position is left alone and any force is
		// cleared, so a forced position never carries into play.
		if(game.getActiveLevel().getPlayController().isInitialFrame() || !game.getActiveLevel().getPlayController().isStarted()) {
			// stop processing right here
			positionWasForced = false;
			return;
		}

		calculatePosition();
		
		if(stumbling && sprites.get(0).isAnimationFinished() && !layer.getLevel().getPlayController().hasDied()) {
			stumbling = false;
			startAnimation(lastRunningAnimation, 1);
			running = true;
		}

		// Exponential decay of about 90% per second of raw frame time; at 60 fps each frame keeps
		// about 98.5% of the offset.
		speedOffset.x -= speedOffset.x*0.9f*Gdx.graphics.getRawDeltaTime();
		speedOffset.y -= speedOffset.y*0.9f*Gdx.graphics.getRawDeltaTime();
		
		// Only clamps to zero when both parts are below 0.1, and this also zeroes any negative
		// offset, so negative offsets last only one frame.
		if(speedOffset.x < 0.1f && speedOffset.y < 0.1f) {
			speedOffset.set(0,0);
		}
		
		characterPosition.add(speedOffset);
		setPosition(characterPosition);
		positionWasForced = false;
	}

	@Override
	public void setPosition(float x, float y) {
		setPosition(x, y, false, true);
	}
	
	/**
	 * _force positions the character directly without the vertical easing; a forced position then
	 * holds its height against later unforced calls until an update clears positionWasForced.
	 */
	public void setPosition(float x, float y, boolean _force, boolean _addOffset){

		onFloor = false;

		// While jumping a forced call neither records the force nor adds yOffset.
		if(_force && !jumping) {
			positionWasForced = _force;
			
			if(_addOffset) {
				y += yOffset;
			}
		} 
		
		// Previous position is kept so that the frame movement can be computed at the end.
		movedVector.set(position);

		// The floor search uses the target height without yOffset, so the level sees the foot
		// height; yOffset is added back to compare with character coordinates.
		float floorLevel = layer.getReasonableFloorLevel(floorLookupOffset+x, targetPosition.y -yOffset, maxFloorLevelDiff) + yOffset;

		// While a jump target is above the floor it is kept, so the character rises towards the
		// jump peak and not the floor.
		if(jumping && targetPosition.y > floorLevel) {
			targetPosition.set(x,targetPosition.y);
		} else {
			targetPosition.set(x,floorLevel);
		}

		// fall below the screen, if died at deadly floor
		if(diedAtDeadlyFloor) {
			targetPosition.set(targetPosition.x, Floor.FALL_DOWN_AND_DIE);
		}

		// A jump eases towards the target by the fraction deltaTime*jumpSpeed each frame, e.g. 8 *
		// 1/60 closes about 13% of the gap; the 0.1 margin ends the jump before the gap vanishes.
		if(jumping && targetPosition.y -0.1f > y) {
			y += (targetPosition.y-y)*Gdx.graphics.getRawDeltaTime()*jumpSpeed;
			y = Math.min(y, targetPosition.y);
		} else {
			if(!_force) {
				jumping = false;

				// With boost the height is not eased and the character counts as on the floor.
				if(!game.getActiveLevel().getPlayController().isBoostActivated()) {
					if(targetPosition.y > y) {
						y += moveUpSpeed*Gdx.graphics.getRawDeltaTime();
						y = Math.min(y, targetPosition.y);
					} else {
						y -= moveDownSpeed*Gdx.graphics.getRawDeltaTime();
						// onFloor is only set on the way down, when clamped exactly onto the
						// target; rising does not set it.
						y = Math.max(y, targetPosition.y);
						
						// reached the floor
						if(y == targetPosition.y) {
							onFloor = true;
						}
					}
				} else {
					onFloor = true;
				}

				// deadly fall coordinate
				if(y <= Floor.FALL_DOWN_AND_DIE && !isSafeFromFloor && isPlayer() && !game.getActiveLevel().getPlayController().isBoostActivated()) {
					// player should die
					layer.getLevel().getPlayController().die(layer.getActiveSectorGenerator().getFloorGenerator().getDeadlyFloorReason(floorLookupOffset+x));
				}
			} else {
				// forced positioning
				jumping = false;
			}
		}
		
		// Unforced calls while forced keep the current height and take only x.
		if(positionWasForced && !_force) {
			// character was forced to position, until force is over, ignore any other positioning calls
			super.setPosition(x, getPosition().y);
		}
		
		// The call above is immediately overwritten when not forced, and only the height rule here
		// matters.
		if(positionWasForced && !_force) {
			// keep the forced height
		} else {
			super.setPosition(x, y);
		}
		
		// character is on deadly floor and has fallen below the boundary
		if(targetPosition.y-yOffset <= Floor.FALL_DOWN_AND_DIE && getPosition().y < -5.625f && !game.getActiveLevel().getPlayController().isBoostActivated() ) {
			diedAtDeadlyFloor = true;
		}
		
		// movedVector becomes the movement this call, new minus old; after reset it keeps the
		// (0,0) set by reset for one call.
		if(!resetLastFrame) {
			movedVector.sub(position).scl(-1);
		} else {
			resetLastFrame = false;
		}
	}
	
	/**
	 * Adds to the current target height, so calls within one jump stack.
	 */
	public void jump(float _jumpStrength) {
		jumping = true;
		targetPosition.y += _jumpStrength;
	}

	public boolean isPlayer() {
		return this instanceof Player;
	}
	
	public boolean isJumping() {
		return jumping;
	}

	public void die() {
		startAnimation("die", 0);
	}
	
	public void stumble() {
		startAnimation("stumble", 0);
		stumbling = true;
	}	
	public void stand() {
		startAnimation("standing", 0);
	}	
	
	/**
	 * setPosition runs before resetLastFrame is set, so that call still computes movement; the
	 * flag protects the next call.
	 */
	public void reset() {
		setPosition(0,0);
		movedVector.set(0,0);
		resetLastFrame = true;
		resetPlayerAnimation();
		diedAtDeadlyFloor = false;
	}

	@Override
	public Rectangle getCollisionBoundingRect() {
		if(!collisionBoundingInitialized) {
			super.getCollisionBoundingRect();
			this.collisionBoundingRect.setX(this.collisionBoundingRect.getX()+collisionBoundingOffset.x);
			this.collisionBoundingRect.setY(this.collisionBoundingRect.getY()+collisionBoundingOffset.y);
			this.collisionBoundingRect.setSize(characterWidth, characterHeight);
		}

		return collisionBoundingRect;
	}

	public void setMoveDownSpeed(float moveDownSpeed) {
		this.moveDownSpeed = moveDownSpeed;
	}
	
	public void resetMoveDownSpeed() {
		this.moveDownSpeed = DEFAULT_MOVE_DOWN_SPEED;
	}
	
	
	public PlayerCollection getPlayerCollection() {
		return playerCollection;
	}
	
	/**
	 * Game objects may set their own speed offset, that will be added to player position. For removing speed offsets, they must reduce them themselves.
	 *  */
	public Vector2 getSpeedOffset() {
		return speedOffset;
	}
	
	/**
	 * Game objects may set their own speed offset, that will be added to player position. For removing speed offsets, they must reduce them themselves.
	 *  */
	public void setSpeedOffset(Vector2 speedOffset) {
		setSpeedOffset(speedOffset.x, speedOffset.y);
	}

	/**
	 * Game objects may set their own speed offset, that will be added to player position. For removing speed offsets, they must reduce them themselves.
	 *  */
	public void setSpeedOffset(float x, float y) {
		speedOffset.set(x,y);
	}
	
	/**
	 * Indicates, if player is actually safe from a deadly floor. Usually this will be false.
	 *  */
	public boolean isSafeFromFloor() {
		return isSafeFromFloor;
	}

	/**
	 * Indicates, if player is actually safe from a deadly floor. Usually this will be false.
	 * @param isSafeFromFloor
	 */
	public void setSafeFromFloor(boolean isSafeFromFloor) {
		this.isSafeFromFloor = isSafeFromFloor;
	}
	
	/** a character specific offset on y Axis */
	public float getYOffset() {
		return yOffset;
	}

	/** a character specific offset on y Axis */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	@Override
	public boolean isUpperFloor() {
		// Targets above -2.96875 count as the upper floor.
		return targetPosition.y > -2.96875f;
	}
	
	@Override
	public void startAnimation(String _animationName, int _playMode) {
		super.startAnimation(_animationName, _playMode);
		activeAnimation = _animationName;
		// Any animation started here marks the character as not running; only
		// startPlayerAnimation, resetPlayerAnimation and explicit assignments set running back to
		// true.
		running = false;
	}
	
	public void startPlayerAnimation(String runningAnimationName) {
		lastRunningAnimation = runningAnimationName;
		activeAnimation = runningAnimationName;
		running = true;
		if(!layer.getLevel().getPlayController().hasDied()) {
			// Keeps the current animation phase so switching running animations does not restart
			// the cycle.
			startAnimation(runningAnimationName, 1, getAnimationState());
		}
	}
	
	public void resetPlayerAnimation() {
		lastRunningAnimation = "run";
		activeAnimation = "run";
		running = true;
		if(!layer.getLevel().getPlayController().hasDied()) {
			startAnimation("run", 1, getAnimationState());
		}
	}
	
	public void addCharacterAnimation(String animationName, String fileName, float frameDuration) {
		addAnimation(animationName, layer.getLevel().getSharedTextureAtlas(),characterFolder+fileName, frameDuration, getSingleRenderLevel());
	}
	
	@Override
	public void setEnabled(boolean _enabled) {
		super.setEnabled(_enabled);
		
		if(!_enabled) {
			running = false;
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
	
	public String getActiveAnimation() {
		return activeAnimation;
	}

	public abstract void calculatePosition();

	/**
	 * Stores the horizontal speed offset at the kick start and resets the kick timer.
	 */
	public void prepareKickForward() {
		kickForwardTime = 0;
		kickForwardSpeedOffset = speedOffset.x;
	}

	public float getKickForwardSpeedOffset() {
		return kickForwardSpeedOffset;
	}
	
	public void setKickForwardTime(float kickForwardTime) {
		this.kickForwardTime = kickForwardTime;
	}
	
	public float getKickForwardTime() {
		return kickForwardTime;
	}
	
}
