/*
 * Full-screen overlay that slides a "mission complete" panel in from the right, turns the
 * mission's reward stars into agent-rank stars, and, when the stars reach the next rank, credits
 * coins and plays a reward and level-up sequence. show fills the texts, stars and the two
 * SkillLevelTable views, then startAnimations schedules every step as delayed scene2d actions
 * timed from one running delay counter. The button forwards to
 * GameOverMissionOverlay.missionButtonPressed. hide slides the panel out to the left and makes the
 * whole dialog invisible once that slide has finished.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.ixratec.agentrun.missions.missions.Mission;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class CompletedMissionDialog extends Table {
	public static final String TAG = CompletedMissionDialog.class.getName();
	
	private StuntRun game;
	private Skin skin;
	private Table completeMissionDialogTable, completeMissionStars;
	private Label completedMissionLabel;
	private Table skillLevelContainer;
	private SkillLevelTable skillLevel, newSkillLevel;
	private RewardTable reward;
	private MissionCompleteButton button;
	private ArrayList<CompletedMissionStar> missionStars = new ArrayList<CompletedMissionStar>();
	private SoundWrapper cashInBonusSound = new SoundWrapper(),
			levelUpSound = new SoundWrapper();
	
	private final GameOverMissionOverlay gameOverMissionOverlay;

	public CompletedMissionDialog(StuntRun game, Skin skin, GameOverMissionOverlay gameOverMissionOverlay) {
		this.game = game;
		this.skin = skin;
		this.gameOverMissionOverlay = gameOverMissionOverlay;
		
		setFillParent(true);
		setTouchable(Touchable.enabled);
		// Returning true marks every touch as handled, so taps on the full-screen overlay do not
		// reach actors beneath it.
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		
		completeMissionDialogTable = new Table();
		// The panel stays hidden until startAnimations has moved it off-screen, so it never
		// flashes at its final spot.
		completeMissionDialogTable.setVisible(false);
		add(completeMissionDialogTable)
			.maxWidth(skin.getDrawable("gameOverMissions/mission_complete").getMinWidth())
			.prefWidth(skin.getDrawable("gameOverMissions/mission_complete").getMinWidth());
		completeMissionDialogTable.setBackground(skin.getDrawable("gameOverMissions/mission_complete"));
		
		Table completeMissionContent = new Table();
		completeMissionDialogTable.add(completeMissionContent).expandX().top().fillX();
		button = new MissionCompleteButton(game, skin);
		completeMissionDialogTable.add(button)
			.right().maxWidth(skin.getDrawable("gameOverMissions/continue").getMinWidth()).minWidth(skin.getDrawable("gameOverMissions/continue").getMinWidth());
		// Change events fired by the inner Button bubble up to this table, so the listener can sit
		// on the wrapper.
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				CompletedMissionDialog.this.gameOverMissionOverlay.missionButtonPressed();
			}
		});
		
		Label completedMissionHeadLabel = game.getFontManager().getFont("missionCompleteHead").createLabel(game.getLanguagesManager().getString("missionComplete").toUpperCase());
		completeMissionContent.add(completedMissionHeadLabel).top().prefHeight(76);
		completeMissionContent.row();
		
		Table completedMission = new Table();
		completeMissionStars = new Table();
		completedMission.add(completeMissionStars);
		completedMission.row();
		completedMissionLabel = game.getFontManager().getFont("missionCompleteLabel").createLabel(null);
		completedMissionLabel.setWrap(true);
		completedMissionLabel.setAlignment(Align.center);
		completedMission.add(completedMissionLabel).expandX().fillX().padLeft(30).padRight(30);
		
		completeMissionContent.add(completedMission).prefHeight(97).expandX().fillX();
		completeMissionContent.row();
		Label skillLevelHead = game.getFontManager().getFont("missionCompleteSkillHead").createLabel(game.getLanguagesManager().getString("yourAgentRank").toUpperCase());
		completeMissionContent.add(skillLevelHead).prefHeight(43);
		completeMissionContent.row();
		skillLevelContainer = new Table();
		// Clipping hides the reward and new rank while they sit 70 above the container, so they
		// appear to drop in from its top edge.
		skillLevelContainer.setClip(true);
		completeMissionContent.add(skillLevelContainer).prefHeight(70).prefWidth(403);
		
		skillLevel = new SkillLevelTable(game, skin);
		newSkillLevel = new SkillLevelTable(game, skin);
		reward = new RewardTable(game, skin);
		
		// skillLevel is laid out in a cell, while newSkillLevel and reward are free actors placed
		// by hand on top of it, so all three share one slot.
		skillLevelContainer.clear();
		skillLevelContainer.add(skillLevel);
		skillLevelContainer.addActor(newSkillLevel);
		skillLevelContainer.addActor(reward);
		
		setVisible(false);
		
		cashInBonusSound.setSound(game.getAssetManager().get("sounds/gameOver/cashInBonus.wav", Sound.class));
		levelUpSound.setSound(game.getAssetManager().get("sounds/gameOver/levelUp.wav", Sound.class));
	}

	 
	/**
	 * starsToSubtract is the sum of rewards of this mission and every completed mission still
	 * queued after it; wait delays the slide-in so a previous dialog can leave first.
	 */
	public void show(Mission mission, int starsToSubtract, float wait) {
		//Reset the skill level table to full opacity
		skillLevel.setColor(1,1,1,1);
		
		//Prepare texts and stars
		completedMissionLabel.setText(mission.getDescription().toUpperCase());
		// Both the table and the list are cleared because the star loop indexes missionStars from
		// 0.
		completeMissionStars.clear();
		missionStars.clear();
		
		reward.prepare();
		
		for (int i = 0; i < mission.getReward(); i++) {
			missionStars.add(new CompletedMissionStar(skin, game));
			completeMissionStars.add(missionStars.get(i));
		}
		
		skillLevel.prepare(starsToSubtract, 0);
		// The new-rank view is prepared as if this mission's stars were already counted, which the
		// first view does not yet show.
		newSkillLevel.prepare(starsToSubtract - mission.getReward(), mission.getReward());
		//Center the tables manually inside the 403 wide container
		newSkillLevel.setPosition((403 - newSkillLevel.getWidth()) * 0.5f, newSkillLevel.getY());
		reward.setPosition((403 - reward.getWidth()) * 0.5f, reward.getY());
		
		// Both start fully transparent and become visible only in the bonus branch of
		// startAnimations.
		newSkillLevel.setColor(1,1,1,0);
		reward.setColor(1,1,1,0);
		
		startAnimations(mission, starsToSubtract, wait);
	}
	
	/**
	 * Each step adds to delay, so later steps start after earlier ones finish; every mission star
	 * costs 0.6 s, with its rank star lighting 0.3 s after it fades.
	 */
	private void startAnimations(final Mission mission, int starsToSubtract, float wait) {
		//Start all actions
		
		//Enable table to draw
		validate();
		setVisible(true);
		
		int requiredForNextLevel = game.getGameState().getMissionsManager().getRequiredStarsForNextSkillLevel(starsToSubtract);
		int collectForNextLevel = game.getGameState().getMissionsManager().getCollectedStarsForNextSkillLevel(starsToSubtract);
		
		// Stars fill the current rank first and any surplus spills into the next; for example,
		// required 5, collected 3 and reward 3 give 2 current, 1 next and a bonus, while a reward
		// of 1 gives 1 current, 0 next and no bonus.
		int numOfStarsForCurrentSkillLevel = Math.min(requiredForNextLevel - collectForNextLevel,  mission.getReward());
		int numOfStarsForNextSkillLevel = mission.getReward() - numOfStarsForCurrentSkillLevel;
		
		boolean showBonus;
		if (requiredForNextLevel - collectForNextLevel <= mission.getReward()) {
			showBonus = true;
		} else {
			showBonus = false;
		}
		
		float delay = wait;
		
		// The resting position is captured before the panel jumps to the right edge (getWidth) and
		// later slides back to it over 0.5 s.
		final float dialogTargetX = completeMissionDialogTable.getX();
		completeMissionDialogTable.setVisible(false);
		completeMissionDialogTable.addAction(
				Actions.sequence(
						Actions.delay(0),
						Actions.moveTo(getWidth(), completeMissionDialogTable.getY()),
						Actions.visible(true),
						Actions.delay(delay),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideIn);
							}
						}),
						Actions.moveTo(dialogTargetX, completeMissionDialogTable.getY(), 0.5f, Interpolation.circleOut)
				));
		
		// Matches the 0.5 s slide, so the first star starts only once the panel has arrived; with
		// wait 0 and two stars, they fade at 0.5 and 1.1 s.
		delay += 0.5f;
		
		
		for (int i = 0; i < numOfStarsForCurrentSkillLevel; i++) {
			missionStars.get(i).startDeactivationAnimation(delay);
			delay += 0.3f;
			skillLevel.activateStar(delay);
			delay += 0.3f;
		}
		
		if (showBonus) {
			// Coins are credited at scheduling time, not when the reward graphic appears.
			game.getGameState().getCoinsManager().addCoins(game.getGameState().getMissionsManager().getSkillLevel().getReward());
			
			// After a 0.5 s pause the old rank fades out over 0.25 s while the reward drops in
			// from 70 above.
			delay += 0.5f;
			skillLevel.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.25f)));
			
			final float rewardTargetY = reward.getY();
			reward.setPosition(reward.getX(), reward.getY() + 70);
			reward.addAction(Actions.sequence(Actions.delay(delay),
					Actions.alpha(1),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							game.getSoundManager().playSound(cashInBonusSound);
						}
					}),
					Actions.moveTo(reward.getX(), rewardTargetY, 0.5f, Interpolation.bounceOut)));
			
			// The reward stays on screen 1.5 s, then fades as the new rank drops in at the same
			// moment with the level-up sound.
			delay += 1.5f;
			reward.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.25f)));
			
			
			
			final float newSkillLevelTargetY = newSkillLevel.getY();
			newSkillLevel.setPosition(newSkillLevel.getX(), newSkillLevel.getY() + 70);
			newSkillLevel.addAction(Actions.sequence(Actions.delay(delay),
					Actions.alpha(1),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							game.getSoundManager().playSound(levelUpSound);
						}
					}),
					Actions.moveTo(newSkillLevel.getX(), newSkillLevelTargetY, 0.5f, Interpolation.bounceOut)));
			
			delay += 0.5f;
			
			// Surplus stars continue from the index where the first loop stopped and fill the new
			// rank at the same 0.6 s cadence.
			for (int i = numOfStarsForCurrentSkillLevel; i < numOfStarsForCurrentSkillLevel + numOfStarsForNextSkillLevel; i++) {
				missionStars.get(i).startDeactivationAnimation(delay);
				delay += 0.3f;
				newSkillLevel.activateStar(delay);
				delay += 0.3f;
			}
		}
	}
	
	/**
	 * newSkillLevel and reward were added with addActor, not as cells, so Table layout skips them;
	 * laying them out here gives them the widths show uses to center them in the 403 container.
	 */
	@Override
	public void layout() {
		super.layout();
		
		//Allow newSkillLevel and reward to layout so they will calculate their width
		newSkillLevel.layout();
		reward.layout();
	}


	/**
	 * The panel slides left past the screen edge in 0.5 s, and the whole dialog is hidden after
	 * the same 0.5 s so the slide stays visible.
	 */
	public void hide() {
		game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideOut);
		
		completeMissionDialogTable.addAction(
				Actions.moveTo(-getWidth(), completeMissionDialogTable.getY(), 0.5f, Interpolation.circleIn)
				);
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.visible(false)));
		
	}

}
