package com.ixratec.agentrun.gameobjects.bunny;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

/**
 * Collection of all bunny gameobjects, including fur, eyes and backfur.
 */
public class BunnyCollection extends GameObjectsCollection {
	public static final String TAG = BunnyCollection.class.getName();

	/**
	 * Front fur.
	 */
	private SpriteObject bunny;
	/**
	 * Eye on the left side.
	 */
	private BunnyEye leftEye;
	/**
	 * Eye on the right side.
	 */
	private BunnyEye rightEye;

	/**
	 * Creates a bunny and all of its collection members.
	 * 
	 * @param game                   Game owning this Collection.
	 * @param layer                  Layer where this collection is used.
	 * @param gameObjectDescriptor   Collection descriptor with additional data.
	 */
	public BunnyCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		bunny = new SpriteObject(game, layer, gameObjectDescriptor);
		// Front fur is drawn at depth -4 and back fur at -6, so the eyes at -5 sit between them.
		bunny.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bunnyFg"), -4);
		bunny.setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "bunnyBg"), -6);
		// Each eye gets three spline points for the player at the left, middle and right; these
		// offsets are added to the eye's base position.
		leftEye = new BunnyEye(game, layer, gameObjectDescriptor, new Vector2(-0.3125f, -0.125f), new Vector2(0.03125f, -0.25f), new Vector2(0.09375f, -0.1875f), "pupilR");
		rightEye = new BunnyEye(game, layer, gameObjectDescriptor, new Vector2(-0.125f, -0.1875f), new Vector2(-0.03125f, -0.28125f), new Vector2(0.25f, -0.15625f), "pupilL");
		// Members are added in this order; the eyes take their base position from their own init.
		add(bunny);
		add(leftEye);
		add(rightEye);
	}

	/**
	 * The bunny needs an empty background behind it.
	 */
	@Override
	public boolean isEmptyBackgroundRequired() {
		return true;
	}
}
