/*
 * Builds the main-menu map button: a MaskedButton from normal and pressed drawables and a mask
 * pixmap read from mapBtnMask.png, holding the localised, upper-cased "map" caption tilted 30
 * degrees in its top-left area. dispose forwards to the button.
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

public class MapButton extends Table {

	// static part

	public static final String TAG = MapButton.class.getName();

	// members

	private StuntRun game;
	private MaskedButton button;
	private Label label;

	public MapButton(StuntRun game, Skin skin) {
		this.game = game;

		button = new MaskedButton(skin.getDrawable("mainMenu/map"),
				skin.getDrawable("mainMenu/map_pressed"), new Pixmap(
						Gdx.files.internal("mapBtnMask.png")));
		add(button);

		Font font = game.getFontManager().getFont("mainMenuButtons");
		label = font.createLabel(game.getLanguagesManager().getString("map")
				.toUpperCase());
		Table labelRotatorTable = new Table();
		labelRotatorTable.setTransform(true);
		labelRotatorTable.add(label);
		// No validate or setOrigin comes first, so the table turns about its default origin at the
		// bottom-left.
		labelRotatorTable.setRotation(30);
		// The cell expands and pins the caption to the top-left, offset by the padding.
		button.add(labelRotatorTable).expand().top().left().padTop(45)
				.padLeft(67);

	}

	public void dispose() {
		button.dispose();
	}

}
