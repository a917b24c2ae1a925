/*
 * Shows the player's skill level as one row: a label with the level number and upper-cased title,
 * then one star per star needed for the next level, lit for each star already collected.
 * refreshSkillLevel rebuilds the row from the missions manager. It runs once from the constructor
 * and again from act whenever the total collected-star count differs from the cached one. Width
 * and height are fixed to the background drawable's minimum size.
 */
package com.ixratec.agentrun.menu.headquarter;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.missions.missions.SkillLevel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class SkillLevelDisplay extends Table {

	// static part

	public static final String TAG = SkillLevelDisplay.class.getName();

	// members

	private StuntRun game;
	Drawable descriptionBackground;
	/**
	 * Total collected stars at the last rebuild, compared in act each frame; -1 only before the
	 * first rebuild.
	 */
	private int oldCollectedStars = -1;

	// rendering
	private Font font;
	private Drawable starShadow;
	private Drawable starOn;
	private Drawable starOff;

	public SkillLevelDisplay(StuntRun game, Skin imagesSkin) {
		this.game = game;

		descriptionBackground = imagesSkin
				.getDrawable("headquarter/frame_bottom");
		setBackground(descriptionBackground);

		font = game.getFontManager().getFont("skillLevelHeadquarter");

		starShadow = imagesSkin.getDrawable("headquarter/star_shadow");
		starOn = imagesSkin.getDrawable("headquarter/star_on");
		starOff = imagesSkin.getDrawable("headquarter/star_off");

		refreshSkillLevel();
	}

	/**
	 * The count is cached before rebuilding, and clear() removes the previous label and stars so
	 * repeated calls don't stack rows.
	 */
	public void refreshSkillLevel() {
		oldCollectedStars = game.getGameState().getMissionsManager()
				.getCollectedStars();

		clear();

		int levelStars = game.getGameState().getMissionsManager()
				.getRequiredStarsForNextSkillLevel();
		int collectedStars = game.getGameState().getMissionsManager()
				.getCollectedStarsForNextSkillLevel();
		SkillLevel level = game.getGameState().getMissionsManager()
				.getSkillLevel();
		String levelName = level.getTitle().toUpperCase();
		String levelString = level.getLevel() + ": " + levelName;
		Label levelLabel = font.createLabel(levelString);

		add(levelLabel).padRight(20f);

		// Example: 5 required and 2 collected gives stars 0 and 1 lit and stars 2 to 4 unlit.
		for (int i = 0; i < levelStars; i++) {
			Table star = new Table();
			Image iconShadow = new Image(starShadow);
			Image icon;
			if (i >= collectedStars) {
				icon = new Image(starOff);
			} else {
				icon = new Image(starOn);
			}
			star.add(iconShadow);
			// Added with addActor rather than as a cell, so the icon sits at the star table's
			// origin on top of the shadow instead of beside it.
			star.addActor(icon);
			add(star).padBottom(-10);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Polls the overall collected count, not the next-level count, so any star gain triggers a
		// full rebuild.
		if (oldCollectedStars != game.getGameState().getMissionsManager()
				.getCollectedStars()) {
			refreshSkillLevel();
		}
	}

	@Override
	public float getWidth() {
		// Layout size comes from the background alone, whatever the row's content measures.
		return descriptionBackground.getMinWidth();
	}

	@Override
	public float getHeight() {
		return descriptionBackground.getMinHeight();
	}

}
