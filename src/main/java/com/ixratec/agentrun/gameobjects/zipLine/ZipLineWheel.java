/*
 * Wheel hung from the ceiling that the player touches with a rightward gesture. init places it 155
 * pixels past the collection's x, enables it, lowers the tutorial stroke and shows the deactivated
 * animation. On a touch collision while the collection is inactive, update switches to the turning
 * animation, activates the collection, flashes and dismisses the tutorial.
 */
package com.ixratec.agentrun.gameobjects.zipLine;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class ZipLineWheel extends TouchableSpriteObject
{
	protected float collisionOversize = 5f;
	protected ZipLineCollection collection;
	
	public ZipLineWheel(StuntRun mainGame, Layer layer, GameObjectDescriptor gameObjectDescriptor, ZipLineCollection collection)
	{
		super(mainGame, layer, gameObjectDescriptor);
		
		this.collection = collection;
		
		assetsFolder = assetsFolder + "zipLine/";
		
		setSprite(new AnimatedSprite(layer.getLevel().getTextureAtlas(), assetsFolder + "wheelDeactivated", "normal", 0.02f), -2);
		addAnimation("activated", layer.getLevel().getTextureAtlas(), assetsFolder + "wheel", 0.02f, -2);
		
		// Shifts the touch box left by half the oversize, 2.5 units.
		collisionBoundingOffset.x = -collisionOversize * 0.5f;
	}
	
	@Override
	public int getGesture()
	{
		return TutorialManager.TUTORIAL_GESTURE_RIGHT;
	}
	
	@Override
	public void init(float x, boolean isUpperFloor)
	{
		super.init(x, isUpperFloor);
		
		float ceiling = 5.625f;
		
		// The wheel's top edge sits at the 5.625 ceiling, so its y depends on the sprite height.
		setPosition(getPosition().x + 155f * Configuration.PIXEL_TO_GAME_UNITS, ceiling - getHeight());
		
		setEnabled(true);
		
		// Both ends of the tutorial stroke move down 0.5 to follow the lowered wheel.
		tutorial.setTutorialStrokeFrom(tutorial.getTutorialStrokeFrom().x, tutorial.getTutorialStrokeFrom().y - 0.5f);
		tutorial.setTutorialStrokeTo(tutorial.getTutorialStrokeTo().x, tutorial.getTutorialStrokeTo().y - 0.5f);
		
		startAnimation("normal", 0);
	}
	
	@Override
	public void update()
	{
		super.update();
		
		if(isTouchCollision())
		{
			// The activation check makes later touches leave the animation, flash and tutorial
			// untouched.
			if(!collection.isActivated())
			{
				startAnimation("activated", 0);
				collection.activate();
				flash();
				tutorial.dismissTutorial();
			}
		}
	}
}
