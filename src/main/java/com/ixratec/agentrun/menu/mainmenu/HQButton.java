/*
 * Builds the main-menu headquarter button: a MaskedButton made from normal and pressed drawables
 * plus a mask pixmap read from hqBtnMask.png. Inside it sit two labels, the localised
 * "headquarter" caption and the player's coin count, each in its own transform-enabled table
 * tilted -20 degrees about the label's bottom-right corner. The coin text is filled in by
 * updateCoins, which the constructor calls once and callers repeat when coins change; dispose
 * forwards to the button.
 */
package com.ixratec.agentrun.menu.mainmenu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.MaskedButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class HQButton extends Table {

	// static part

	public static final String TAG = HQButton.class.getName();

	// members

	private StuntRun game;
	private MaskedButton button;

	private Label label;
	private Label coins;

	private Table coinsRotatorTable;

	public HQButton(StuntRun game, Skin skin) {
		this.game = game;

		button = new MaskedButton(skin.getDrawable("mainMenu/hq"),
				skin.getDrawable("mainMenu/hq_pressed"), new Pixmap(
						Gdx.files.internal("hqBtnMask.png")));
		add(button);

		Font font = game.getFontManager().getFont("mainMenuButtons");
		label = font.createLabel(game.getLanguagesManager()
				.getString("headquarter").toUpperCase());
		Table labelRotatorTable = new Table();
		labelRotatorTable.setTransform(true);
		labelRotatorTable.add(label);
		// validate lays the table out so label.getWidth() holds the text width before it is used
		// as the rotation pivot.
		labelRotatorTable.validate();
		labelRotatorTable.setOrigin(label.getWidth(), 0);
		labelRotatorTable.setRotation(-20);
		// The cell expands and pins the caption to the button's top-right corner, offset by the
		// padding.
		button.add(labelRotatorTable).expand().top().right().padTop(59)
				.padRight(54);

		// Starts a new row so the coin count sits below the caption.
		button.row();

		// Created with no text; updateCoins at the end of the constructor supplies it.
		coins = game.getFontManager().getFont("mainMenuHQCoins")
				.createLabel(null);
		coinsRotatorTable = new Table();
		coinsRotatorTable.setTransform(true);
		coinsRotatorTable.add(coins);
		coinsRotatorTable.validate();
		coinsRotatorTable.setOrigin(coins.getWidth(), 0);
		coinsRotatorTable.setRotation(-20);
		button.add(coinsRotatorTable).expand().top().right().padTop(-22)
				.padRight(79);

		updateCoins();
	}

	public void updateCoins() {
		coins.setText(game.getLanguagesManager().getNumberString(
				game.getGameState().getCoinsManager().getCoins()));
		// The text width changes with the number of digits, so the table is laid out again and the
		// pivot moved to the new right edge, keeping the tilt anchored at the right end.
		coinsRotatorTable.validate();
		coinsRotatorTable.setOrigin(coins.getWidth(), 0);

	}

	/**
	 * Only the button is disposed; the labels and tables hold nothing to release.
	 */
	public void dispose() {
		button.dispose();
	}

}
