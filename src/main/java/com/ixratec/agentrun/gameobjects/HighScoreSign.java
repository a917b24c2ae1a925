/*
 * Shows a sign sprite with two text labels above it: an upper-case localized heading and the
 * active level's stored highscore. The labels are created once in the constructor. Each init
 * writes the current score and places the sign, and every setPosition call re-centers both labels
 * over the sprite. draw paints the sprite first and then the labels over it with the game's sprite
 * batch.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class HighScoreSign extends SpriteObject {
	
	/**
	 * Added to the fixed base height in init, so changing it moves the sign and, through
	 * setPosition, both labels.
	 */
	float yOffset = 0.15f;
	private Label  scoreLabel;
	private Label  textLabel;
	
	

	public HighScoreSign(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);

		TextureAtlas atlas = layer.getLevel().getTextureAtlas();
		
		setSprite(new AnimatedSprite(atlas, "highScoreSign/sign"));
		
		Font textFont = game.getFontManager().getFont("highScoreSignText");
		Font scoreFont = game.getFontManager().getFont("highScoreSignScore");
		
		// Created without text; the heading is set once here, while only the score label is
		// rewritten on each init.
		textLabel = textFont.createLabel(null, true);
		textLabel.setPosition(0, 0);
		textLabel.setText(game.getLanguagesManager().getString("highScore").toUpperCase());
		textLabel.setAlignment(Align.left);
		
		scoreLabel = scoreFont.createLabel(null, true);
		scoreLabel.setPosition(0, 0);
		scoreLabel.setAlignment(Align.left);
		
		setSingleRenderLevel(-21);
	}
	 
	@Override
	public void init (float startX, boolean isUpperFloor) {
		
		super.init(startX, isUpperFloor);
		
		int level = game.getActiveLevel().getId();
		// Read on every init because the same object can be reused in a different active level.
		int highscore = game.getGameState().getLevelManager().getHighscore(level);
		
		// The text must be set before setPosition below, since centering uses the label's
		// preferred width for the current text.
		scoreLabel.setText(game.getLanguagesManager().getNumberString(highscore) + " M");
		
		// yOffset lifts the sign by 0.15 above the fixed base height of -4.84375.
		setPosition (startX, -4.84375f + yOffset);
	}
	
	@Override
	public void update() {

		super.update();
	}

	@Override
	public void setPosition(float x, float y) {
		
		super.setPosition(x, y);
		
		// Centers each label on the sprite, e.g. sprite width 4 and label width 2 put the label at
		// x + 1. The heading sits at 1.76 and the score at 1.2, so the heading is above the score.
		scoreLabel.setPosition(	getPosition().x + (getWidth() - scoreLabel.getPrefWidth()) / 2, 
								getPosition().y + 1.2f);
		
		textLabel.setPosition(	getPosition().x + (getWidth() - textLabel.getPrefWidth()) / 2, 
								getPosition().y + 1.76f);
	}
	
	@Override
	public void draw(int level) {

		super.draw(level);
	
		// Drawn after super.draw at full alpha so the text appears over the sign.
		scoreLabel.draw(game.getSpriteBatch(), 1.0f);
		textLabel.draw(game.getSpriteBatch(), 1.0f);
	}
	
	@Override
	public boolean isEmptyBackgroundRequired () {
		
		return true;
	}
}
