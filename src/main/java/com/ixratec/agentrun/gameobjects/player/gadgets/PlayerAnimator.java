package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.player.Character;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * PlayerAnimator
 * The ancestor object which animates the player
 * Sets the character position using a spline
 */
public abstract class PlayerAnimator extends GameObject {
	public static final String TAG = PlayerAnimator.class.getName();
	
	protected CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>();
	/**
	 * Holds at most 20 points; start copies into it, so more than 20 nodes overflow the array.
	 */
	protected Vector2[] controlPoints = new Vector2[20];
	protected int controlPointsLength;
	protected float startPosX;
	protected float endPosX;
	protected boolean activated = false;
	protected Vector2 actualPosition = new Vector2();
	protected Character character;
	protected boolean doInterpolation;
	protected boolean addYOffset = true;
	
	public PlayerAnimator(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Character character) {
		super(game, layer, gameObjectDescriptor);
		this.character = character;

		//init controlPoints
		for (int i = 0; i < controlPoints.length; i++) {
			controlPoints[i] = new Vector2();
		}
		
		// Runs before subclass field initialisers, so subclasses must set what loadAssets needs
		// inside loadAssets itself.
		loadAssets();
	}

	@Override
	public void update() {
		super.update();
		
		// Follows the character every frame whether or not it is active.
		setPosition(character.getPosition());
				
		if (activated) {
			//check if the player reached the end of the curve
			if (character.getPosition().x >= endPosX) {
				reachedEnd();
				
				activated = false;
				
			} else 
			{			
				// spline parameter from the character's progress between start and end
				float t = (1f / (endPosX - startPosX)) * (character.getPosition().x - startPosX);
				
				//apply the interpolation (Interpolation) for better looking results
				if (doInterpolation) {
					// Divides by exp5Out at 0.4 so t still spans 0 to 1 while easing out over the
					// first 40 percent of the curve.
					float f = Interpolation.exp5Out.apply(0.4f);
					t = Interpolation.exp5Out.apply(t * 0.4f) / f;
				}
				
				//set player position
				spline.valueAt(actualPosition, t);
				character.setPosition(actualPosition.x, actualPosition.y, true, addYOffset);
			}
		}
	}
	
	protected abstract void loadAssets();
	
	protected abstract void reachedEnd();
	
	protected abstract void startingAnimation();
	
	public void reset() {
		activated = false;
	}
	
	/**
	 * Starts without easing.
	 */
	public void start(Vector2[] nodes) {
		start(nodes, false);
	}
	
	/**
	 * Starts animating the character (sets the character position using spline)
	 * The first and last nodes only shape the spline; the animation runs from the second to the second-to-last node
	 * @param nodes
	 */
	public void start(Vector2[] nodes, boolean doInterpolation) {
		// Needs at least 3 nodes for distinct start and end indexes, and at most 20.
		this.doInterpolation = doInterpolation;
		// Runs before the path is set, so subclasses must not read the spline here.
		startingAnimation();
		
		activated = true;
				
		controlPointsLength = nodes.length;
		
		startPosX = nodes[1].x;
		endPosX = nodes[nodes.length - 2].x;
		
		//set path
		for (int i = 0; i < nodes.length; i++) {
			controlPoints[i].set(nodes[i]);
		}
		
		// this method will populate and calculate the path of the spline
		this.spline.set(controlPoints, false, nodes.length);
	}
	
	public boolean isActivated() {
		return activated;
	}
}
