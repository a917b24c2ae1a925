/*
 * A non-scrolling layer holding a single EffectOverlay game object, drawn through the base Layer.
 * reset clears only the sector bookkeeping lists inherited from Layer.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.badlogic.gdx.math.Vector2;

public class VignetteLayer extends Layer {

    public static final String TAG = VignetteLayer.class.getName();
	
    protected Vector2 position = new Vector2();
	
	protected StuntRun game;
	protected Level level;
	
    protected EffectOverlay effectOverlay;
    
    private SpriteObject whiteSprite;
    
    public VignetteLayer(StuntRun game, Level level) {
    	super(game, level, -1);
		
        this.game = game;
        this.level = level;
        
        effectOverlay = new EffectOverlay(game, this, null);
        addGameObject(effectOverlay);
        
        /* the layer does not scroll */
        setSpeed(0, 0);
    }
    
    @Override
    public void update() {
        super.update();
    
    }
    
    /**
     * Unlike OverlayLayer.reset, no sector generators are reset here.
     */
    @Override
    public void reset() {
        sectorStartIds.clear();
        sectorStartPositions.clear();
        sectorEndPositions.clear();
    }
}
