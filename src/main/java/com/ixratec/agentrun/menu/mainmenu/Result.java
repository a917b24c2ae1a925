/*
 * Shows the game-over score board. A table filling its parent holds the backgrounded board in its
 * top cell and an expanding empty cell below that pushes the board up. The board stacks a spacer,
 * the localised header, a distance line and a coin line with a coin icon. The constructor builds
 * the layout with placeholder text and loads the board sound. prepare fills in the real values
 * from the active level and queues the sound on the stage, so it needs the table added to a stage
 * first, since getStage() must not be null.
 */
package com.ixratec.agentrun.menu.mainmenu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.StringBuilder;

public class Result extends Table {

	// static part

	public static final String TAG = Result.class.getName();

	// members

	private StuntRun game;
	private Table scoreBoard;

	private Label head;
	private Label distanceLabel;
	private Label coinsLabel;

	/**
	 * Reused builders, emptied at the start of each prepare instead of reallocated.
	 */
	private StringBuilder distanceSB = new StringBuilder();
	private StringBuilder coinsSB = new StringBuilder();

	private String meterString = " M";
	private String doubleString = "x2 = ";

	private SoundWrapper sound = new SoundWrapper();

	public Result(StuntRun game, Skin skin) {
		this.game = game;

		setFillParent(true);

		scoreBoard = new Table();
		scoreBoard.setBackground(skin.getDrawable("gameOver/scoreBoard"));
		add(scoreBoard).fill().top();
		row();
		// Empty filler that takes the spare height, leaving the board at the top.
		add(new Table()).expandY();

		// Fixed 30-unit spacer above the header.
		scoreBoard.add(new Table()).prefHeight(30);
		scoreBoard.row();

		head = game.getFontManager().getFont("resultHead")
				.createLabel(game.getLanguagesManager().getString("resultHead").toUpperCase());
		scoreBoard.add(head).prefHeight(72);
		scoreBoard.row();

		Table scoreContainer = new Table();

		distanceLabel = game.getFontManager().getFont("resultScore")
				.createLabel("1234 M");
		scoreContainer.add(distanceLabel);
		scoreContainer.row();

		Table coinsContainer = new Table();
		coinsLabel = game.getFontManager().getFont("resultScore")
				.createLabel("1111x2 = 2222");
		coinsContainer.add(coinsLabel).right().expandX().spaceRight(5);

		coinsContainer.add(new Image(skin.getDrawable("gameOver/coin")))
				.left().expandX();

		scoreContainer.add(coinsContainer);

		scoreBoard.add(scoreContainer).prefHeight(102).expandX();
		scoreBoard.row();

		scoreBoard.add(new Table()).expandY();

		validate();

		sound.setSound(game.getAssetManager().get("sounds/gameOver/resultBoard.wav",
				Sound.class));
	}

	public void prepare() {

		distanceSB.setLength(0);
		coinsSB.setLength(0);

		// Endless mode shows the lesser of the player's position, truncated to int, and the
		// level's highscore. Example: position 1530.7 and highscore 1200 give 1200 M.
		if (game.getGameState().isEndlessMode()) {
			distanceSB.append(game.getLanguagesManager().getNumberString(
					Math.min(
							(int) game.getActiveLevel().getPlayController()
									.getPlayerPosition(), game.getGameState()
									.getLevelManager()
									.getHighscore(game.getActiveLevel().getId()))));
			
		} else {
			// The same minimum, also capped by the level length. Example: length 1000, position
			// 1530, highscore 2000 give 1000 M.
			distanceSB.append(game
					.getLanguagesManager()
					.getNumberString(
							Math.min(
									game.getActiveLevel().getLevelLength(),
									Math.min(
											(int) game.getActiveLevel()
													.getPlayController()
													.getPlayerPosition(),
											game.getGameState()
													.getLevelManager()
													.getHighscore(
															game.getActiveLevel()
																	.getId())))));
		}
		
		distanceSB.append(meterString);
		distanceLabel.setText(distanceSB);

		final int coins = game.getActiveLevel().getPlayController().getCoins();
		coinsSB.append(game.getLanguagesManager().getNumberString(coins));
		// Example: 150 coins with the double machine bought reads "150x2 = 300" after number
		// formatting; without it, just the formatted 150.
		if (game.getInAppPurchaseManager().isDoubleMachineBought()) {
			coinsSB.append(doubleString);
			coinsSB.append(game.getLanguagesManager().getNumberString(coins * 2));
		}
		coinsLabel.setText(coinsSB);

		// The new text changes the label widths, so the enclosing tables are marked for a fresh
		// layout.
		distanceLabel.invalidateHierarchy();
		coinsLabel.invalidateHierarchy();

		// The board sound plays 0.8 s after prepare, as a stage action, so it depends on the stage
		// being acted.
		getStage().addAction(
				Actions.sequence(Actions.delay(0.8f), Actions.run(new Runnable() {
					@Override
					public void run() {
						game.getSoundManager().playSound(sound);
					}
				})));
	}

}
