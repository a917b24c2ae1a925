/*
 * Groups a zip line, its wheel and an activation symbol as one level object and forwards floor
 * queries to the line. It holds the activated flag: the wheel sets it through activate, and the
 * line reads it before launching belts.
 */
package com.ixratec.agentrun.gameobjects.zipLine;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.activationSymbol.ActivationSymbolCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class ZipLineCollection extends GameObjectsCollection
{
	protected boolean activated = false;
	
	protected ZipLine zipLine;
	protected ZipLineWheel zipLineWheel;
	
	protected ActivationSymbolCollection activationSymbol;
	
	public ZipLineCollection(StuntRun mainGame, Layer layer, GameObjectDescriptor gameObjectDescriptor)
	{
		super(mainGame, layer, gameObjectDescriptor);
		
		zipLine = new ZipLine(mainGame, layer, gameObjectDescriptor, this);
		add(zipLine);
		zipLineWheel = new ZipLineWheel(mainGame, layer, gameObjectDescriptor, this);
		add(zipLineWheel);
		
		activationSymbol = new ActivationSymbolCollection(mainGame, layer, gameObjectDescriptor, false, -1);
		add(activationSymbol);
	}
	
	@Override
	public void init(float x, boolean isUpperFloor)
	{
		super.init(x, isUpperFloor);
		
		// Each init clears activation and places the symbol 5 units past x at height 1.5.
		activated = false;
		activationSymbol.setPosition(x + 5f, 1.5f);
	}
	
	@Override
	public float getFloorLevel(float x)
	{
		return zipLine.getFloorLevel(x);
	}
	
	@Override
	public boolean isFloor(float x)
	{
		return zipLine.isFloor(x);
	}
	
	public boolean isActivated()
	{
		return activated;
	}
	
	@Override
	public void activate()
	{
		// Only the first activate after an init flags the collection, activates the symbol and
		// forwards to super; later calls do nothing.
		if(!activated)
		{
			activated = true;
			activationSymbol.activate();
			
			super.activate();
		}
	}

}
