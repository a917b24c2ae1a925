/*
 * A HUD button that pauses play through the owning level's play controller when clicked, drawn
 * only on render level 0. The deactivated state reuses the pressed sprite.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.ButtonObject;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class PauseButton extends ButtonObject {

    public static final String TAG = PauseButton.class.getName();
    
    /**
     * Set only by show and hide and read by isShown; OverlayLayer handles this button's
     * clickability and sliding separately.
     */
    private boolean shown;
    
    public PauseButton(StuntRun game, Layer layer, GameObjectDescriptor descriptor) {
        super(game, layer, descriptor);
        shown = false;
        setSingleRenderLevel(0);
    }

    @Override
    protected String getUpSpriteFileName() {
        return "hud/pause";
    }

    @Override
    protected String getDownSpriteFileName() {
        return "hud/pause_pressed";
    }

    @Override
    protected String getDeactivatedSpriteFileName() {
        return "hud/pause_pressed";
    }

    @Override
    protected void onClick() {
    	layer.getLevel().getPlayController().pause();
    }
    
    public boolean isShown() {
    	return shown;
    }
    
    public void show() {
    	shown = true;
    }
    
    public void hide() {
    	shown = false;
    }
}
