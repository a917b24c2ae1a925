/*
 * A text overlay whose update only defers to its parent, so it shows whatever text is set on it.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class FpsOverlay extends TextOverlay
{
	private String fpsString = " fps";
	
	public FpsOverlay( StuntRun game, Layer layer, GameObjectDescriptor descriptor, Font font )
	{
		super( game, layer, descriptor, font );
	}

	public void update()
	{
		super.update();
	}
}
