/*
 * Shows the skill level number and title above a row of stars, one per star needed for the next
 * level. prepare() rebuilds the row for the level looked up with starsToSubtract, and
 * activateStar() then lights the unlit stars one at a time with an animation. As in RewardTable,
 * the height is fixed at 70 and the width is 500 after prepare() or while nothing has a width.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.missions.missions.SkillLevel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

public class SkillLevelTable extends Table {
	
	public static final String TAG = SkillLevelTable.class.getName();
	
	private ArrayList<CompletedMissionStar> skillStars = new ArrayList<CompletedMissionStar>();
	
	private StuntRun game;
	private Skin skin;
	private int collectedForNextLevel;
	private boolean refreshWidth;
	
	private Table skillStarsTable;
	private Label skillLevelLabel;
	
	public SkillLevelTable(StuntRun game, Skin skin){
		this.game = game;
		this.skin = skin;
		
		skillLevelLabel = game.getFontManager().getFont("missionCompleteSkillLabel").createLabel(null);
		add(skillLevelLabel);
		
		skillStarsTable = new Table();
		row();
		add(skillStarsTable);
	}
	
	public void prepare(int starsToSubtract, int notCollected){
		skillStarsTable.clear();
		SkillLevel skillLevel = game.getGameState().getMissionsManager().getSkillLevel(starsToSubtract);
		if(skillLevel != null){
			skillLevelLabel.setText(skillLevel.getLevel() + ": " + skillLevel.getTitle().toUpperCase());
			skillStarsTable.clear();
			skillStars.clear();
			int requiredForNextLevel = game.getGameState().getMissionsManager().getRequiredStarsForNextSkillLevel(starsToSubtract);
			// The last notCollected stars start unlit so activateStar can animate them, and the
			// count is clamped at 0. Example: 5 required, 3 collected and notCollected 2 give 1,
			// so star 0 is lit and stars 1 to 4 are not; two activateStar calls then animate stars
			// 1 and 2.
			collectedForNextLevel = Math.max(0, game.getGameState().getMissionsManager().getCollectedStarsForNextSkillLevel(starsToSubtract) - notCollected);
			for(int i = 0; i < requiredForNextLevel; i++){
				skillStars.add(new CompletedMissionStar(skin, game));
				skillStarsTable.add(skillStars.get(i));
				skillStars.get(i).setActive(i < collectedForNextLevel);
			}
		}
		
		refreshWidth = true;
		
		layout();
		validate();
	}
	
	/**
	 * Precondition: collectedForNextLevel must be below the number of stars built by prepare(),
	 * otherwise get throws.
	 */
	public void activateStar(float delay){
		skillStars.get(collectedForNextLevel).startActivationAnimation(delay);
		collectedForNextLevel++;
	}
	
	@Override
	public float getWidth() {
		float width = Math.max(skillStarsTable.getWidth(), skillLevelLabel.getWidth());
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
