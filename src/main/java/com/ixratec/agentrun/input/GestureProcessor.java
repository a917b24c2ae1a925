package com.ixratec.agentrun.input;

import com.ixratec.agentrun.PlayController;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.VectorUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

/**
 * Processes gestures from the user.
 */
public class GestureProcessor extends GameObject implements InputProcessor {
	public static final String TAG = GestureProcessor.class.getName();

	/** The maximum number of strokes a player can have */
	private static final int MAX_STROKE_COUNT = 5;
	
	/** Position where the player first touched the screen */
	private Vector2 startPosition = new Vector2();

	/** Position the player currently touches */
	private Vector2 currentTouchPosition = new Vector2();
		
	/** Up to MAX_STROKE_COUNT the player has currently on the screen */
	private Stroke[] strokes = new Stroke[MAX_STROKE_COUNT];
	
	/** The current stroke index */
	private int currentStrokeIndex = 0;
	
	/** Cached Vector to avoid memory allocation */
	private Vector2 transformedCurrentPositionResult = new Vector2();
	
	/** Cached Vector to avoid memory allocation */
	private Vector2 transformedPreviousPositionResult = new Vector2();
	
	/** temp internal vector */
	private Vector2 tmpVector2 = new Vector2();
	
	/** was there already input (i.e. touched) since the last update loop? */
	private boolean inputSinceLastFrame = false;
	/** got the touched event just in last frame? */
	private boolean gotTouched = false;
	/** was it touched in the last frame? */
	private boolean wasTouched = false;
	/** is it touched in currently? */
	private boolean touched = false;
	/** cached vector for the current stroke direction **/
	private Vector2 strokeDirection = new Vector2();
	
	private final Vector2 screenCoords = new Vector2();
	private final Vector2 worldCoords = new Vector2();
	
	private PlayController playController;
	
	/** tracks the touch ID **/
	private int touchId = 0;
	
	/** the time since last input was received **/
	private float timeSinceLastInput = 0;

	/**
	 * Standard constructor.
	 * 
	 * @param game
	 *            the game the gesture processor is in
	 */
	public GestureProcessor(StuntRun game, Layer layer) {
		super(game, layer, null);
		nonFreeable = true;
		drawLevels.add(5);
		
		for (int i = 0; i < MAX_STROKE_COUNT; i++) {
			strokes[i] = new Stroke(game, layer.getLevel().getSharedTextureAtlas());
		}
		
		playController = layer.getLevel().getPlayController();
	}

	public void reset() {
		touchId = 0;
	}

	public int getTouchId() {
		return touchId;
	}

	// region interface methods
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyDown(int)
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyUp(int)
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#keyTyped(char)
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Counted even while paused, so the id tells callers that a new touch began regardless of
		// play state.
		touchId++;
		
		if (!playController.isPaused()) {
			// Reuses the slot the ring index points at; a stroke still fading in that slot is cut
			// off.
			strokes[currentStrokeIndex].reset();
			
			addNode(x, y);
			
			// addNode has just filled worldCoords, so the start is in world coordinates, not
			// screen pixels.
			startPosition.set(worldCoords.x, worldCoords.y);
			touched = true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (!playController.isPaused()) {
			addNode(x, y);
		}
		
		return false;
	}

	public void addNode(int x, int y) {
		currentTouchPosition.set(x, y);
		// The camera must sit at this layer's position before unprojecting, or the world point
		// belongs to whichever layer last moved the camera.
		game.setCameraPosition(layer.getCameraPosition());
		game.getCamera().update();
		
		// transform screen position to world position
		VectorUtils.screenToWorld(game, screenCoords.set(x, y), worldCoords);
		
		// add the node to the stroke
		strokes[currentStrokeIndex].addPosition(worldCoords.x, worldCoords.y);
		
		// Marks this frame as having real input so update does not add a synthetic node on top of
		// it.
		inputSinceLastFrame = true;
		timeSinceLastInput = 0;
	}
	
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#touchUp(int, int, int, int)
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Not guarded by the pause check, so a release always closes the stroke and advances the
		// ring.
		touched = false;
		
		strokes[currentStrokeIndex].setInactive();

		// Round robin over MAX_STROKE_COUNT slots: after slot 4 the next touch reuses slot 0.
		currentStrokeIndex++;
		if (currentStrokeIndex >= MAX_STROKE_COUNT) {
			currentStrokeIndex = 0;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#mouseMoved(int, int)
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.InputProcessor#scrolled(float, float)
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	// endregion

	/**
	 * Transforms a position in world coordinate system of the given layer into
	 * the given destination layers coordinate system.
	 * 
	 * @param position
	 *            the position to transform (will be modified)
	 * @param layer
	 *            the layer the position is in
	 */
	private void transformPositionToLayer(Vector2 position, Layer layer) {
		// check whether the layer is different then the layer
		// the controller is in
		if (!this.layer.equals(layer)) {

			// Positions are stored in this layer's world space, so project with this layer's
			// camera first, then unproject with the target layer's camera.
			game.setCameraPosition(this.layer.getCameraPosition());
			game.getCamera().update();

			// project the position to screen coordinates
			VectorUtils.worldToScreen(game, position, position);

			// get the destination layers coordinate system
			game.setCameraPosition(layer.getCameraPosition());
			game.getCamera().update();

			// project the position to the world coordinate system of the layer
			VectorUtils.screenToWorld(game, position, position);
			
			// y coordinates need to be inverted
			position.y *= -1;
		}
	}

	/**
	 * Returns the current position of the stroke the player is currently doing.
	 * 
	 * @param layer
	 *            the layer this touch position should be related to (for which
	 *            correct coordinates should be calculated!)
	 * 
	 * @return the current touch position
	 */
	public Vector2 getCurrentPosition(Layer layer) {
		// Returns a shared cached vector; each later call overwrites it, so callers must copy the
		// values they keep.
		Vector2 result = strokes[currentStrokeIndex].getCurrentPosition();
		transformedCurrentPositionResult.set(result.x, result.y);
		transformPositionToLayer(transformedCurrentPositionResult, layer);

		return transformedCurrentPositionResult;
	}
	
	/**
	 * Returns the current touch position of the last input.
	 * 
	 * @param layer
	 *            the layer this touch position should be related to (for which
	 *            correct coordinates should be calculated!)
	 * 
	 * @return the current touch position
	 */
	public Vector2 getCurrentNonStrokePosition(Layer layer) {
		// currentTouchPosition holds raw screen pixels, so it is unprojected here before the layer
		// transform.
		transformedCurrentPositionResult.set(currentTouchPosition.x, currentTouchPosition.y);
		
		// get the destination layers coordinate system		
		game.setCameraPosition(this.layer.getCameraPosition());
		game.getCamera().update();
		VectorUtils.screenToWorld(game, transformedCurrentPositionResult, transformedCurrentPositionResult);
		transformPositionToLayer(transformedCurrentPositionResult, layer);

		return transformedCurrentPositionResult;
	}


	/**
	 * Returns the previous position of the current stroke. If the current
	 * position and the previous position are the same it returns the position
	 * before that.
	 * 
	 * @param layer
	 *            the layer this touch position should be related to (for which
	 *            correct coordinates should be calculated!)
	 * 
	 * @return the previous touch position
	 */
	public Vector2 getPreviousPosition(Layer layer) {
		return getPreviousPosition(layer, true);
	}
	
	/**
	 * Returns the previous position of the current stroke. If the current
	 * position and the previous position are the same it returns the position
	 * before that if the parameter includePrePreviousPosition is true.
	 * 
	 * @param layer
	 *            the layer this touch position should be related to (for which
	 *            correct coordinates should be calculated!)
	 * @param includePrePreviousPosition
	 *            indicates whether the pre-previous position should be returned if
	 * 			  the previous and current position are the same
	 * 
	 * @return the previous touch position
	 */
	public Vector2 getPreviousPosition(Layer layer, boolean includePrePreviousPosition) {
		Vector2 result = strokes[currentStrokeIndex].getPreviousPosition();
		
		// If the current position and the previous position are the same
		// return the position before that
		if (includePrePreviousPosition && getCurrentPosition(layer).equals(result)) {
			result = getPrePreviousPosition();
		}
		
		transformedPreviousPositionResult.set(result.x, result.y);
		transformPositionToLayer(transformedPreviousPositionResult, layer);
		
		return transformedPreviousPositionResult;
	}
	
	/**
	 * Returns the position before the previous position of the current stroke.
	 * 
	 * @return the pre-previous touch position
	 */
	public Vector2 getPrePreviousPosition() {		
		return strokes[currentStrokeIndex].getPrePreviousPosition();
	}
	
	/**
	 * Returns the current stroke direction.
	 * 
	 * @return the current stroke direction
	 */
	public Vector2 getStrokeDirection() {
		// Subtracts from the pre-previous point to get a longer baseline than a single step.
		strokeDirection.set(getCurrentPosition(layer));
		strokeDirection.sub(getPrePreviousPosition());
		
		return strokeDirection;
	}

	public Vector2 getStartPosition() {
		return startPosition;
	}

	public Vector2 getStartWorldPosition() {
		return null;
	}

	/**
	 * Indicates whether the touch input is currently active.
	 * 
	 * @return true, if touched; otherwise false
	 */
	public boolean isTouched() {
		// Reads the device state directly rather than the touched flag kept by the event handlers.
		return Gdx.input.isTouched();
	}

	public boolean gotTouchDown() {
		return gotTouched;
	}

	@Override
	public void update() {
		// IMPORTANT: If there is no new input event, raise an artifical one based on the current
		// touch position
		if (touched && !inputSinceLastFrame) {
			// A held finger sends no drag events, so the last screen point is replayed each frame
			// to keep the stroke and camera-relative position current.
			addNode((int)currentTouchPosition.x, (int)currentTouchPosition.y);
		} else if (!touched) {
			timeSinceLastInput += Gdx.graphics.getRawDeltaTime();
		}
		
		// set variables for touched event
		gotTouched = (!wasTouched && touched);
		wasTouched = touched;
		inputSinceLastFrame = false;
		
		for (int i = 0; i < strokes.length; i++) {
			strokes[i].update();
		}
	}

	@Override
	public void draw(int level) {
		if (level == drawLevels.get(0) && strokes.length > 0) {
			// Strokes draw with their own shader, so the sprite batch must be ended around them
			// and restarted afterwards.
			game.getSpriteBatch().end();
			
			for (int i = 0; i < strokes.length; i++) {
				strokes[i].draw();
			}
			
			game.getSpriteBatch().begin();
		}
	}
	
	public boolean isTouchRightStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		return (previous.x < current.x && isHorizontalStroke());
	}
	
	public boolean isTouchLeftStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		return (previous.x > current.x && isHorizontalStroke());
	}
	
	public boolean isTouchDownStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		return (previous.y > current.y && isVerticalStroke());
	}
	
	public boolean isTouchUpStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		return (previous.y < current.y && isVerticalStroke());
	}
	
	private boolean isVerticalStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		tmpVector2.set(current.x, current.y);
		tmpVector2.sub(previous);

		// The ratio test is horizontal over vertical; with a ratio of 1 a 45 degree swipe counts
		// as vertical, and a zero y delta is rejected to avoid dividing by zero.
		return (tmpVector2.y != 0 && Math.abs(tmpVector2.x / tmpVector2.y) <= SWIPE_DIRECTION_RATIO);
	}
	
	private boolean isHorizontalStroke() {
		Vector2 previous = getPreviousPosition(layer);
		Vector2 current = getCurrentPosition(layer);

		tmpVector2.set(current.x, current.y);
		tmpVector2.sub(previous);

		// Mirror of the vertical test; an exact diagonal counts as both horizontal and vertical.
		return (tmpVector2.x != 0 && Math.abs(tmpVector2.y / tmpVector2.x) <= SWIPE_DIRECTION_RATIO);
	}

	private static final float SWIPE_DIRECTION_RATIO = 1f;

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}
	
	public float getTimeSinceLastInput() {
		return timeSinceLastInput;
	}

	@Override
	public boolean isEmptyBackgroundRequired() {
		return false;
	}
}
