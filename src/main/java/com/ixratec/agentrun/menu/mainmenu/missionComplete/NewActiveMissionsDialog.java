/*
 * Full-screen overlay that shows, after a run, which missions replaced the ones that were active
 * before. A touch-absorbing root holds a panel with a heading, a clipped container of three
 * mission slots, and a continue button that reports back to the GameOverMissionOverlay. Each slot
 * stacks two ActiveMissionTable rows: the old mission and its replacement. show() fills the rows,
 * slides the panel in and staggers a swap animation for each replaced slot. hide() slides the
 * panel out and hides the dialog until show() runs again.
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

import java.util.ArrayList;
import java.util.List;

public class NewActiveMissionsDialog extends Table {
	
	@SuppressWarnings("unused")
	public static final String TAG = NewActiveMissionsDialog.class.getName();
	
	private ArrayList<CompletedMissionStar> missionStars = new ArrayList<CompletedMissionStar>();
	
	private ActiveMissionTable[] activeMission = new ActiveMissionTable[3];
	private ActiveMissionTable[] newActiveMission = new ActiveMissionTable[3];
	
	private SoundWrapper newMissionSound = new SoundWrapper();
	
	private StuntRun game;
	private Skin skin;
	private final GameOverMissionOverlay gameOverMissionOverlay;
	
	private Table activeMissionDialogTable;
	private MissionCompleteButton button;
	private Table missionsContainer;
	
	public NewActiveMissionsDialog(StuntRun game, Skin skin, GameOverMissionOverlay gameOverMissionOverlay){
		this.game = game;
		this.skin = skin;
		this.gameOverMissionOverlay = gameOverMissionOverlay;
		
		setFillParent(true);
		
		setTouchable(Touchable.enabled);
		// Returning true claims every touch that lands on this touchable, full-screen table, so
		// the dialog absorbs taps while it is visible.
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
		
		activeMissionDialogTable = new Table();
		activeMissionDialogTable.setVisible(false);
		// The cell is capped at, and prefers, the background drawable's minimum width so the panel
		// matches its artwork; the continue button cell below is sized the same way.
		this.add(activeMissionDialogTable)
			.maxWidth(skin.getDrawable("gameOverMissions/new_missions").getMinWidth())
			.prefWidth(skin.getDrawable("gameOverMissions/new_missions").getMinWidth());
		activeMissionDialogTable.setBackground(skin.getDrawable("gameOverMissions/new_missions"));
		
		Table activeMissionsContent = new Table();
		activeMissionDialogTable.add(activeMissionsContent).expandX().top().fillX();
		
		button = new MissionCompleteButton(game, skin);
		activeMissionDialogTable.add(button).right().maxWidth(skin.getDrawable("gameOverMissions/continue").getMinWidth()).minWidth(skin.getDrawable("gameOverMissions/continue").getMinWidth());
		button.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				gameOverMissionOverlay.activeMissionsButtonPressed();
			}
		});
		
		Label completedMissionHeadLabel = game.getFontManager().getFont("missionCompleteHead").createLabel(game.getLanguagesManager().getString("newMissions").toUpperCase());
		activeMissionsContent.add(completedMissionHeadLabel).top().prefHeight(76f);
		activeMissionsContent.row();
		
		missionsContainer = new Table();
		// Clipping hides replacement rows while they wait left of their slot before sliding in.
		missionsContainer.setClip(true);
		activeMissionsContent.add(missionsContainer).prefHeight(210f).expandX().fillX().padLeft(18f).padRight(30f);
		
		// Rows are added as plain actors rather than cells, so the table never places them; show()
		// sets their positions and layout() lays out their contents.
		for(int i = 0; i < 3; i++){
			activeMission[i] = new ActiveMissionTable(game, skin);
			
			newActiveMission[i] = new ActiveMissionTable(game, skin);
			
			missionsContainer.addActor(activeMission[i]);
			missionsContainer.addActor(newActiveMission[i]);
		}
		
		this.setVisible(false);
		
		// AssetManager.get throws unless the sound has already been loaded.
		newMissionSound.setSound(game.getAssetManager().get("sounds/gameOver/newMission.wav", Sound.class));
	}
	
	/**
	 * New missions are the current active ones that are missing from the old list, in active-list
	 * order. Example: old [A, B, C] and active [A, D, C] give [D], and slot 1, whose B is gone,
	 * gets D.
	 */
	public void show(List<Mission> oldActiveMissions, List<Mission> completedMissions){
		List<Mission> activeMissions = game.getGameState().getMissionsManager().getActiveMissions();
		List<Mission> newMissions = new ArrayList<Mission>();
		for(int i = 0; i < activeMissions.size(); i++){
			if(!oldActiveMissions.contains(activeMissions.get(i))){
				newMissions.add(activeMissions.get(i));
			}
		}
		
		this.setVisible(true);
		// Validating first gives getWidth() its real value before it is captured below as the
		// panel's start x.
		this.validate();
		
		float dialogTargetX = 48f;
		
		// After 0.5 s a slide sound plays, the panel jumps to the right edge and eases to x = 48
		// over 0.5 s; its width and Y are read now, when the actions are built.
		activeMissionDialogTable.setVisible(false);
		activeMissionDialogTable.addAction(Actions.sequence(
				Actions.delay(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideIn);
					}
				}),
				Actions.moveTo(getWidth(), activeMissionDialogTable.getY()),
				Actions.visible(true),
				Actions.moveTo(dialogTargetX, activeMissionDialogTable.getY(), 0.5f, Interpolation.circleOut)
		));
		
		
		int newMissionIndex = 0;
		float delay = 1.5f;
		// The loop below prepares only rows whose mission was replaced, so each replacement row is
		// first reset with null.
		for(int i = 0; i < 3; i++){
			newActiveMission[i].prepare(null);
		}
		
		for(int i = 0; i < oldActiveMissions.size(); i++){
			activeMission[i].prepare(oldActiveMissions.get(i));
			// Rows stack downward 70 apart: slot 0 at y = 140, slot 1 at 70, slot 2 at 0.
			activeMission[i].setPosition(12f, 140f - 70f * i);
			
			// An old mission that is no longer active was replaced, and its slot takes the next
			// unused new mission.
			if(!activeMissions.contains(oldActiveMissions.get(i))){
				newActiveMission[i].prepare(newMissions.get(newMissionIndex));
				newActiveMission[i].setPosition(12f, 140f - 70f * i);
				newMissionIndex++;
				
				// The first swap starts at 1.5 s, after the panel has arrived at 1.0 s, and each
				// further swap waits 0.5 s more: 1.5, 2.0, 2.5.
				startAnimation(i, delay);
				delay += 0.5f;
			}
		}
	}
	
	/**
	 * The old row fades out over 0.25 s after the wait. The replacement jumps at once left of its
	 * slot by its own width plus 15 (x 12 and width 400 give −403). It waits until the fade ends,
	 * plays the new mission sound and eases back over 0.5 s. targetX is read before the move, so
	 * it is the slot position set in show().
	 */
	@SuppressWarnings("unused")
	private void startAnimation(final int missionIndex, float wait){
		activeMission[missionIndex].addAction(Actions.sequence(
				Actions.delay(wait),
				Actions.fadeOut(0.25f)
		));
		
		float targetX = newActiveMission[missionIndex].getX();
		newActiveMission[missionIndex].addAction(Actions.sequence(
				Actions.moveTo(targetX - newActiveMission[missionIndex].getWidth() - 15f, newActiveMission[missionIndex].getY()),
				Actions.delay(wait + 0.25f),
				Actions.run(new Runnable() {
					public void run() {
						game.getSoundManager().playSound(newMissionSound);
					}
				}),
				Actions.moveTo(targetX, newActiveMission[missionIndex].getY(), 0.5f, Interpolation.circleOut)
		));
	}
	
	/**
	 * Also lays out each slot row, because rows added with addActor are not cells and the table's
	 * own layout does not reach them.
	 */
	@Override
	public void layout() {
		super.layout();
		
		for(int i = 0; i < 3; i++){
			activeMission[i].layout();
			newActiveMission[i].layout();
		}
	}
	
	/**
	 * The panel eases off the left edge over 0.5 s, and the dialog itself is hidden after the same
	 * 0.5 s so it stays visible until the panel is gone.
	 */
	public void hide(){
		game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideOut);
		
		activeMissionDialogTable.addAction(Actions.sequence(
				Actions.moveTo(-getWidth(), activeMissionDialogTable.getY(), 0.5f, Interpolation.circleIn),
				Actions.visible(false)
		));
		
		addAction(Actions.sequence(
				Actions.delay(0.5f),
				Actions.visible(false)
		));
	}
}
