/*
 * Shows a bonus line: the uppercased "bonus" text followed by the current skill level's reward,
 * then a coin image. prepare() refreshes the text and forces layout. The size overrides report a
 * fixed height of 70. The width is 500 on the first query after prepare() or while the container
 * has no width yet, and the container's width otherwise.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class RewardTable extends Table {
	
	public static final String TAG = RewardTable.class.getName();
	
	private StuntRun game;
	
	private Table container;
	private Image coin;
	private Label label;
	
	private boolean refreshWidth;
	
	public RewardTable(StuntRun game, Skin skin){
		this.game = game;
		
		container = new Table();
		label = game.getFontManager().getFont("missionCompleteSkillLabel").createLabel(null);
		coin = new Image(skin.getDrawable("gameOverMissions/coin"));
		
		container.add(label);
		container.add(coin);
		
		add(container);
	}
	
	public void prepare(){
		// The reward number is appended with no separator.
		label.setText(game.getLanguagesManager().getString("bonus").toUpperCase() + game.getGameState().getMissionsManager().getSkillLevel().getReward());
		
		refreshWidth = true;
		
		layout();
		validate();
		container.validate();
	}
	
	@Override
	public float getWidth() {
		float width = container.getWidth();
		if(width == 0 || refreshWidth){
			refreshWidth = false;
			width = 500f;
		}
		return width;
	}
	
	@Override
	public float getHeight() {
		return 70f;
	}
}
