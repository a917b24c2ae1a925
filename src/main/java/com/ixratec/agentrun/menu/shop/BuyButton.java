/*
 * Builds the shop purchase widget as a table holding one scene2d Button with up and pressed
 * drawables. The button's first row is the localized "buy" label. Its second row is a cost table
 * with a coin count label and a small coin image. The button's own listener only plays the click
 * sound. The count label starts empty and is filled by setValue.
 */
package com.ixratec.agentrun.menu.shop;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BuyButton extends Table {
	
	private StuntRun game;
	private Label coinsLabel;
	
	/**
	 * The skin must hold the shop/buyButton, shop/buyButtonPressed and shop/coin_small drawables.
	 */
	public BuyButton(final StuntRun game, Skin skin) {
		super();
		
		this.game = game;
		
		Drawable buyButtonUp = skin.getDrawable("shop/buyButton");
		Drawable buyButtonDown = skin.getDrawable("shop/buyButtonPressed");
		
		Font buyFont = game.getFontManager().getFont("shopBuyButton");
		Font coinsFont = game.getFontManager().getFont("shopGadgetCost");
		
		//create the buy button
		Button button = new Button(buyButtonUp, buyButtonDown);
		
		button.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {

				game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
				
			}});
		
		//create the text
		Label buyLabel = buyFont.createLabel(game.getLanguagesManager().getString("buy").toUpperCase());
		// Negative top and bottom padding pulls the label toward the button's upper edge and the
		// cost row below.
		button.add(buyLabel).left().expandX().padLeft(10).padBottom(-6).padTop(-2);
		
		button.row();
		
		//create the table with the text and the coin image
		Table costTable = new Table();
		
		//text
		coinsLabel = coinsFont.createLabel(null);
		costTable.add(coinsLabel).left().expandX();
		
		//coin
		Drawable coinDrawable = skin.getDrawable("shop/coin_small");
		Image coin = new Image(coinDrawable);
		costTable.add(coin);
		
		button.add(costTable).left().expandX().padLeft(10).padTop(-6);
		
		// Caps the button's height at 101 however large its contents lay out.
		this.add(button).maxHeight(101);
	}
	
	public void setValue(int value) {
		
		// The value is formatted by the languages manager instead of a plain Integer.toString.
		this.coinsLabel.setText(game.getLanguagesManager().getNumberString(value));
	}
}
