/*
 * Builds a full-screen modal dialog from scene2d tables, with a title, a text input field and a
 * row of buttons, and reports the outcome through InputDialogCallback. The constructor lays out
 * the widgets but leaves the dialog transparent and untouchable. The setButtons overloads for one,
 * two or three labels append the buttons, and show attaches the dialog to the stage and fades it
 * in. A button click passes its index and the typed text to the callback and hides the dialog;
 * handleBackButton does the same through dialogCanceled while the dialog is active.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class InputDialog extends Table {

	private StuntRun game;
	
	private Skin skin;
	
	private Stage stage;
	
	private Label titleLabel; 
	private Label messageLabel;
	
	private TextField inputField;
	
	private Table buttonTable;
	
	private InputDialogCallback callback;
	
	/**
	 * True from show until hide; handleBackButton only acts while this is set.
	 */
	private boolean active = false;
	
	/**
	 * Index given to the next button; it is never reset, so a second setButtons call continues
	 * numbering after the earlier buttons.
	 */
	private int buttonIndex = 0;
	
	public InputDialog(StuntRun game, String title, String message, InputDialogCallback callback, Stage stage, Skin skin) {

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
		
		Drawable inputBackgroundImage = skin.getDrawable("DialogBox/inputBackground");
		Drawable inputCursorImage = skin.getDrawable("DialogBox/cursor");
		Drawable inputSelectionImage = skin.getDrawable("DialogBox/inputSelection");
		inputField = game.getFontManager().getFont("dialogInput").createTextField(inputCursorImage, inputSelectionImage, inputBackgroundImage);
		
		// The field gets a preferred width of 300 inside the message background, with 18 units of
		// side padding and 10 above and below.
		messageBackground.add(inputField).padLeft(18.0f).padRight(18.0f).prefWidth(300.0f).padBottom(10.0f).padTop(10.0f);
		
		content.add(messageBackground);
		
		buttonTable = new Table();
		
		content.row();
		content.add(buttonTable).expandX().fillX();

		add(content).expandY().top().padTop(10.0f);
	}
	
	public void setButtons(String text) {

		Drawable up = skin.getDrawable("DialogBox/Buttons/fullButton");
		Drawable down = skin.getDrawable("DialogBox/Buttons/fullButtonPressed");
		addButton(text, up, down);
	}
	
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

	/**
	 * Three buttons take the left, middle and right graphics and get consecutive indices in
	 * argument order, for example 0, 1 and 2 on a fresh dialog.
	 */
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
		
		// Copied into a final local so each listener reports the index its button had when it was
		// added, not the counter's later value.
		final int index = buttonIndex;
		
		Font font = game.getFontManager().getFont("dialogButton");
		TextButton button = font.createTextButton(title.toUpperCase(), up, down, null);
		button.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				// The callback runs before hide because hide empties the field, so the text passed
				// here is still what the user typed.
				callback.dialogButtonClicked(InputDialog.this, index, inputField.getText());
				hide();
			}
		});
		
		buttonTable.add(button).fillX().expandX();
		
		buttonIndex++;
		
		return index;
	}
	
	public void show() {
		
		active = true;
		
		// Detaching first means repeated show calls never add the dialog twice, and it is re-added
		// last so it is drawn above the stage's other actors.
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
		
		setTouchable(Touchable.disabled);
		
		// Hiding only fades the dialog out and leaves it on the stage; moving focus off the field
		// and clearing it means the next show starts with an empty input.
		inputField.next(false);
		inputField.setText("");
	}
	
	/**
	 * Returns true when the back press was consumed by closing an active dialog, and false so the
	 * caller can handle it otherwise.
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
	
	public void setCallback(InputDialogCallback callback) {
		this.callback = callback;
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title.toUpperCase());

	}

	public void setMessage(String message) {
		
		messageLabel.setText(message.toUpperCase());
	}
		
	public interface InputDialogCallback {
		public abstract void dialogButtonClicked(InputDialog dialog, int buttonIndex, String input);
		
		public abstract void dialogCanceled(InputDialog dialog);
	}

}
