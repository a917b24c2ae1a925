/*
 * Builds a full-screen modal message dialog with a title, wrapped message text and buttons, and
 * reports the pressed button's index or a cancel through SimpleDialogCallback. It is constructed
 * transparent and untouchable and gains buttons through the setButtons overloads for one, two or
 * three labels. It appears only when show adds it to the stage and fades it in over 0.25 seconds.
 * A button click or an accepted back press hides it again, and hiding keeps it attached to the
 * stage.
 */
package com.ixratec.agentrun.util;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class SimpleDialog extends Table {

	private StuntRun game;
	
	private Skin skin;
	
	private Stage stage;
	
	private Label titleLabel; 
	private Label messageLabel;
	
	private Table buttonTable;
	
	private SimpleDialogCallback callback;
	
	private boolean active = false;
	
	/**
	 * Next button index; counting continues across setButtons calls because nothing resets it.
	 */
	private int buttonIndex = 0;
	
	public SimpleDialog(StuntRun game, String title, String message, SimpleDialogCallback callback, Stage stage, Skin skin) {

		this.game = game;

		setBackground(skin.getDrawable("DialogBox/background"));
		setFillParent(true);
		
		this.callback = callback;
		this.skin = skin;
		this.stage = stage;
		
		setTouchable(Touchable.disabled);
		setColor(1.0f, 1.0f, 1.0f, 0.0f);
		
		Table content = new Table();
		
		Drawable titleBackgroundImage = skin.getDrawable("DialogBox/dialogTitle");
		Drawable messageBackgroundImage = skin.getDrawable("DialogBox/dialogTextArea");
		
		Table titleBackground = new Table();
		titleBackground.setBackground(titleBackgroundImage);
		titleLabel = game.getFontManager().getFont("dialogTitle").createLabel(title.toUpperCase());
		titleLabel.setAlignment(Align.center);
		titleBackground.add(titleLabel).expandX();
		content.add(titleBackground).expandY().center();
		content.row();
		
		Table messageBackground = new Table();
		messageBackground.setBackground(messageBackgroundImage);
		messageLabel = game.getFontManager().getFont("dialogMessage").createLabel(message.toUpperCase());
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		// The message wraps within the text-area graphic's minimum width less 50, matching the
		// 25-unit padding on each side, and keeps at least 100 units of height.
		messageBackground.add(messageLabel).prefWidth(messageBackgroundImage.getMinWidth() - 50.0f).padLeft(25.0f).padRight(25.0f).minHeight(100.0f);
		
		content.add(messageBackground);
		
		buttonTable = new Table();
		
		content.row();
		content.add(buttonTable).expandX().fillX();
		add(content);
	}
	
	public void setButtons(String text) {
		Drawable up = skin.getDrawable("DialogBox/Buttons/fullButton");
		Drawable down = skin.getDrawable("DialogBox/Buttons/fullButtonPressed");
		addButton(text, up, down);
	}
	
	/**
	 * Two buttons use the left and right graphics; on a fresh dialog, text1 reports index 0 and
	 * text2 index 1.
	 */
	public void setButtons(String text1, String text2) {

		Drawable up;
		Drawable down;
		
		up = skin.getDrawable("DialogBox/Buttons/leftButton");
		down = skin.getDrawable("DialogBox/Buttons/leftButtonPressed");
		addButton(text1, up, down);
		
		up = skin.getDrawable("DialogBox/Buttons/rightButton");
		down = skin.getDrawable("DialogBox/Buttons/rightButtonPressed");
		addButton(text2, up, down);
	}

	public void setButtons(String text1, String text2, String text3) {
		
		Drawable up;
		Drawable down;

		up = skin.getDrawable("DialogBox/Buttons/leftButton");
		down = skin.getDrawable("DialogBox/Buttons/leftButtonPressed");
		addButton(text1, up, down);
		
		up = skin.getDrawable("DialogBox/Buttons/middleButton");
		down = skin.getDrawable("DialogBox/Buttons/middleButtonPressed");
		addButton(text2, up, down);
		
		up = skin.getDrawable("DialogBox/Buttons/rightButton");
		down = skin.getDrawable("DialogBox/Buttons/rightButtonPressed");
		addButton(text3, up, down);
	}
	
	private int addButton(String title, Drawable up, Drawable down) {
		
		final int index = buttonIndex;
		
		Font font = game.getFontManager().getFont("dialogButton");
		TextButton button = font.createTextButton(title.toUpperCase(), up, down, null);
		button.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// The callback learns which button was pressed from the captured index, then the
				// dialog hides itself, so the handler need not call hide.
				callback.dialogButtonClicked(SimpleDialog.this, index);
				hide();
			}
		});
		
		buttonTable.add(button).fillX().expandX();
		
		buttonIndex++;
		
		return index;
	}
	
	public void show() {
		
		active = true;
		
		// Removing before adding makes show repeatable and puts the dialog last among the stage's
		// actors, so it is drawn on top.
		remove();
		stage.addActor(this);
		
		addAction(Actions.alpha(1.0f, 0.25f));
		
		setTouchable(Touchable.enabled);
	}
	
	public void show(Stage stage) {
		
		this.stage = stage;
		show();
	}
	
	public void hide() {
		
		active = false;
		addAction(Actions.alpha(0.0f, 0.25f));
		
		// Touch is disabled at once while the fade runs, so the fading dialog no longer swallows
		// input meant for the screen beneath.
		setTouchable(Touchable.disabled);
	}
	
	/**
	 * Hides before calling dialogCanceled, so the callback sees isActive as false; when the dialog
	 * is inactive it returns false and fires nothing.
	 */
	public boolean handleBackButton() {
		if(active) {
			hide();
			callback.dialogCanceled(this);
			return true;
		}
		return false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setCallback(SimpleDialogCallback callback) {
		this.callback = callback;
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title.toUpperCase());

	}

	public void setMessage(String message) {
		
		messageLabel.setText(message.toUpperCase());
	}
		
	public interface SimpleDialogCallback {
		public abstract void dialogButtonClicked(SimpleDialog dialog, int buttonIndex);
		
		public abstract void dialogCanceled(SimpleDialog dialog);
	}

}
