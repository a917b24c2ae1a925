/*
 * Shows a line sprite and an ActivationSymbol that stay hidden until the first activation.
 * Activation then plays a sound, shows both, and slides the symbol 1.65 units up or down over 0.9
 * seconds with circleOut easing. setPosition records the start and target points, so it must run
 * before activate, which reads the target. update advances the slide each frame, but only while
 * active. init hides everything and clears the active flag, so a reused instance can run the
 * sequence again.
 */
package com.ixratec.agentrun.gameobjects.activationSymbol;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.MoveGameObjectToAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class ActivationSymbolCollection extends GameObjectsCollection {
    public static final String TAG = ActivationSymbolCollection.class.getName();

    private SpriteObject lineSprite;
    private ActivationSymbol activationSymbol;
    /**
     * Makes activate run its sound and slide once per init; later calls do nothing until init
     * resets it.
     */
    private boolean active = false;
    /**
     * Bound to the symbol in the constructor. It drives only the symbol; the line sprite stays
     * where setPosition put it.
     */
    private MoveGameObjectToAction moveToAction;
    private Vector2 symbolStartPosition = new Vector2();
    private Vector2 symbolTargetPosition = new Vector2();
    private boolean moveDirectionUp = true;

    private SoundWrapper sound = new SoundWrapper();

    public ActivationSymbolCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, boolean moveDirectionUp, int renderLevel){
        super(game, layer, gameObjectDescriptor);
        this.moveDirectionUp = moveDirectionUp;

        lineSprite = new SpriteObject(game, layer, "activationSymbol/line", null, game.getActiveLevel().getSharedTextureAtlas());
        activationSymbol = new ActivationSymbol(game, layer, null, renderLevel);
        lineSprite.setSingleRenderLevel(renderLevel);

        add(lineSprite);
        add(activationSymbol);

        moveToAction = new MoveGameObjectToAction(activationSymbol);

        sound.setSound(game.getAssetManager().get("sounds/activation/activation.wav", Sound.class));
    }

    public ActivationSymbolCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor, boolean moveDirectionUp){
        // Uses render level 10 for both sprites.
        this(game, layer, gameObjectDescriptor, moveDirectionUp, 10);
    }

    @Override
    public void init(float xPosition, boolean upperFloor) {
        super.init(xPosition, upperFloor);

        lineSprite.setVisible(false);
        activationSymbol.setVisible(false);
        active = false;
    }

    @Override
    public void setPosition(float x, float y){
        super.setPosition(x, y);
        symbolStartPosition.set(x, y);
        // Puts the symbol back at its start point, undoing any earlier slide.
        activationSymbol.setPosition(symbolStartPosition.x, symbolStartPosition.y);

        if(moveDirectionUp){
            symbolTargetPosition.set(x, y+1.65f);
            // Upward case: the line is centred horizontally under the symbol and its bottom edge
            // is aligned with y.
            lineSprite.setPosition(x+(activationSymbol.getWidth()-lineSprite.getWidth())*0.5f, y);
        }else{
            symbolTargetPosition.set(x, y-1.65f);
            // Downward case: the line's top edge is aligned with the symbol's top, at y +
            // symbolHeight - lineHeight, so the line extends below.
            lineSprite.setPosition(x+(activationSymbol.getWidth()-lineSprite.getWidth())*0.5f, y+activationSymbol.getHeight()-lineSprite.getHeight());
        }
    }

    @Override
    public void activate() {

        if(!active) {
            game.getSoundManager().playSound(sound);
            active = true;
            lineSprite.setVisible(true);
            activationSymbol.setVisible(true);
            // The target is the one stored by the most recent setPosition call.
            moveToAction.setPosition(symbolTargetPosition.x, symbolTargetPosition.y);
            moveToAction.setDuration(0.9f);
            moveToAction.setInterpolation(Interpolation.circleOut);
            // Restarting clears the action's elapsed time, so a reused instance slides again from
            // the start.
            moveToAction.restart();
        }
    }

    @Override
    public void update(){
        super.update();
        if(active){
            // Advances the slide by the raw frame time, not the smoothed one.
            moveToAction.act(Gdx.graphics.getRawDeltaTime());
        }
    }
}
