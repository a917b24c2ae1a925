/*
 * A single mission row: a reward-star image in a fixed 81-wide cell beside a wrapping,
 * left-aligned description label. prepare fills both from a mission, or blanks them for null, then
 * validates so the new text is laid out at once.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.missions.missions.Mission;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class ActiveMissionTable extends Table {
	public static final String TAG = ActiveMissionTable.class.getName();
	
	private StuntRun game;
	private Skin skin;
	private Image missionStar;
	private Label missionLabel;
	private ArrayList<CompletedMissionStar> skillStars = new ArrayList<CompletedMissionStar>();

	public ActiveMissionTable(StuntRun game, Skin skin) {
		this.game = game;
		this.skin = skin;
		
		Table starTable = new Table();
		
		add(starTable).prefWidth(81).padRight(10);
		missionStar = new Image();
		starTable.add(missionStar).expandX().right();
		missionLabel = game.getFontManager().getFont("missionCompleteLabel").createLabel(null);
		missionLabel.setWrap(true);
		missionLabel.setAlignment(Align.left);
		add(missionLabel).expandX().fillX();
	}

	public void prepare(Mission mission) {
		// Restores full opacity and white tint, so the row is visible again even if an earlier
		// action faded it.
		setColor(1, 1, 1, 1);
		
		if (mission != null) {
		
		if (mission.isSingleGame() || mission.isComplete()) {
			missionLabel.setText(mission.getDescription().toUpperCase());
		} else {
			// Ceiling turns a fractional shortfall into whole units; for example, required 10 and
			// value 7.5 give ceil(2.5) = 3 left.
			int requiredLeft = (int)Math.ceil(mission.getRequiredValue() - mission.getValue());
			missionLabel.setText(mission.getDescription().toUpperCase() + " (" + requiredLeft + " " + game.getLanguagesManager().getString("missionsLeft").toUpperCase() + ")");
		}
		// The region name is built from the reward count; a reward of 2 selects
		// "gameOverMissions/2star".
		missionStar.setDrawable(skin.getDrawable("gameOverMissions/" + mission.getReward() + "star"));
		} else {
			missionLabel.setText("");
			missionStar.setDrawable(null);
		}
		
		validate();
	}
	
	/**
	 * Reports a constant 411 by 70 size regardless of the laid-out content.
	 */
	@Override
	public float getWidth() {
		return 411;
	}

	@Override
	public float getHeight() {
		return 70;
	}
}
