/*
 * Shows the player's coin count with a coin icon inside a pressable button, and plays the click
 * sound when it is pressed. The constructor fills in the label, and act() then re-reads the count
 * every frame but redraws the label only when the count changes. Other listeners, such as
 * MenuFrame's, attach through addButtonListener().
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Button showing the player's coins.
 * 
 */
public class MoneyButton extends Table {
	
	public static final String TAG = MoneyButton.class.getName();
	
	private Button button;
	private Label coinsLabel;
	private StuntRun game;
	
	/**
	 * Last count seen by act(); the value -1 makes the first act() redraw the label unless the
	 * count is itself -1.
	 */
	private int oldCoins = -1;
	
	public MoneyButton(final StuntRun game, Skin skin,MenuHolder holder) {				
		this.game = game;
		
		Drawable buyButtonUp = skin.getDrawable("frame/moneyButton");
		Drawable buyButtonDown = skin.getDrawable("frame/moneyButtonPressed");

		Font coinsFont = game.getFontManager().getFont("moneyButton");
		
		button = new Button(buyButtonUp, buyButtonDown);
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
			}		
		});
		
		// Created empty; refreshCoins() at the end of the constructor sets its text.
		coinsLabel = coinsFont.createLabel(null);
		button.add(coinsLabel).right().expandX();
		Drawable coinDrawable = skin.getDrawable("shop/coin");
		Image coin = new Image(coinDrawable);
		button.add(coin).padLeft(5.0f);
		add(button).maxHeight(buyButtonUp.getMinHeight()).expandX().fillX();
		
		refreshCoins();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (oldCoins != game.getGameState().getCoinsManager().getCoins()) {
			oldCoins = game.getGameState().getCoinsManager().getCoins();
			refreshCoins();
		}
	}
	
	public void refreshCoins() {
		int coins = game.getGameState().getCoinsManager().getCoins();
		coinsLabel.setText(game.getLanguagesManager().getNumberString(coins));
	}
	
	public void addButtonListener(EventListener listener) {
		button.addListener(listener);
	}
}
