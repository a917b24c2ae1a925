/*
 * Builds the frame drawn around a menu: a back button at top left, a coins button and a headline
 * at top right, over a frame background from the menu atlas. load() queues the atlas and two
 * fonts, and init() must run only after the asset manager has finished loading them, because it
 * fetches the atlas at once. init() then adds the widgets in order as cells of this table and puts
 * the frame on the stage. Tapping the coins button opens the coins menu when in-app purchases are
 * initialised, and otherwise shows a no-connection dialog.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.util.SimpleDialog;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Frame around a menu with back button, coins button and headline.
 *
 */
public class MenuFrame extends Table {
	
	private Skin skin;
	private StuntRun game;
	private TextButton backButton;
	private MenuHolder menuHolder;
	private SimpleDialog noConnectionDialog;

	private boolean showMoney;
	
	public MenuFrame(StuntRun game, boolean showMoney, MenuHolder menuHolder) {
		this.game = game;
		this.showMoney = showMoney;
		this.menuHolder = menuHolder;
	}
	
	public void load() {
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
		game.getAssetManager().load(game.getFontManager().getFont("backButton").getFileName(), BitmapFont.class);
		game.getAssetManager().load(game.getFontManager().getFont("head").getFileName(), BitmapFont.class);
	}
	
	/**
	 * Releases the three assets that load() queued, using the same file names, so the two methods
	 * must stay in step.
	 */
	public void unload() {
		game.getAssetManager().unload("menuAtlas.atlas");
		game.getAssetManager().unload(game.getFontManager().getFont("backButton").getFileName());
		game.getAssetManager().unload(game.getFontManager().getFont("head").getFileName());
	}
	
	public void init(Stage stage, String headline) {
		skin = new Skin();
		skin.addRegions(game.getAssetManager().get("menuAtlas.atlas", TextureAtlas.class));

		setFillParent(true);
		setBackground(skin.getDrawable("frame/frame"));

		addBackButton();
		addMoneyButton();
		addHeadline(headline);
		addNoConnectionDialog();

		stage.addActor(this);
	}
	
	private void addBackButton() {
		Drawable backButtonDrawable = skin.getDrawable("frame/backbutton");
		backButton = game.getFontManager().getFont("backButton").createTextButton(game.getLanguagesManager().getString("back").toUpperCase(), backButtonDrawable, skin.getDrawable("frame/backbuttonPressed"), null);
		add(backButton).expandY().left().top().padLeft(8.0f).padTop(9.0f).maxHeight(backButtonDrawable.getMinHeight());
	}

	/**
	 * Only valid after init(), which creates backButton.
	 */
	public void setBackbuttonListener(ChangeListener listener) {
		backButton.addListener(listener);
	}

	private void addMoneyButton() {
		MoneyButton moneyButton = new MoneyButton(game, skin, menuHolder);
		// When money is hidden, the negative top padding lifts the button 150 units above its cell
		// instead of removing it from the table.
		float paddingTop = -150f;
		if (showMoney) paddingTop = 10f;
		add(moneyButton).expand().fillX().padLeft(-13f).padRight(-61f).padTop(paddingTop).top();
		moneyButton.addButtonListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getInAppPurchaseManager().isInit()) {
					menuHolder.switchTo(CoinsMenu.class);
				} else {
					noConnectionDialog.show(getStage());
				}
			}
		});
	}

	private void addHeadline(String headline) {
		Table headlineBG = new Table();
		Drawable headlineDrawable = skin.getDrawable("frame/frame_headline");
		headlineBG.setBackground(headlineDrawable);
		Label headlineLabel = game.getFontManager().getFont("head").createLabel(headline.toUpperCase());
		headlineBG.add(headlineLabel);
		add(headlineBG).expandY().maxHeight(headlineDrawable.getMinHeight()).right().top();
	}

	private void addNoConnectionDialog() {
		String title = game.getLanguagesManager().getString("noConnectionDialogTitle").toUpperCase();
		String message = game.getLanguagesManager().getString("noConnectionDialogMessage").toUpperCase();
		String okText = game.getLanguagesManager().getString("noConnectionDialogOk").toUpperCase();
		// Both callbacks do nothing, so the OK button has no effect beyond what the dialog itself
		// does.
		noConnectionDialog = new SimpleDialog(game, title, message, new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {}
			@Override
			public void dialogCanceled(SimpleDialog dialog) {}
		}, getStage(), skin);
		noConnectionDialog.setButtons(okText);
	}

	/**
	 * Passes the back press to the no-connection dialog and reports whether the dialog consumed
	 * it.
	 */
	public boolean handleBackButton() {
		return noConnectionDialog.handleBackButton();
	}
	
}
