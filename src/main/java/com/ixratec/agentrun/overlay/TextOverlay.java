/*
 * Wraps a scene2d Label as a game object so text can be drawn in a layer on one chosen render
 * level. Text is built in a reusable StringBuilder: the setText variants clear it through
 * initText, and every append pushes the whole buffer to the label through updateLabel. Width and
 * height report zero to the game-object side, while getTextBounds measures the real text.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TextOverlay extends GameObject {
    public static final String TAG = TextOverlay.class.getName();
    
    protected com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
	protected Label label;
	protected boolean visible = true;
    private int renderLevel;
    
	/** The text is drawn only on the given render level. */  
    public TextOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Font font, int renderLevel) {
        super(game, layer, gameObjectDescriptor);
        
        this.renderLevel = renderLevel;
        // Registering the level in drawLevels makes the layer call draw for it; draw still ignores
        // every other level.
        drawLevels.add(renderLevel);
        
		// Wrapping only takes effect once setSize gives the label a width.
		label = font.createLabel(null, true);
		label.setWrap(true);
		label.setPosition(0, 0);
    }
    public TextOverlay(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, Font font) {
    	this(game, layer, gameObjectDescriptor, font, 0);
    }
    
    protected void initText() {
    	stringBuilder.setLength(0);
    }
    
	public void setText(String text) {
		initText();
		appendText(text);
	}
    
	/**
	 * @param useNumberSettings use thousand separator and so
	 */
	public void setText(int value, boolean useNumberSettings) {
		// The buffer is handed to the languages manager without initText first, so what it holds
		// afterwards is whatever setNumberString writes.
		if (useNumberSettings) {
			game.getLanguagesManager().setNumberString(stringBuilder, value);
			updateLabel();
		} else {
			initText();
			appendText(value);
		}
	}
	public void setText(int value) {
		initText();
		appendText(value);
	}

	public void setText(float value) {
		initText();
		appendText(value);
	}

	public void appendText(String text) {
		stringBuilder.append(text);
		updateLabel();
	}
    
    public void appendText(int value) {
    	stringBuilder.append(value);
		updateLabel();
    }

    public void appendText(float value) {
    	stringBuilder.append(value);
		updateLabel();
    }

    protected void updateLabel() {
		label.setText(stringBuilder);
    }
    
    @Override
    public void draw(int renderLevel) {
    	if ( ! visible) {
    		return;
    	}
    	
    	if (renderLevel == this.renderLevel) {
    		label.draw(game.getSpriteBatch(), 1f);
    	}
    }
    
    /**
     * Reports no size whatever the text; callers needing the real extent use getTextBounds.
     */
    @Override
    public float getWidth() {
    	return 0;
    }
	
    @Override
    public float getHeight() {
    	return 0;
    }
	
	/**
	 * Measures the text with the label's font scale; it wraps only when the label has a width.
	 */
	public GlyphLayout getTextBounds() {
		// Multiplies the font's scale by the label's font scale so the layout matches what the
		// label draws, then restores the original scale. For example, a font scale of 1 with a
		// label scale of 0.5 measures at 0.5. Restoring matters because the label style's font
		// object is modified in place.
		BitmapFont font = label.getStyle().font;
		float scaleX = font.getScaleX(), scaleY = font.getScaleY();
		font.getData().setScale(scaleX * label.getFontScaleX(), scaleY * label.getFontScaleY());
		GlyphLayout layout = new GlyphLayout(font, label.getText(), font.getColor(), label.getWidth(), Align.left, label.getWidth() > 0);
		font.getData().setScale(scaleX, scaleY);
		return layout;
	}
	
    @Override
    public void setPosition(float x, float y) {
    	// The label is moved too, because draw renders it at its own position.
    	super.setPosition(x, y);
    	label.setPosition(x, y);
    }
	
	public void setSize(float width, float height) {
		label.setSize(width, height);
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
