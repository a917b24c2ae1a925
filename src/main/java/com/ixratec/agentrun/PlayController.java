/*
 * Drives one run of a level. It advances the runner's distance on a fixed 1/60 s step and turns
 * collision reactions into stumbles, deaths, coins and crates. It also settles the run through
 * game over, finish, pickup, revive and restart. update is called each frame: it waits out ten
 * initialization frames, then feeds raw frame time into updateFixedTimeStep and interpolates
 * playerPosition between the last two steps. Speed follows a cosine curve of speedFactor, capped
 * by a slowly rising maximumSpeed, with boost, standing and debug overrides. When the run ends,
 * coins, crates, scores and manager saves go to the game state, and a cloud save follows 1.5 s
 * after a recorded score.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Enemy;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.List;

public class PlayController {

	public static final String TAG = PlayController.class.getName();
	
	protected final float INITIAL_SPEED = 3.0f;
	protected final float INITIAL_MAX_SPEED = 10.0f;
	protected final float INITIAL_SPEED_FACTOR = 0.3f;
	
	/**
	 * Seconds of raw frame time that update waits before calling cloudSave once, counted only
	 * after the run is over or finished and a score has been recorded.
	 */
	protected final float UPLOAD_COUNTDOWN_TIME = 1.5f;
	
	protected final float MAX_SPEED_LIMIT = 20.0f;
	
	protected final float TIME_TILL_SHOW_MENU_GAMEOVER = 1.5f;
	protected final float TIME_TILL_SHOW_MENU_FINISHED = 2.0f;
	
	/**
	 * Length in seconds of the window after a stumble in which a second stumble kills; update
	 * counts timeTillOk down from this value.
	 */
	protected static final float FALLBACK_TIME = 15.0f;
	
	protected Level level;
	protected StuntRun game;
	
	protected int coins = 0;
	/**
	 * Coins already credited to the coins manager this run, counted before any doubling, so
	 * getCoins can still report the run's total after commitCoins zeroes coins.
	 */
	protected int alreadyCommitedCoins = 0;
	protected boolean gameOver = false;
	protected boolean hasDied = false;
	protected boolean finished = false;
	protected boolean gotHit = false;
	protected float timeTillOk = 0;
	
	protected float speed = INITIAL_SPEED;
	
	protected float speedFactor = INITIAL_SPEED_FACTOR;
	protected float dyingSpeedFactor;
	protected float dyingSpeed;
	
	protected float maximumSpeed = INITIAL_MAX_SPEED;
	protected float boostSpeed = 70.0f;
	
	protected boolean pickedUp = false;
	private float speedFactorAtPickup;
	private GadgetDescriptor missingGadget;
	
	/**
	 * playerPosition is the interpolated position for the current frame; prePlayerPosition and
	 * postPlayerPosition are the positions before and after the latest fixed step.
	 */
	protected float playerPosition = 0.0f;
	protected float prePlayerPosition = 0.0f;
	protected float postPlayerPosition = 0.0f;
		
	protected int useableFlares = 0;
	protected int useableBlasts = 0;
	
	protected int boostDistance = 0;
	
	protected int crates = 0;
	
	protected boolean sentLevelEnd = false;
	protected boolean earlyBlast = false;
	
	protected boolean started = false;
	protected boolean paused = false;
	protected boolean showPause = false;
	protected boolean showAbort = false;
	
	private float accumulatedDeltaTime = 0.0f;
	/**
	 * Simulation step of 1/60 s; accumulatedDeltaTime carries leftover frame time from one update
	 * to the next.
	 */
	private float fixedDeltaTime = 1.0f / 60.0f;
	/**
	 * Frames still to skip before the simulation runs; load sets it to 10 and update decrements
	 * it.
	 */
	private int initializationFrame;
	
	private boolean inStartPhase;
	private boolean inEndPhase;
	private boolean moveToNextLevel = false;
	private boolean boostIsActive = false;
	
	/**
	 * Set by load so that update calls System.gc once during the initialization frames.
	 */
	private boolean requestGC;
	
	private float uploadCountdown = UPLOAD_COUNTDOWN_TIME;
	private boolean uploaded = false;
	private boolean scoreRecorded = false; 
	
	protected boolean showReviveButton = false;
	protected boolean hasAlreadyRevived = false;
	
	/**
	 * Multiplies speedFactor inside the cosine speed curve. A stumble drops it to 0.7, and each
	 * fixed step raises it by 1/300 back to 1, so recovery takes 1.5 s.
	 */
	protected float stumbleFactor = 1.0f;
	
	private boolean debugBlock = false;
	private boolean debugSpeedUp = false;
	private boolean debugFullSpeed = false;
	
	private boolean standing = false;
	
	private boolean isBlastActive = false;
	
	private SoundWrapper boostSound = new SoundWrapper();
	private SoundWrapper reviveSound = new SoundWrapper();
	
	public PlayController (Level level, StuntRun game) {
		
		this.level = level;
		this.game = game;
		
	}
	
	public void load () {
		load(false);
	}
	
	/**
	 * Reports the level start to analytics, where restart tells a retry from a fresh start. It
	 * also arms the ten-frame initialization window, during which update runs no simulation.
	 */
	public void load (boolean restart) {
		
		game.getGoogleAnalyticsService().startLevel(level, restart);
		
		initializationFrame = 10;
		
		requestGC = true;
		
	}
	
	public void init () {
		
		boostSound.setSound(game.getAssetManager().get("sounds/powerUps/boost.wav", Sound.class));
		boostSound.setFadeInDuration(0.3f);
		boostSound.setFadeOutDuration(0.3f);
		
		reviveSound.setSound(game.getAssetManager().get("sounds/powerUps/revive.wav", Sound.class));
		
	}
	
	/**
	 * Moves the runner at boostSpeed until playerPosition reaches length, keeping the player and
	 * every enemy safe from the floor. updateFixedTimeStep ends the boost and removes that safety
	 * only once the position is on a floor that is not deadly.
	 */
	public void startBoost(int length) {
		boostDistance = length;
		boostIsActive = true;
		earlyBlast = false;
		
		// Sets full speed on the curve for when boostSpeed gives way to normal movement.
		speedFactor = 1.0f;
		
		game.getPlayer().setSafeFromFloor(true);
		
		List<PlayerCollection> enemies = level.getEnemies();
		
		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).getCharacter().setSafeFromFloor(true);
		}
		
		game.getSoundManager().playLoopSound(boostSound);
	}
	
	public void addCoins(int value) {
		coins += value;
	}
	
	/**
	 * Credits pending coins, doubled when the double machine is bought, then moves the raw amount
	 * into alreadyCommitedCoins. Zeroing coins keeps later calls from pickup, game over or finish
	 * from crediting the same coins twice.
	 */
	private void commitCoins() {
		if (game.getInAppPurchaseManager().isDoubleMachineBought()) {
			game.getGameState().getCoinsManager().addCoins(coins * 2);
		} else {
			game.getGameState().getCoinsManager().addCoins(coins);
		}
		alreadyCommitedCoins += coins;
		coins = 0;
	}
	
	public int getCoins() {
		return coins + alreadyCommitedCoins;
	}
	
	public void addCrates(int value) {
		crates += value;
	}
	
	public boolean isGameOver() {
		return gameOver;
	}
	
	protected void setGameOver(boolean gameOver) {
		this.gameOver = gameOver;
	}
	
	public boolean hasDied() {
		return hasDied;
	}
	
	public void setHasDied(boolean hasDied) {
		this.hasDied = hasDied;
	}
	
	/**
	 * Does nothing once the run is over, finished or already dead, or while the player is picked
	 * up. Speed values at death are kept for revive. If no revive has been used and the player has
	 * enough coins for its cost, the revive button shows at once, and game over waits until update
	 * sees the overlay no longer showing it. Otherwise the game-over menu timer is 1.5 s and
	 * gameOver runs now.
	 */
	public void die(GameObject gameObject) {
		if (!isGameOver() && !isFinished() && !hasDied) {
			if(!isPickedUp()) {
				if (gameObject != null) {
					postEnd(gameObject);
					game.getGameState().getTutorialManager().increaseFailCounter(gameObject.getGameObjectDescriptor().getClass());
				}
	
				dyingSpeed = speed;
				dyingSpeedFactor = speedFactor;
				
				setHasDied(true);
				game.getGameState().getMissionsManager().endLevel(playerPosition);
				
				boolean showingReviveButton = (!hasAlreadyRevived 
												&& game.getGameState().getCoinsManager().getCoins() >= level.getOverlay().getRevive().getCost());
				
				if (!showReviveButton && showingReviveButton) {
					level.getOverlay().showReviveButton();
					showReviveButton = true;
					level.setShowMenuTimer(0.0f);
				} else {
					level.setShowMenuTimer(TIME_TILL_SHOW_MENU_GAMEOVER);
				}
				
				// A standing player was already put into its stand pose by stand, so the death
				// animation and the enemies' stand are skipped for it.
				if (!standing) game.getPlayer().die();
				
				if (!game.getPlayerCollection().isStumbleAndDie() && !standing) {
					List<PlayerCollection> enemies = level.getEnemies();
					
					for (int i = 0; i < enemies.size(); i++ ) {
						enemies.get(i).getCharacter().stand();
					}
				}
				
				if (!showingReviveButton) {
					game.getActiveLevel().getOverlay().hidePauseBtn();
					gameOver();
				}
			}
		}
	}
	
	/**
	 * Setting standing before die keeps the player out of the death animation and makes
	 * updateFixedTimeStep hold speed at zero.
	 */
	public void stand(PlayerCollisionReaction collisionReaction) {
		if (!standing) {
			standing = true;
			game.getPlayer().stand();
			game.getPlayerCollection().stopped();
			die(collisionReaction.getSender());
		}
	}
	
	/**
	 * Works only on a dead player during a live run. If the player died over a deadly floor, a
	 * boost carries it to three units past the end of that stretch and places it at height -9. A
	 * blast then activates objects in range, hit and stand state are cleared, enemies are told,
	 * and the speed factor from the moment of death is restored. hasAlreadyRevived keeps the
	 * revive button from being offered again.
	 */
	public void revive() {
		if (!isGameOver() && !isFinished() && hasDied) {
			if (level.getPlayLayer().getActiveSectorGenerator().getFloorGenerator().isDeadlyFloor((int)playerPosition)) {
				startBoost((int)(level.getPlayLayer().getActiveSectorGenerator().getFloorGenerator().getNextDeadlyEndPosX(playerPosition)+3));
				game.getPlayer().setPosition(playerPosition, -9.0f);
			} 
			game.getSoundManager().playSound(reviveSound);
			activateBlast();
			setHasDied(false);
			showReviveButton = false;
			gotHit = false;
			standing = false;
			game.getPlayer().revive();
			
			List<PlayerCollection> enemies = level.getEnemies();
			
			for (int i = 0; i < enemies.size(); i++) {
				Enemy enemy = (Enemy)enemies.get(i).getCharacter();
				enemy.playerGotRevived();
			}
			
			speedFactor = dyingSpeedFactor;
			speed = speedFactor;
			stumbleFactor = 1.0f;
			hasAlreadyRevived = true;
		}
		
	}
	
	/**
	 * Runs once per run, guarded by gameOver and finished. It settles crates and coins and saves
	 * missions, achievements and tutorial progress.
	 */
	public void gameOver() {
		if (!isGameOver() && !isFinished()) {
			setGameOver(true);
			level.getPickupVehicle().stopSound();
			game.getGameState().getCratesManager().resolveCrates(level, crates);
			commitCoins();
			game.getGameState().getMissionsManager().save();
			game.getGameState().getAchievementsManager().save();
			game.getGameState().getTutorialManager().save();
		}
	}
	
	/**
	 * Score is the truncated position, clamped to the level length outside endless mode. For a
	 * length of 1000, a position of 1034.7 scores 1000, and 1034 in endless mode. Setting
	 * scoreRecorded lets update start the cloud-save countdown.
	 */
	public void recordScore () {
		int score = (int)getPlayerPosition();
		
		if (getPlayerPosition() > level.getLevelLength() && !game.getGameState().isEndlessMode()) {
			score = level.getLevelLength();
		}
		
		game.getGameState().getLevelManager().setScore(level.getId(), score);
		
		game.getGameState().getMissionsManager().endLevel(score);
		game.getGameState().getAchievementsManager().endLevel(score);
		
		scoreRecorded = true;
	}
	
	/**
	 * Like gameOver, runs once per run. It also stores the clamped score, sets a 2 s menu timer,
	 * and asks for the next level when the level manager reports the level finished or the level
	 * id is 3.
	 */
	public void gameFinished() {
		if (!isGameOver() && !isFinished()) {
			setFinished(true);
			
			if (getPlayerPosition() > level.getLevelLength() && !game.getGameState().isEndlessMode()) {
				game.getGameState().getLevelManager().setScore(level.getId(), level.getLevelLength());
			} else {
				game.getGameState().getLevelManager().setScore(level.getId(), (int)getPlayerPosition());
			}
			
			level.setShowMenuTimer(TIME_TILL_SHOW_MENU_FINISHED);
			game.getGameState().getCratesManager().resolveCrates(level, crates);
			commitCoins();
			
			if (game.getGameState().getLevelManager().finishedLevel(level.getId())) {
				setMoveToNextLevel(true);
			} else if (level.getId() == 3) {
				setMoveToNextLevel(true);
			}
			
			game.getGameState().getMissionsManager().save();
			game.getGameState().getAchievementsManager().save();
			game.getGameState().getTutorialManager().save();
		}
	}
	
	public boolean isPickedUp() {
		return pickedUp;
	}
	
	/**
	 * Starts the pickup vehicle. The analytics end-of-level report shares sentLevelEnd with
	 * postEnd, so only the first of the two per run is sent.
	 */
	public void pickupPlayer(GadgetDescriptor missingGadget, float startOffset) {
		
		this.missingGadget = missingGadget;
		
		level.getPickupVehicle().pickup(startOffset);
		
		if (!sentLevelEnd) {
			sentLevelEnd = true;
			game.getGoogleAnalyticsService().endLevel(level, (long)playerPosition, true, null);
		}
	}
	
	public GadgetDescriptor getMissingGadget() {
		return missingGadget;
	}
	
	/**
	 * Each reaction goes first to missions and achievements. While a boost is active, stumble and
	 * die reactions are ignored. A stumble within FALLBACK_TIME of an earlier one kills, unless
	 * every enemy is on a different floor from the player; otherwise it opens a new window. Coins
	 * count only while alive and not picked up, crates only while alive.
	 */
	public void resolvePlayerCollision(ArrayList<PlayerCollisionReaction> collisionReactions) {
		for (int j = 0; j < collisionReactions.size(); j++) {
			PlayerCollisionReaction collisionReaction = collisionReactions.get(j);
			game.getGameState().getMissionsManager().playerCollision(collisionReaction);
			game.getGameState().getAchievementsManager().playerCollision(collisionReaction);
			if (collisionReaction.getReaction() != PlayerCollisionReaction.REACTION_NOTHING) {
				if (collisionReaction.getReaction() == PlayerCollisionReaction.REACTION_STUMBLE) {
					if (!isBoostActivated()) {
						
						// Cuts speed along the curve: at speedFactor 1 and a maximum of 10, speed
						// falls from 10 to (1 - cos(0.7π)) * 10 / 2 ≈ 7.94.
						stumbleFactor = 0.7f;
						
						if (gotHit && !hasDied() && !isEnemyTrapped()) {
							game.getPlayerCollection().stumbleAndDie();
							die(collisionReaction.getSender());
						} else {
							gotHit = true;
							
							game.getPlayer().stumble();
							
							timeTillOk = FALLBACK_TIME;
							
						}
					}
				}
				if (collisionReaction.getReaction() == PlayerCollisionReaction.REACTION_DIE) {
					if (!isBoostActivated()) {
						die(collisionReaction.getSender());
					}
				}
				if (collisionReaction.getReaction() == PlayerCollisionReaction.REACTION_STAND) {
					stand(collisionReaction);
				} else if (collisionReaction.getReaction() == PlayerCollisionReaction.REACTION_ADDCOINS && !hasDied() && !pickedUp) {
					addCoins(collisionReaction.getValueInt());
				} else if (collisionReaction.getReaction() == PlayerCollisionReaction.REACTION_ADDCRATE && !hasDied()) {
					addCrates(collisionReaction.getValueInt());
				}
			}
		}
	}
	
	/**
	 * True when no enemy shares the player's floor, which includes having no enemies at all.
	 */
	private boolean isEnemyTrapped () {
		
		boolean result = true;
		
		List<PlayerCollection> enemies = level.getEnemies();
		boolean playerUpperFloor = game.getPlayer().isUpperFloor(); 
		
		for (int i = 0; i < enemies.size(); i++) {
			if (enemies.get(i).getCharacter().isUpperFloor() == playerUpperFloor) result = false;
		}
		
		return result;
	}
	
	public void postEnd(GameObject sender) {
		if (!sentLevelEnd) {
			sentLevelEnd = true;
			game.getGoogleAnalyticsService().endLevel(level, (long)playerPosition, false, sender);
		}
	}
	
	/**
	 * isBlastActive is true only while activate is called on the objects in blast range, so those
	 * objects can see that a blast is running.
	 */
	private boolean activateBlast() {
		isBlastActive = true;
		
		for (int i = 0; i < level.getPlayLayer().getGameObjects().size(); i++) {
			
			if (level.getPlayLayer().getGameObjects().get(i).isInBlastRange()) {
				level.getPlayLayer().getGameObjects().get(i).activate();
			}
		}
		
		isBlastActive = false;
		
		return true;
	}
	
	/**
	 * Reverses playerGotPickedUp: re-enables the character, clears objects in blast range, places
	 * the player at the vehicle's position and restores the saved speed factor.
	 */
	public void continueFromPickup() {
		game.getPlayerCollection().getCharacter().setEnabled(true);
		game.getActiveLevel().getPlayController().activateBlast();
		game.getPlayer().setPosition(level.getPickupVehicle().getPlayerPosition());
		level.getPickupVehicle().continueGame();
		speedFactor = speedFactorAtPickup;
		pickedUp = false;
	}
	
	/**
	 * Shifts both the current and the next fixed-step position, so the interpolation in update
	 * keeps the offset.
	 */
	public void addToPlayerPosition(float posX) {
		playerPosition += posX;
		postPlayerPosition += posX;
	}
	
	/**
	 * The cloud-save countdown runs even while paused. Simulation is skipped while paused, before
	 * start, and during the initialization frames, which are counted down here.
	 */
	public void update() {
		if ((isGameOver() || isFinished()) && !uploaded && scoreRecorded) {
			uploadCountdown -= Gdx.graphics.getRawDeltaTime();
			if (uploadCountdown < 0) {
				game.getGameState().cloudSave();
				uploaded = true;
			}
		}
		
		if (!isPaused()) {
			if (!isInitialFrame() && this.isStarted()) {
				
				// If the overlay no longer shows the revive button, the offer has been left, so
				// the deferred game over is carried out.
				if (showReviveButton && !level.getOverlay().getRevive().isShown()) {
					showReviveButton = false;
					gameOver();
				}
				
				accumulatedDeltaTime += Gdx.graphics.getRawDeltaTime();
			
				// Runs as many fixed steps as the frame time covers. With 0.025 s accumulated, one
				// step runs and 0.00833 s carries over, giving alpha 0.5 and a position halfway
				// between the last two steps.
				while (accumulatedDeltaTime >= fixedDeltaTime) {
					updateFixedTimeStep();
					
					accumulatedDeltaTime -= fixedDeltaTime;
				}
			
				float alpha = accumulatedDeltaTime / fixedDeltaTime;
			
				// Interpolate between the last two fixed time step positions
				playerPosition = postPlayerPosition * alpha + prePlayerPosition * (1 - alpha);
				
				boolean playerIsInUpperFloor = false;
				
				// The player counts as on the upper floor only when above height zero and the
				// floor generator marks this position as a top floor.
				if (game.getPlayer().getPosition().y > 0.0f && game.getActiveLevel().getPlayLayer().getActiveSectorGenerator().getFloorGenerator().isTopFloor(playerPosition)) {
					playerIsInUpperFloor = true;
				}
					
				if (isInGame()) {
					game.getGameState().getMissionsManager().running(playerPosition, playerIsInUpperFloor);
					game.getGameState().getAchievementsManager().running(playerPosition, false);
					game.getGameState().getAchievementsManager().playing();
				}
				
				// gotHit clears once timeTillOk drops below zero, closing the window in which a
				// second stumble kills.
				if(gotHit) {
					timeTillOk -= Gdx.graphics.getRawDeltaTime();
				
					if(timeTillOk < 0) {
						gotHit = false;
					}
				}
			} else {
				if (requestGC) {
					System.gc();
					requestGC = false;
				}
				initializationFrame--;
			}
		}
	}
	
	public boolean isInitialFrame() {
		return initializationFrame > 0;
	}
	
	/**
	 * Advances one 1/60 s step. While alive and free, speedFactor rises by 1/50 per second, so
	 * from 0.3 it reaches 1 after 35 s. While dead or picked up it falls by 1 per second and the
	 * curve clamps it at zero, slowing the runner.
	 */
	public void updateFixedTimeStep() {
		
		stumbleFactor += (fixedDeltaTime / 5f);
		if (stumbleFactor > 1.0f) stumbleFactor = 1.0f;
		
		if(!hasDied() && !pickedUp) {
			speedFactor += (fixedDeltaTime / 50.0f);
		} else if (pickedUp) {
			speedFactor -= fixedDeltaTime;	
		} else if (hasDied()) {
			speedFactor -= fixedDeltaTime;
		}
		
		// While the position is still short of boostDistance, speed is fixed at boostSpeed,
		// whatever the curve gives.
		if(boostDistance > 0 && playerPosition < boostDistance) {
			speed = boostSpeed;
		} else if (boostIsActive) {
			// Past the boost distance but over a deadly floor, the boost state and floor safety
			// stay on and the normal curve applies. The first floor that is not deadly fires one
			// blast and ends the boost.
			if (level.getPlayLayer().getActiveSectorGenerator().getFloorGenerator().isDeadlyFloor((int)playerPosition)) {
				maximumSpeed = computeMaximumSpeed(fixedDeltaTime);
				speedFactor = speedFactor > 1.0f ? 1.0f : speedFactor;
				speedFactor = speedFactor < 0.0f ? 0.0f : speedFactor;
				
				speed = ((1.0f-(float)Math.cos(speedFactor*Math.PI*stumbleFactor))*maximumSpeed)/2.0f;
			} else {
				
				if (!earlyBlast) {
					activateBlast();
					earlyBlast = true;
				}
				
				boostIsActive = false;
				
				boostDistance = 0;
				
				game.getSoundManager().stopSound(boostSound);
				
				game.getPlayer().setSafeFromFloor(false);
				
				List<PlayerCollection> enemies = level.getEnemies();
				
				for (int i = 0; i < enemies.size(); i++) {
					enemies.get(i).getCharacter().setSafeFromFloor(false);
				}
				
			}
		} else if (standing) {
			
			speedFactor = 0.0f;
			speed = 0.0f;
			
		} else {
			maximumSpeed = computeMaximumSpeed(fixedDeltaTime);
			speedFactor = speedFactor > 1.0f ? 1.0f : speedFactor;
			speedFactor = speedFactor < 0.0f ? 0.0f : speedFactor;
			
			// DEBUG
			if (debugSpeedUp) {
				speedFactor = 1.0f;
				debugSpeedUp = false;
			}
			if (debugFullSpeed) {
				maximumSpeed = MAX_SPEED_LIMIT;
			}
			
			// Speed eases from 0 to maximumSpeed as speedFactor goes from 0 to 1: with speedFactor
			// 0.3, stumbleFactor 1 and a maximum of 10, (1 - cos(0.3π)) * 10 / 2 ≈ 2.06.
			speed = ((1.0f-(float)Math.cos(speedFactor*Math.PI*stumbleFactor))*maximumSpeed)/2.0f;
		}
		
		if (debugBlock) {
			speed = 0.0f;
		}
		
		// Keeps the previous step's position for interpolation before moving by one step's
		// distance.
		prePlayerPosition = postPlayerPosition;
		postPlayerPosition += fixedDeltaTime * speed;
		
	}
	
	/**
	 * Raises the stored maximum by deltaTime per step. The result is capped at 10 plus one for
	 * each full 1000 units beyond the first 1000, and never above 20. At position 3500, (3500 -
	 * 1000) / 1000 truncates to 2, so the cap is 12. Below 2000 the quotient truncates toward
	 * zero, so the cap stays 10.
	 */
	private float computeMaximumSpeed(float deltaTime) {
		int increaseSteps = (int)((playerPosition-1000)/1000.0f);
		maximumSpeed += (deltaTime);
		return Math.min(maximumSpeed, Math.min(MAX_SPEED_LIMIT, INITIAL_MAX_SPEED+(increaseSteps*1.0f) ) );
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public boolean isGotHit() {
		return gotHit;
	}
	
	public float getPlayerPosition() {
		return playerPosition;
	}
	
	/**
	 * Saves the speed factor for continueFromPickup and credits the coins collected so far. While
	 * pickedUp, updateFixedTimeStep lowers speedFactor and coin reactions are ignored.
	 */
	public void playerGotPickedUp() {
		speedFactorAtPickup = speedFactor;
		commitCoins();
		game.getPlayerCollection().getCharacter().setEnabled(false);
		pickedUp = true;
	}
	
	/**
	 * Spends one flare to close the stumble window at once; returns false and changes nothing when
	 * none are left.
	 */
	public boolean useFlare() {
		boolean result = false;
		
		if(useableFlares > 0) {
			gotHit = false;
			useableFlares--;
			
			result = true;
		}
		return result;
	}
	
	/**
	 * True while the position is short of boostDistance, or while the boost flag is still set over
	 * deadly floor.
	 */
	public boolean isBoostActivated() {
		return playerPosition < boostDistance || boostIsActive;
	}
	
	public int getUseableBlasts() {
		return useableBlasts;
	}
	
	private void setFinished(boolean value) {
		finished = value;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void pause() {
		paused = true;
		setShowPause(true);
		game.getSoundManager().pausedGame();
	}
	
	/**
	 * Resets the run through restart, then clears started so update runs no simulation until start
	 * is called again.
	 */
	public void abort() {
		restart();
		started = false;
		showReviveButton = false;
		game.getGameState().getAchievementsManager().save();
		setShowAbort(true);
	}
	
	public void setShowPause(boolean value) {
		showPause = value;
	}
	
	public void setShowAbort(boolean value) {
		showAbort = value;
	}
	
	public boolean isShowPause() {
		return showPause;
	}
	
	public boolean isShowAbort() {
		return showAbort;
	}
	
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Missions and achievements receive running progress only while this holds.
	 */
	public boolean isInGame() {
		return (isStarted() && !isInStartPhase() && !isGameOver() && !isInEndPhase());
	}
	
	public void start() {
		
		level.playMusic();
		paused = false;
		started = true;
		game.getPlayer().resetPlayerAnimation();
	}

	public boolean isPaused() {
		return paused;
	}
	
	public void resume() {
		paused = false;
		game.getSoundManager().resumedGame();
	}
	
	/**
	 * If no cloud save has followed this run yet, first saves to the cloud and stores the clamped
	 * score. It then resets run state, boost, revive and position. load(true) reports the retry
	 * and rearms the initialization frames, and the level is restarted before resuming.
	 */
	public void restart() {
		
		level.playMusic();
		
		game.getSoundManager().stopAll();
		
		if (!uploaded) {
			
			game.getGameState().cloudSave();
			
			if (getPlayerPosition() > level.getLevelLength() && !game.getGameState().isEndlessMode()) {
				game.getGameState().getLevelManager().setScore(level.getId(), level.getLevelLength());
			} else {
				game.getGameState().getLevelManager().setScore(level.getId(), (int)getPlayerPosition());
			}
			
		}
		
		uploadCountdown = UPLOAD_COUNTDOWN_TIME;
		uploaded = false;
		scoreRecorded = false;
		
		hasDied = false;
		coins = 0;
		alreadyCommitedCoins = 0;
		paused = false;
		showPause = false;
		gameOver = false;
		finished = false;
		gotHit = false;
		timeTillOk = 0;
		speed = INITIAL_SPEED;
		speedFactor = INITIAL_SPEED_FACTOR;
		maximumSpeed = INITIAL_MAX_SPEED;
		pickedUp = false;
		boostDistance = 0;
		boostIsActive = false;
		playerPosition = 0.0f;
		prePlayerPosition = 0.0f;
		postPlayerPosition = 0.0f;
		hasAlreadyRevived = false;
		showReviveButton = false;
		
		standing = false;
		
		setInStartPhase(true);
		setInEndPhase(false);
		
		load(true);
		
		crates = 0;
		sentLevelEnd = false;
		
		level.restart();
			
		isBlastActive = false;
		
		resume();
		
	}

	public boolean getMoveToNextLevel () {
		return moveToNextLevel;
	}
	
	public void setMoveToNextLevel(boolean value) {
		moveToNextLevel = value;
	}
	
	public void setInStartPhase (boolean value) {
		inStartPhase = value;
	}
	
	public boolean isInStartPhase() {
		return inStartPhase;
	}
	
	public void setInEndPhase (boolean value) {
		inEndPhase = value;
	}
	
	public boolean isInEndPhase () {
		return inEndPhase;
	}
	
	// DEBUG
	
	public void toggleDebugBlock () {
		debugBlock = !debugBlock;
	}
	
	public void toggleDebugSpeedUp () {
		debugSpeedUp = !debugSpeedUp;
	}
	
	public void toggleDebugFullSpeed () {
		debugFullSpeed = !debugFullSpeed;
	}
	
	public boolean isStanding () {
		return standing;
	}
	
	public boolean isBlastActive () {
		return isBlastActive;
	}
	
}
