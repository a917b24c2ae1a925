/*
 * Runs the after-game mission sequence. maybeShowAndRefreshMissions snapshots the active missions,
 * queues the completed ones, has the missions manager activate replacements, and opens the first
 * CompletedMissionDialog. Each "next" press hides the current dialog and shows the next queued
 * mission. When the queue is empty, it shows NewActiveMissionsDialog with the old snapshot, whose
 * button leads back to the main menu's game-over screen. The completedMissions queue, consumed
 * from the front, and missionToShowIndex are the shared state, so maybeShowAndRefreshMissions must
 * run before either button callback.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.missions.missions.Mission;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.List;

public class GameOverMissionOverlay {
	public static final String TAG = GameOverMissionOverlay.class.getName();
	
	private StuntRun game;
	private MainMenu mainMenu;
	/**
	 * One dialog per shown mission, indexed by missionToShowIndex, so an outgoing dialog can slide
	 * away while the next slides in.
	 */
	private CompletedMissionDialog[] completedMissionDialog = new CompletedMissionDialog[3];
	private int missionToShowIndex;
	
	private List<Mission> completedMissions = new ArrayList<Mission>(),
			oldActiveMissions = new ArrayList<Mission>();
	
	private NewActiveMissionsDialog newActiveMissionsDialog;
	
	public GameOverMissionOverlay(StuntRun game, Skin skin, Stage stage, MainMenu mainMenu) {
		this.game = game;
		this.mainMenu = mainMenu;
	 
		for (int i = 0; i < completedMissionDialog.length; i++) {
			completedMissionDialog[i] = new CompletedMissionDialog(game, skin, this);
			stage.addActor(completedMissionDialog[i]);
		}
		
		newActiveMissionsDialog = new NewActiveMissionsDialog(game, skin, this);
		stage.addActor(newActiveMissionsDialog);
	}

	/**
	 * Returns true when at least one active mission is complete; otherwise it changes nothing and
	 * shows nothing.
	 */
	public boolean maybeShowAndRefreshMissions() {
		
		List<Mission> activeMissions = game.getGameState().getMissionsManager().getActiveMissions();
		
		completedMissions.clear();
		oldActiveMissions.clear();
		boolean show = false;
		
		for (int i = 0; i < activeMissions.size(); i++) {
			// Entries are copied into a separate list, keeping the missions as they were before
			// activateMissions runs.
			oldActiveMissions.add(activeMissions.get(i));
			
			if (activeMissions.get(i).isComplete()) {
				show = true;
				completedMissions.add(activeMissions.get(i));
			}
		}
		
		if (show == true) {
			missionToShowIndex = 0;
			
			// Counted before removal, so it includes the mission about to be shown; with rewards 2
			// and 3, the first dialog gets 5 and the second gets 3.
			int starsToCome = getStarsToCome();
			game.getGameState().getMissionsManager().activateMissions(completedMissions);
			showCompletedMission(completedMissions.remove(0), starsToCome);
		}
		
		return show;
	}

	private int getStarsToCome() {
		int result = 0;
		
		for (int i = 0; i < completedMissions.size(); i++) {
			result += completedMissions.get(i).getReward();
		}
		
		return result;
	}

	private void showCompletedMission(Mission mission, int starsToCome) {
		// Later dialogs wait 0.5 s, the length of the previous dialog's slide-out.
		if (missionToShowIndex > 0) {
			//Hide the last shown dialog
			completedMissionDialog[missionToShowIndex - 1].hide();
			completedMissionDialog[missionToShowIndex].show(mission, starsToCome, 0.5f);
		} else {
			completedMissionDialog[missionToShowIndex].show(mission, starsToCome, 0);
		}
		
		missionToShowIndex++;
	}
	
	private void showNewActiveMissions() {
		newActiveMissionsDialog.show(oldActiveMissions, completedMissions);
	}
	
	public void missionButtonPressed() {
		game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
		// missionToShowIndex is at least 1 here, because the first dialog was shown before any
		// press.
		if (completedMissions.isEmpty() == false) {
			int starsToCome = getStarsToCome();
			showCompletedMission(completedMissions.remove(0), starsToCome);
		} else {
			completedMissionDialog[missionToShowIndex - 1].hide();
			showNewActiveMissions();
		}
	}

	/**
	 * Closes the new-missions dialog and returns to the main menu's game-over screen.
	 */
	public void activeMissionsButtonPressed() {
		game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
		newActiveMissionsDialog.hide();
		mainMenu.showGameOver();
	}
}
