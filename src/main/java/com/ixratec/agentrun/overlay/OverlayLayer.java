/*
 * Builds the in-game HUD layer: a pause button, distance and coin displays, boost and revive
 * power-up buttons, and a full-screen white flash. The constructor places each element at its
 * on-screen spot. initAnimationPositions then stores that spot as the inside position, computes an
 * offscreen outside position and moves the element there, so the HUD starts hidden. Each update
 * moves two 0-to-1 progress values toward the targets set by show, hide, showPauseBtn or
 * hidePauseBtn, and places elements between their stored position pairs. flash starts a timed
 * fade; update computes its alpha and draw renders it with additive blending after the normal
 * layer draw.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.powerups.Boost;
import com.ixratec.agentrun.powerups.Powerup;
import com.ixratec.agentrun.powerups.Revive;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public class OverlayLayer extends Layer {

    public static final String TAG = OverlayLayer.class.getName();
    
    /**
     * Keyed by HUD object. animateObject needs an entry in both maps for every object it receives,
     * and initAnimationPositions provides these for the distance overlay, coins overlay and pause
     * button.
     */
    private HashMap<GameObject, Vector2> insidePositions = new HashMap<GameObject, Vector2>();
    private HashMap<GameObject, Vector2> outsidePositions = new HashMap<GameObject, Vector2>();
    
    protected Vector2 position = new Vector2();
	
	protected StuntRun game;
	protected Level level;

	protected PauseButton pauseBtn;
	protected DistanceOverlay distanceOverlay;
	protected CoinsOverlay coinsOverlay;
	protected Powerup boostButton;
	protected Powerup reviveButton;
	private SpriteObject whiteSprite;
	
	private boolean showHUD;
	private boolean showPauseBtn;
	private float showValue;
	private float showPauseBtnValue;
	/** how fast the HUD elements slide in and out */
	private final float SHOW_SPEED = 5f;
	private boolean showedBoost = false;
    
    public OverlayLayer(StuntRun game, Level level) {
    	super(game, level, -1);
		
        this.game = game;
        this.level = level;
        
        pauseBtn = new PauseButton(game, this, null);
        pauseBtn.setPosition(-10.F, 3.45f);
        addGameObject(pauseBtn);
        
        distanceOverlay = new DistanceOverlay(game, this, null);
        distanceOverlay.setPosition(-5.375f, 4.968750f);
        distanceOverlay.reset();
        addGameObject(distanceOverlay);
        
        coinsOverlay = new CoinsOverlay(game, this, null);
        coinsOverlay.setPosition(6.5f, 4.968750f);
        addGameObject(coinsOverlay);
        
        boostButton = new Boost(game, this, null);
        // The x is half of getGameViewportX() minus half the button width, so the button's centre
        // sits at that midpoint.
        boostButton.init(game.getConfiguration().getGameViewportX() / 2f - boostButton.getWidth() / 2f, true);
        addGameObject(boostButton);
        
        reviveButton = new Revive(game, this, null);
        reviveButton.init(game.getConfiguration().getGameViewportX() / 2f - boostButton.getWidth() / 2f, true);
        addGameObject(reviveButton);

        /* the overlay does not scroll */
        setSpeed(0, 0);
        
        // flashing overlay
        whiteSprite = new SpriteObject(game, this, "white", null, level.getSharedTextureAtlas());
        // The origin is at the centre so that scaling by viewport width and height grows the
        // sprite about its middle. The sprite is never added to the layer; only draw renders it,
        // and only while a flash is running.
        whiteSprite.setOrigin(whiteSprite.getWidth() / 2f, whiteSprite.getHeight() / 2f);
        final float viewportWidth = game.getConfiguration().getGameViewportWidth();
        final float viewportHeight = game.getConfiguration().getGameViewportHeight();
        whiteSprite.setScale(viewportWidth, viewportHeight);
        whiteSprite.setPosition(-0.5f, -0.5f);
        
        // Must run after the setPosition calls above, because it reads the current positions as
        // the inside targets.
        initAnimationPositions();
        
        debugFreeState = false;
    }
    
    @Override
    public void update() {
    	super.update();
    	
    	showOrHideHUD();
    	showOrHidePauseBtn();
    	
    	// button
    	if (game.getActiveLevel().getPlayController().isInGame() && !showedBoost && 
    			enoughCoinsForBoost()) {
    		boostButton.show();
    	}
    	if (game.getActiveLevel().getPlayController().isInGame()) {
    		showedBoost = true;
    	}
    	
    	// flash
    	if (flashOn) {
    		// Alpha rises linearly over flashTimeIn (0.3 s), then falls as 1 minus circleIn over
    		// flashTimeOut (0.7 s). At 0.15 s alpha is 0.5. At 0.65 s, t is 0.5, circleIn gives
    		// about 0.134, and alpha is about 0.87.
    		flashTimer += Gdx.graphics.getDeltaTime();
    		final float alpha;
    		// Once more than 1.0 s has passed in total, the flash ends and alpha returns to 0, so
    		// draw stops rendering the sprite.
    		if (flashTimer > (flashTimeIn + flashTimeOut)) {
    			flashOn = false;
    			flashTimer = 0;
    			alpha = 0;
    			whiteSprite.setColor(1, 1, 1, alpha);
    		} else {
    			if (flashTimer < flashTimeIn) {
    				final float t = flashTimer / flashTimeIn;
    				alpha = t;
    			} else {
    				final float t = (flashTimer - flashTimeIn) / flashTimeOut;
    				alpha = 1f - Interpolation.circleIn.apply(t);
    			}
    			whiteSprite.setColor(1, 1, 1, alpha);
    			whiteSprite.update();
    		}
    	}
    }
    
    /**
     * Equality counts as enough; the coin count is compared directly against the boost cost.
     */
    public boolean enoughCoinsForBoost() {
    	return game.getGameState().getCoinsManager().getCoins() >= boostButton.getCost();
    }
    
    private void showOrHideHUD() {
    	// showValue moves by deltaTime times 5 each frame, so a full slide takes about 0.2 s. It
    	// is clamped to 0..1 so the last moving frame lands exactly on the inside or outside
    	// position, and positions stop being written once an end is reached.
    	if (showHUD && showValue < 1f) {
    		showValue += Gdx.graphics.getDeltaTime() * SHOW_SPEED;
    		showValue = Math.min(1f, showValue);
    		animateObject(distanceOverlay, showValue);
    		animateObject(coinsOverlay, showValue);
    	}
    	if (!showHUD && showValue > 0f) {
    		showValue -= Gdx.graphics.getDeltaTime() * SHOW_SPEED;
    		showValue = Math.max(0f, showValue);
    		animateObject(distanceOverlay, showValue);
    		animateObject(coinsOverlay, showValue);
    	}
    }

    private void showOrHidePauseBtn() {
    	// Clickability follows the target flag at once, not the animation. The button can be
    	// pressed while still sliding in, and is disabled as soon as hiding starts.
    	pauseBtn.setClickable(showPauseBtn);
    	
    	if (showPauseBtn && showPauseBtnValue < 1f) {
    		showPauseBtnValue += Gdx.graphics.getDeltaTime() * SHOW_SPEED;
    		showPauseBtnValue = Math.min(1f, showPauseBtnValue);
    		animateObject(pauseBtn, showPauseBtnValue);
    	}
    	if (!showPauseBtn && showPauseBtnValue > 0f) {
    		showPauseBtnValue -= Gdx.graphics.getDeltaTime() * SHOW_SPEED;
    		showPauseBtnValue = Math.max(0f, showPauseBtnValue);
    		animateObject(pauseBtn, showPauseBtnValue);
    	}
    }

    /**
     * Linear interpolation between the stored pair: value 0 gives the outside position, 1 the
     * inside, and 0.5 the point halfway between them. An object missing from the maps causes a
     * NullPointerException.
     */
    private void animateObject(GameObject gameObject, float value) {
    	final Vector2 inside = insidePositions.get(gameObject);
    	final Vector2 outside = outsidePositions.get(gameObject);
    	gameObject.setPosition(
    			outside.x + (inside.x - outside.x) * value,
    			outside.y + (inside.y - outside.y) * value);
    }
    
    /**
     * Only the targets change here; the movement happens over the following update calls.
     */
    public void show() {
    	showHUD = true;
    	showPauseBtn = true;
    }

    public void hide() {
    	showHUD = false;
    	showPauseBtn = false;
    }
    
    public void showPauseBtn() {
    	showPauseBtn = true;
    }
    public void hidePauseBtn() {
    	showPauseBtn = false;
    }
    
    private void initAnimationPositions() {
    	insidePositions.put(distanceOverlay, new Vector2(distanceOverlay.getPosition().x, distanceOverlay.getPosition().y));
    	// The distance and coin displays hide upward: outside y is inside y plus the object's
    	// height plus 0.03125. The pause button instead hides to the left by its width plus
    	// 0.03125.
    	outsidePositions.put(distanceOverlay, new Vector2(
    			distanceOverlay.getPosition().x,
    			distanceOverlay.getPosition().y + distanceOverlay.getHeight() + 0.03125f));
    	distanceOverlay.setPosition(outsidePositions.get(distanceOverlay).x, outsidePositions.get(distanceOverlay).y);

    	insidePositions.put(coinsOverlay, new Vector2(coinsOverlay.getPosition().x, coinsOverlay.getPosition().y));
    	outsidePositions.put(coinsOverlay, new Vector2(
    			coinsOverlay.getPosition().x,
    			coinsOverlay.getPosition().y + coinsOverlay.getHeight() + 0.03125f));
    	coinsOverlay.setPosition(outsidePositions.get(coinsOverlay).x, outsidePositions.get(coinsOverlay).y);

    	insidePositions.put(pauseBtn, new Vector2(pauseBtn.getPosition().x, pauseBtn.getPosition().y));
    	outsidePositions.put(pauseBtn, new Vector2(
    			pauseBtn.getPosition().x - pauseBtn.getWidth() - 0.03125f,
    			pauseBtn.getPosition().y));
    	pauseBtn.setPosition(outsidePositions.get(pauseBtn).x, outsidePositions.get(pauseBtn).y);
    }

    @Override
    public void reset() {
        sectorStartIds.clear();
        sectorStartPositions.clear();
        sectorEndPositions.clear();
        
        boostButton.init(game.getConfiguration().getGameViewportX() / 2f - boostButton.getWidth() / 2f, true);
        reviveButton.init(game.getConfiguration().getGameViewportX() / 2f - reviveButton.getWidth() / 2f, true);
        
        for (int i = 0; i < sectorGenerators.size(); ++i) {
            sectorGenerators.get(i).reset();
        }
        
        showedBoost = false;
        distanceOverlay.reset();
    }
    
	/**
	 * flashOn stays true from flash() until update sees flashTimer exceed flashTimeIn plus
	 * flashTimeOut.
	 */
	private boolean flashOn;
	private float flashTimer = 0f;
	private float flashTimeIn = 0.3f;
	private float flashTimeOut = 0.7f;
  /**
   * Restarts the flash from zero even while one is already running, re-initialising and
   * repositioning the sprite each time.
   */
  public void flash() {
  	flashOn = true;
  	flashTimer = 0;
      whiteSprite.setVisible(true);
      whiteSprite.setSingleRenderLevel(0);
      whiteSprite.removedFromPool();
      whiteSprite.init(0, false);
      whiteSprite.setPosition(-0.5f, -0.5f);
  }
  
     @Override
     public void draw() {
    	 super.draw();
    	 
    	 if (flashOn) {
        	// set blending mode
        	final int dstFunc = game.getSpriteBatch().getBlendDstFunc();
        	final int srcFunc = game.getSpriteBatch().getBlendSrcFunc();
        	
        	game.getSpriteBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        	game.getSpriteBatch().begin();
        	whiteSprite.draw(0);
        	game.getSpriteBatch().end();
        	
        	// restore blending mode
        	game.getSpriteBatch().setBlendFunction(srcFunc, dstFunc);
    	 }
     }

	public void showReviveButton() {
		reviveButton.show();
	}
	
	public Powerup getBoost() {
		return boostButton;
	}
	
	public Powerup getRevive() {
		return reviveButton;
	}
}
