/*
 * Zip line segment that serves as stair-shaped floor and launches characters along a flight path.
 * When the zip line belt gadget is not found, update asks the play controller once to pick the
 * player up. When the belt is found and the owning collection is activated, each frame checks the
 * player and every enemy. Any character past the activation distance has its belt started along
 * the seven shared targetNodes. init resets the one-shot flags and the set of launched belts,
 * rebuilds the fixed middle nodes and starts a deadly floor run.
 */
package com.ixratec.agentrun.gameobjects.zipLine;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.player.Player;
import com.ixratec.agentrun.gameobjects.player.PlayerCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.HashSet;
import java.util.Set;

public class ZipLine extends SpriteObject
{
	public static final String TAG = ZipLine.class.getName();
	
	protected boolean sentPickupCommand = false;
	protected boolean sentStartBeltCommand = false;
	/**
	 * Nodes 0 and 1 come from the character at launch, nodes 2–5 are fixed per init by
	 * initTargetNodes, and node 6 is derived from node 5.
	 */
	protected Vector2[] targetNodes = null;
	/**
	 * Distance past the line's x where a belt launches; initTargetNodes also uses it to offset the
	 * flight path.
	 */
	protected float beltActivationDistance = 7.5f;
	
	/**
	 * Belts already started since the last init, so each belt launches at most once per pass.
	 */
	Set<GameObject> activatedObjects = new HashSet<GameObject>(10);
	
	protected SoundWrapper zoomSound = new SoundWrapper();
	protected ZipLineCollection collection;
	
	public ZipLine(StuntRun mainGame, Layer layer, GameObjectDescriptor gameObjectDescriptor, ZipLineCollection collection)
	{
		super(mainGame, layer, gameObjectDescriptor);
		
		this.collection = collection;
		
		assetsFolder = assetsFolder + "zipLine/";
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "zipLine", "normal", 0f), -20);
	
		targetNodes = new Vector2[7];
		
		for(int i = 0; i < targetNodes.length; ++i)
		{
			targetNodes[i] = new Vector2();
		}
		
		zoomSound.setSound(mainGame.getAssetManager().get("sounds/zipLine/zoom.mp3", Sound.class));
	}
	
	@Override
	public void init(float x, boolean isUpperFloor)
	{
		super.init(x, isUpperFloor);
		
		setPosition(x, -5.625f);
		
		sentPickupCommand = false;
		sentStartBeltCommand = false;
		
		initTargetNodes(x);
		
		activatedObjects.clear();

		// Runs after setPosition, so getPosition().x here is the x given to init, truncated to int
		// before adding 3.
		layer.getActiveSectorGenerator().getFloorGenerator().startDeadlyFloor((int)getPosition().x + 3, 7, this);
	}
	
	@Override
	public boolean isFloor(float x)
	{
		// Floor spans 7.5 units from the line's x, both ends inclusive.
		return x >= getPosition().x && x <= getPosition().x + 7.5f; 
	}
	
	@Override
	public float getFloorLevel(float x)
	{
		// Sizes are pixels scaled by PIXEL_TO_GAME_UNITS, one unit per 32 pixels.
		float zeroPos = -4f - 27f * Configuration.PIXEL_TO_GAME_UNITS;
		
		// Between 38 and 164 pixels past the line's x lies a six-step stair, each step 22 pixels
		// higher. For example, 100 pixels in gives (100 − 38) / 126 ≈ 0.49, then ceil(6 × 0.49) =
		// 3 steps, so the level is raised 66 pixels.
		float offsetPos = (x - getPosition().x - 38f * Configuration.PIXEL_TO_GAME_UNITS) / (126f * Configuration.PIXEL_TO_GAME_UNITS);
		
		if(offsetPos > 0f && offsetPos < 1f)
		{
			int stairNum = MathUtils.ceil(6f * offsetPos);
			
			zeroPos += stairNum * 22f * Configuration.PIXEL_TO_GAME_UNITS;
		}
		else
		{
			// From 164 to 240 pixels a flat section sits 123 pixels above the base level. Any x
			// outside both ranges returns the base level.
			offsetPos = (x - getPosition().x - 164f * Configuration.PIXEL_TO_GAME_UNITS) / (76f * Configuration.PIXEL_TO_GAME_UNITS);
			
			if(offsetPos > 0f && offsetPos < 1f)
			{
				zeroPos = zeroPos + 123f * Configuration.PIXEL_TO_GAME_UNITS;
			}
		}
		
		return zeroPos;
	}
	
	@Override
	public void update()
	{
		super.update();
		
		Player player = game.getPlayer();
		// Measures how far the player's centre has passed a point 27 units before the line. It is
		// sent once, at its first non-negative value, as the pickup start offset.
		float pickupStart = (player.getPosition().x+ player.getWidth() * 0.5f - (this.getPosition().x - 27f));
		
		if(!game.getPlayerCollection().getZipLineBelt().isFound() && !sentPickupCommand && pickupStart >= 0f)
		{
			layer.getLevel().getPlayController().pickupPlayer(game.getPlayerCollection().getZipLineBelt().getGadgetDescriptor(), pickupStart);
			
			sentPickupCommand = true;
		}
		
		// Belt launches need both the found gadget and a collection that the wheel has activated.
		if(!game.getPlayerCollection().getZipLineBelt().isFound()|| !collection.isActivated())
		{
			return;
		}
		
		checkObject(game.getPlayerCollection());
		
		for(int i = 0; i < layer.getLevel().getEnemies().size(); ++i)
		{
			checkObject(layer.getLevel().getEnemies().get(i));
		}
	}
	
	private void checkObject(PlayerCollection collectionCheck)
	{
		// Positive once the character's x + 2 passes the line's x + 7.5.
		float offsetPos = collectionCheck.getCharacter().getPosition().x + 2f - getPosition().x - beltActivationDistance;

		if(!activatedObjects.contains(collectionCheck.getZipLineBelt()))
		{	
			if(offsetPos > 0f)
			{
				// The path begins 3 units behind the character, then at the character, and ends 3
				// units beyond node 5 at node 5's height.
				targetNodes[0].set(collectionCheck.getCharacter().getPosition().x - 3f, collectionCheck.getCharacter().getPosition().y);
				targetNodes[1].set(collectionCheck.getCharacter().getPosition());
				
				Vector2 endPos = targetNodes[targetNodes.length - 2];
				targetNodes[targetNodes.length - 1].set(endPos.x + 3, endPos.y);
				
				collectionCheck.getZipLineBelt().start(targetNodes, true);
				sentStartBeltCommand = true;
				
				activatedObjects.add(collectionCheck.getZipLineBelt());
				
				game.getSoundManager().playSound(zoomSound);
			}
		}
	}
	
	private void reached()
	{
		
	}
	
	@Override
	public void activate()
	{
		super.activate();
	}
	
	protected void initTargetNodes(float x)
	{
		// The flight spans the width minus the activation distance and 3, split into quarters that
		// descend from -1.2 to -3.2. For example, width 15 and x 0 give nodes at x 5.625, 7.75,
		// 8.875 and 10.
		float flightWidth = getWidth() - beltActivationDistance - 3f;
		float offset = beltActivationDistance + x - 2f;
		
		targetNodes[2].set(flightWidth / 4f + offset - 1f, -1.2f);
		targetNodes[3].set(2f * flightWidth / 4f + offset, -2.3f);
		targetNodes[4].set(3f * flightWidth / 4f + offset, -2.8f);
		targetNodes[5].set(offset + flightWidth, -3.2f);
	}
}
