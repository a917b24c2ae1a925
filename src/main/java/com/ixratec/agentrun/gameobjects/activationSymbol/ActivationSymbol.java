/*
 * Groups a symbol sprite from the level's shared atlas with an uppercase localized "activated"
 * label, both drawn at one render level. Moving the group places the sprite at the given point and
 * centres the label over the sprite's width, 0.28125 units higher. Showing or hiding the group
 * affects both parts at once.
 */
package com.ixratec.agentrun.gameobjects.activationSymbol;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.overlay.TextOverlay;

public class ActivationSymbol extends GameObjectsCollection {
    public static final String TAG = ActivationSymbolCollection.class.getName();

    private SpriteObject symbolSprite;
    private TextOverlay label;

    public ActivationSymbol(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, int renderLevel){
        super(game, layer, gameObjectDescriptor);
        // The sprite comes from the active level's shared texture atlas.
        symbolSprite = new SpriteObject(game, layer, "activationSymbol/symbol", null, game.getActiveLevel().getSharedTextureAtlas());
        symbolSprite.setSingleRenderLevel(renderLevel);
        Font font = game.getFontManager().getFont("gadgetActivation");
        label = new TextOverlay(game, layer, null, font, renderLevel);
        label.setText(game.getLanguagesManager().getString("activated").toUpperCase());

        add(symbolSprite);
        add(label);
    }

    @Override
    public void setPosition(float x, float y){
        super.setPosition(x, y);
        symbolSprite.setPosition(x, y);
        // The label is centred horizontally on the sprite. For example, a sprite 2 units wide with
        // text 1.2 units wide puts the label at x + 0.4.
        label.setPosition(x+(symbolSprite.getWidth()-label.getTextBounds().width)*0.5f, y+0.28125f);
    }

    /**
     * Visibility is set on the two children directly, so they always appear and disappear
     * together.
     */
    public void setVisible(boolean visible){
        symbolSprite.setVisible(visible);
        label.setVisible(visible);
    }
}
