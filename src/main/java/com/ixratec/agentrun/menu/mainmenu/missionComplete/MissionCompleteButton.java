/*
 * Continue button using the skin's normal and pressed "continue" drawables, carrying the localized
 * "next" label turned to run vertically.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MissionCompleteButton extends Table {
	public static final String TAG = MissionCompleteButton.class.getName();

	private Label label;
	
	public MissionCompleteButton(StuntRun game, Skin skin) {
		Button button = new Button(skin.getDrawable("gameOverMissions/continue"), skin.getDrawable("gameOverMissions/continue_pressed"));
		add(button).maxWidth(skin.getDrawable("gameOverMissions/continue").getMinWidth());
		
		Font font = game.getFontManager().getFont("missionCompleteButton");
		label = font.createLabel(game.getLanguagesManager().getString("next").toUpperCase());
	
		
		// Transform must be on for rotation to apply, and validate gives the label its size first,
		// so the origin lands on its center for the -90 degree turn.
		Table labelRotatorTable = new Table();
		labelRotatorTable.setTransform(true);
		labelRotatorTable.add(label);
		labelRotatorTable.validate();
		labelRotatorTable.setOrigin(label.getWidth() * 0.5f, label.getHeight() * 0.5f);
		labelRotatorTable.setRotation(-90);
		
		button.add(labelRotatorTable);
	}
	
	/**
	 * Only the label text changes; the rotation and origin set in the constructor stay as they
	 * are.
	 */
	public void setText(String text) {
		label.setText(text);
	}

}
