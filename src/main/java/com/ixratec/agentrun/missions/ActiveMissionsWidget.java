package com.ixratec.agentrun.missions;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.ixratec.agentrun.menu.MainMenu;
import com.ixratec.agentrun.missions.missions.Mission;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

/**
 * Missions bar on the main menu. When closed, only a BAR_WIDTH-wide strip is on screen; opening
 * slides the whole table to x = 0.
 */
public class ActiveMissionsWidget extends Table {

	public static final String TAG = ActiveMissionsWidget.class.getName();
	
	private StuntRun game;
	private Skin skin;
	
	private Table missionsTable;
	private Image[] missionStars;
	private Label[] missionLabels;
	
	private MainMenu mainMenu;
	private boolean opened = false;
	
	/**
	 * Visible width in pixels of the closed bar, matching the 37px graphic.
	 */
	public final int BAR_WIDTH = 37;
	
	private final float SHOW_ANIMATION_DURATION = 0.25f;
	private final float HIDE_ANIMATION_DURATION = 0.25f;
	
	public ActiveMissionsWidget(StuntRun game, final MainMenu mainMenu) {

		this.game = game;

		this.mainMenu = mainMenu;
		
		//the widget graphic is 37x187px
		this.setFillParent(true);
		
		this.skin = new Skin();
		this.skin.addRegions(mainMenu.getTextureAtlas());
		
		//container for the missions bar and its title
		final Table containerTable = new Table();
		
		this.add(containerTable).expand().left().top();
		
		//now the table for the graphic
		missionsTable = new Table();
		
		missionsTable.setBackground(skin.getDrawable("mainMenu/mission_in"));
		
		//allow user to click on it
		missionsTable.setTouchable(Touchable.enabled);
		missionsTable.addListener(new ClickListener() {
		
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				// Every touch toggles the widget; the sound matches the direction it slides.
				if (!opened) {
					
					//open the ui element
					show();
					
					//play sound
					ActiveMissionsWidget.this.game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideIn);
				}
				else {
					
					//close the ui element
					hide();
					
					//play sound
					ActiveMissionsWidget.this.game.getSoundManager().playStandardSound(SoundManager.StandardSounds.SlideOut);
				}
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		//create the mission name/icon
		this.missionStars = new Image[3];
		this.missionLabels = new Label[3]; 
		
		for (int i = 0; i < 3; i++) {
		
			this.missionStars[i] = new Image();
			missionsTable.add(missionStars[i]).right().padRight(20);
			
			this.missionLabels[i] = game.getFontManager().getFont("activeMissionsMain").createLabel("");
			this.missionLabels[i].setWrap(true);
			missionsTable.add(missionLabels[i]).prefHeight(50).maxHeight(50).left().prefWidth(300).fillX();
		
			missionsTable.row().maxHeight(50);
		}
		
		// maxHeight 187 matches the height of the widget graphic.
		containerTable.add(missionsTable).padTop(89).expandY().top().left().fillX().maxHeight(187);
		
		//the title is shown rotated along the bar
		final Table missionLabelRotator = new Table();
		missionLabelRotator.setTransform(true);
		// The title is rotated -90 degrees, so its width runs along the bar's height and its
		// height across it.
		missionLabelRotator.setRotation(-90);

		Label missionLabel = game.getFontManager().getFont("activeMissionsTitleMain").createLabel(game.getLanguagesManager().getString("missions").toUpperCase());
		missionLabel.setTouchable(Touchable.disabled);
		
		//align the text at the bottom of the rotator table
		missionLabelRotator.add(missionLabel).expand().bottom();
		
		//lay out the rotator so it gets its size
		missionLabelRotator.validate();
		
		//last element regarding visuals: add the rotated title to the container table
		containerTable.add(missionLabelRotator).expandY().fillY().bottom().left().padLeft(-missionLabel.getHeight()).padBottom(missionLabel.getWidth() + ((187.0f - missionLabel.getWidth()) * 0.5f));
	}
	
	/**
	 * The mission text is filled in before the layout, so the table width used for the start
	 * position includes the new labels.
	 */
	public void show() {
		
		//make the inside clickable
		this.setTouchable(Touchable.enabled);
		
		mainMenu.hideTouchToPlay();
		
		this.opened = true;
		
		//create the list of active missions
		this.createActiveMissionsList();
		
		//change the texture
		missionsTable.setBackground(skin.getDrawable("mainMenu/mission_out"));
		
		//set position to hidden for animation
		this.validate();
		// Starts from the closed position, width - 37 to the left, and slides to 0.
		this.setPosition(-missionsTable.getWidth() + this.BAR_WIDTH, 0);
		
		//animate to final position
		this.addAction(Actions.moveTo(0, 0, SHOW_ANIMATION_DURATION, Interpolation.circleOut));
	}
	
	/**
	 * Places the widget closed without animation. The forced layout gives missionsTable its real
	 * width before the offset is worked out.
	 */
	public void initialHide() {
		
		// childrenOnly lets touches reach the bar while the full-screen widget itself does not
		// take them.
		this.setTouchable(Touchable.childrenOnly);
		
		//set position to hidden
		this.invalidate();
		missionsTable.invalidate();
		missionsTable.layout();
		this.layout();
		this.validate();
		
		this.setPosition(this.getInsidePositionX(), 0);

	}
	
	/**
	 * x position where only the BAR_WIDTH strip stays visible; it is correct only after
	 * missionsTable has been laid out.
	 */
	public float getInsidePositionX() {

		return -missionsTable.getWidth() + this.BAR_WIDTH;
	}
	
	public void hide() {
		
		this.setTouchable(Touchable.childrenOnly);
		
		this.mainMenu.showTouchToPlay();
		
		this.opened = false;
		
		//change the texture
		missionsTable.setBackground(skin.getDrawable("mainMenu/mission_in"));
		
		//animate to final position
		this.addAction(Actions.moveTo(-missionsTable.getWidth() + this.BAR_WIDTH, 0, HIDE_ANIMATION_DURATION, Interpolation.circleIn));
	}

	/**
	 * Rows past the number of active missions keep their old star and text.
	 */
	private void createActiveMissionsList() {
		
		//retrieve the active missions
		List<Mission> activeMissions = game.getGameState().getMissionsManager().getActiveMissions();
		
		//add images and labels for these missions
		for (int i = 0; i < activeMissions.size(); i++) {
		
			Mission mission = activeMissions.get(i);
			
			// Checked only after get(i), which is safe because i stays below size.
			if (i >= missionLabels.length)
				//too many missions, break
				break;
			
			//set the star drawable matching the reward of the active mission
			this.missionStars[i].setDrawable(skin.getDrawable("mainMenu/" + mission.getReward() + "star"));
			
			if (!mission.isSingleGame()) {
				
				// Rounded up, so a fractional amount still left counts as one more; a complete
				// mission always shows 0.
				int requiredLeft = (int)Math.ceil((mission.getRequiredValue() - mission.getValue()));
				if (mission.isComplete())
					requiredLeft = 0;
				
				//set the text labels
				this.missionLabels[i].setText(mission.getDescription().toUpperCase() + " " + "(" + requiredLeft + " " + game.getLanguagesManager().getString("missionsLeft").toUpperCase() + ")");
			}
			else {
				
				//set the text labels
				this.missionLabels[i].setText(mission.getDescription().toUpperCase());
			}
		}
	}
	
	public boolean isOpened() {

		return this.opened;
	}
}
