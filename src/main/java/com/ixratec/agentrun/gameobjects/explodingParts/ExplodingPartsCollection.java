/*
 * Builds one ExplodingPart for each atlas region named by the descriptor's assets folder plus
 * "part", and forwards explosion settings to all of them. allParts holds every part created, while
 * the members added through add form the active set. setNumberOfParts replaces that set with a
 * random subset. Callers set start position, volume and force before init, because each part reads
 * these values when its own init runs.
 */
package com.ixratec.agentrun.gameobjects.explodingParts;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class ExplodingPartsCollection extends GameObjectsCollection {

	public static final String USE_SHARED_ASSETS ="use_shared_assets";
	protected ArrayList<ExplodingPart> allParts = new ArrayList<ExplodingPart>();
	protected ArrayList<ExplodingPart> remainingParts = new ArrayList<ExplodingPart>();


	public ExplodingPartsCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		minDistance = 10.0f;
		TextureAtlas atlas = layer.getLevel().getTextureAtlas();

		// If the flag is absent or false, the level's own atlas is used. The cast expects a
		// Boolean value in the parameter map.
		if ( gameObjectDescriptor.getParameters().containsKey(USE_SHARED_ASSETS) &&
				(boolean)gameObjectDescriptor.getParameters().get(USE_SHARED_ASSETS)) {
			atlas =layer.getLevel().getSharedTextureAtlas();
		}
		// findRegions returns every region with this name, one per index. The number of parts
		// therefore equals the number of numbered part images, and none found gives an empty
		// collection.
		Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions(gameObjectDescriptor.getAssetsFolder() + "part");

		for ( int i = 0; i < regions.size; ++i ) {
			ExplodingPart part = new ExplodingPart(game, layer, gameObjectDescriptor, regions.get(i).name, regions.get(i).index, atlas);
			add(part);
			// allParts keeps every part, so the setters below still reach parts that
			// setNumberOfParts has taken out of the active set.
			allParts.add(part);
		}
	}

	public void setForce(float force) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setForce(force);
		}
	}

	public void setCone(float cone) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setCone(cone);
		}
	}

	public void setDirection(float direction) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setDirection(direction);
		}
	}

	public void setExplosionVolume(Rectangle volume) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setExplosionVolume(volume);
		}
	}

	public void setExplosionVolume(float width, float height) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setExplosionVolume(width, height);
		}
	}

	@Override
	public void init(float x, boolean isUpperFloor) {
		super.init(x, isUpperFloor);
	}


	public void setStartPosition(float x, float y) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setStartPosition(x, y);
		}
	}

	public void flash() {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).flash();
		}
	}

	public void setSingleRenderLevel(int level) {
		for ( int i =0; i < allParts.size(); ++i ) {
			allParts.get(i).setSingleRenderLevel(level);
		}
	}


	@Override
	public void draw(int renderLevel) {
		super.draw(renderLevel);
	}


	@Override
	public  void update() {
		super.update();
	}


	/**
	 * Rebuilds the active set from a random choice of distinct parts, capped at the total. Zero or
	 * a negative count leaves it empty. Example: with 5 parts and a request for 3, the picks come
	 * from 5, then 4, then 3 remaining parts.
	 */
	public void setNumberOfParts( int numberOfParts) {
		// Empties the active set before rebuilding it, so any part not picked again is dropped.
		clear();
		remainingParts.clear();
		remainingParts.addAll(allParts);

		for (int i =0; i < numberOfParts && i < allParts.size(); ++i) {
			// Removing the chosen part from remainingParts stops it being drawn twice.
			ExplodingPart part = remainingParts.remove(game.getRandom().nextInt(remainingParts.size()));
			add(part);
		}
	}


}
