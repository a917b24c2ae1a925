/*
 * Full-screen dialog for entering and redeeming a promo code. It is built transparent and
 * untouchable, and show() puts it on the stage and fades it in. OK hides the input, spins a
 * loading circle, disables both buttons and runs a PromoCodeRequest on a new thread. The request's
 * listener shows the result message and swaps the two-button row for a single full-width OK.
 * hide() fades out, then restores the input and the two-button row and clears the text, so each
 * show() starts from the same state.
 */
package com.ixratec.agentrun.menu.promocode;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class PromoCodeDialog extends Table {
	
	public static final String TAG = PromoCodeDialog.class.getName();
	
	private boolean active = false;
	
	private StuntRun game;
	private InputDialogCallback callback;
	private Skin skin;
	private Stage stage;
	
	private Label titleLabel, messageLabel;
	private TextField inputField;
	private Image loadingCircle;
	private TextButton cancelButton, okButton, fullOkButton;
	private Table buttonTable, messageTable, loadingCircleTable;
	
	@SuppressWarnings("unused")
	public PromoCodeDialog (final StuntRun game, InputDialogCallback callback, Stage stage, Skin skin) {
		this.game = game;
		setBackground(skin.getDrawable("DialogBox/background"));
		setFillParent(true);
		
		this.callback = callback;
		this.skin = skin;
		
		this.stage = stage;
		
		// The dialog stays transparent and ignores touches until show() fades it in.
		setTouchable(Touchable.disabled);
		setColor(1f, 1f, 1f, 0f);
		
		Table content = new Table();
		
		// Preparing variables
		Drawable titleBackgroundImage = skin.getDrawable("DialogBox/dialogTitle");
		Drawable messageBackgroundImage = skin.getDrawable("DialogBox/dialogTextArea");
		
		String title = game.getLanguagesManager().getString("promoTitle").toUpperCase();
		
		// Add title
		Table titleBackground = new Table();
		titleBackground.setBackground(titleBackgroundImage);
		titleLabel = game.getFontManager().getFont("dialogTitle").createLabel(title.toUpperCase());
		titleLabel.setAlignment(Align.center);
		titleBackground.add(titleLabel).expandX();
		
		content.add(titleBackground).expandY().center();
		content.row();
		
		// Add Message
		Table messageBackground = new Table();
		messageBackground.setBackground(messageBackgroundImage);
		
		// Add input field
		Drawable inputBackgroundImage = skin.getDrawable("DialogBox/inputBackground");
		Drawable inputCursorImage = skin.getDrawable("DialogBox/cursor");
		Drawable inputSelectionImage = skin.getDrawable("DialogBox/inputSelection");
		
		inputField = game.getFontManager().getFont("dialogInput").createTextField(inputCursorImage, inputSelectionImage, inputBackgroundImage);
		// With false, the field also accepts characters that the font cannot draw.
		inputField.setOnlyFontChars(false);
		// Forces typed lowercase letters to uppercase. If the field has already inserted c just
		// before the cursor, that copy is removed first, and the length check keeps charAt in
		// range. Example: with "AB" and the cursor at 2, typing 'c' gives "ABc" with the cursor at
		// 3. The 'c' is deleted, 'C' is inserted at 2 and the cursor is set to 3, giving "ABC".
		inputField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				if(Character.isLowerCase(c)){
					int cursorPos = inputField.getCursorPosition();
					
					StringBuilder text = new StringBuilder(inputField.getText());
					
					if(text.length() >= cursorPos && cursorPos > 0 && text.charAt(cursorPos-1) == c){
						text.deleteCharAt(cursorPos - 1);
						cursorPos--;
					}
					
					text.insert(cursorPos, Character.toUpperCase(c));
					textField.setText(text.toString());
					
					inputField.setCursorPosition(cursorPos + 1);
				}
			}
		});
		messageBackground.add(inputField).padLeft(18f).padRight(18f).prefWidth(300f).padBottom(10f).padTop(10f);
		
		messageTable = new Table();
		messageLabel = game.getFontManager().getFont("dialogMessage").createLabel(null);
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		messageTable.add(messageLabel).padLeft(18f).padRight(18f).prefWidth(450f).padBottom(10f).padTop(10f).fillX();
		// The message and loading overlays fill the message area on top of the input field and
		// start hidden; the three are switched only by visibility.
		messageTable.setFillParent(true);
		messageBackground.addActor(messageTable);
		messageTable.setVisible(false);
		
		loadingCircleTable = new Table();
		loadingCircle = new Image(skin.getDrawable("DialogBox/loadingCircle"));
		// Centering the origin makes the rotation spin the circle in place.
		loadingCircle.setOrigin(loadingCircle.getWidth() / 2f, loadingCircle.getHeight() / 2f);
		loadingCircleTable.add(loadingCircle).expand().center();
		loadingCircleTable.setFillParent(true);
		messageBackground.addActor(loadingCircleTable);
		loadingCircleTable.setVisible(false);
		
		content.add(messageBackground);
		
		// Add buttons
		buttonTable = new Table();
		content.row();
		content.add(buttonTable).expandX().fillX();
		
		add(content).expandY().top().padTop(10f);
		
		// Cancel button left
		Drawable up = skin.getDrawable("DialogBox/Buttons/leftButton");
		Drawable down = skin.getDrawable("DialogBox/Buttons/leftButtonPressed");
		
		Font font = game.getFontManager().getFont("dialogButton");
		String ok = game.getLanguagesManager().getString("promoOk").toUpperCase();
		String cancel = game.getLanguagesManager().getString("promoCancel").toUpperCase();
		
		cancelButton = font.createTextButton(cancel.toUpperCase(), up, down, null);
		// Cancel only hides the dialog; the callback learns of a cancel only through
		// handleBackButton.
		cancelButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
			}
		});
		buttonTable.add(cancelButton).fillX().expandX();
		
		// OK Button right
		up = skin.getDrawable("DialogBox/Buttons/rightButton");
		down = skin.getDrawable("DialogBox/Buttons/rightButtonPressed");
		
		okButton = font.createTextButton(ok.toUpperCase(), up, down, null);
		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				redeemCode();
			}
		});
		buttonTable.add(okButton).fillX().expandX();
		
		// OK Button full
		Drawable upFull = skin.getDrawable("DialogBox/Buttons/fullButton");
		Drawable downFull = skin.getDrawable("DialogBox/Buttons/fullButtonPressed");
		
		// The full-width OK is not placed in a table here; showMessage() adds it once a result
		// arrives, and pressing it only hides the dialog.
		fullOkButton = font.createTextButton(ok.toUpperCase(), upFull, downFull, null);
		fullOkButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
			}
		});
	}
	
	private void redeemCode(){
		final String code = inputField.getText().toUpperCase();
		
		inputField.setVisible(false);
		messageTable.setVisible(false);
		loadingCircleTable.setVisible(true);
		// Spins at −360 degrees per second, which is clockwise in scene2d.
		loadingCircle.addAction(Actions.forever(Actions.rotateBy(-360f, 1f)));
		
		// Both buttons ignore touches until a listener method below re-enables them, so a second
		// request cannot start while one is running.
		okButton.setTouchable(Touchable.disabled);
		cancelButton.setTouchable(Touchable.disabled);
		
		// The request runs on its own thread; each outcome (accepted, declined or failed) ends in
		// showMessage() and re-enabled buttons.
		Thread promoThread = new Thread(
				new PromoCodeRequest(code, new PromoCodeRequest.PromoCodeRequestFinishedListener() {
					@Override
					public void promoCodeIsValid(boolean accepted) {
						if(accepted){
							showMessage(game.getLanguagesManager().getString("promoAccepted").toUpperCase());
							game.getInAppPurchaseManager().gameGotBought(!game.getInAppPurchaseManager().isGameBought());
						}
						else{
							showMessage(game.getLanguagesManager().getString("promoDeclined").toUpperCase());
						}
						
						okButton.setTouchable(Touchable.enabled);
						cancelButton.setTouchable(Touchable.enabled);
					}
					
					@Override
					public void promoCodeRequestFailed() {
						showMessage(game.getLanguagesManager().getString("promoFailed").toUpperCase());
						
						okButton.setTouchable(Touchable.enabled);
						cancelButton.setTouchable(Touchable.enabled);
					}
				}));
		promoThread.start();
	}
	
	private void showMessage(String message){
		messageLabel.setText(message);
		// The button row is emptied of its cells; hide() adds new cells for the buttons again.
		cancelButton.remove();
		okButton.remove();
		buttonTable.clearChildren();
		buttonTable.add(fullOkButton).fillX().expandX();
		
		inputField.setVisible(false);
		loadingCircleTable.setVisible(false);
		messageTable.setVisible(true);
	}
	
	/** Shows the dialog on the current stage. To hide the dialog,
	 * call {@link #hide()}. */ 
	public void show () {
		active = true;
		// Removing first keeps the dialog from being added to the stage twice when it is shown
		// again; the fade-in takes 0.25 s, but touches work at once.
		remove();
		stage.addActor(this);
		addAction(Actions.alpha(1f, 0.25f));
		setTouchable(Touchable.enabled);
	}
	
	/** Shows the dialog on the given stage. */
	public void show(Stage stage){
		this.stage = stage;
		show();
	}
	
	/**
	 * The dialog becomes inactive and blocks touches at once, but its widgets are reset only after
	 * the 0.25 s fade so the change is not seen. next(false) moves focus to the next text field,
	 * or hides the onscreen keyboard if there is none, before the text is cleared.
	 */
	public void hide () {
		active = false;
		addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run () {
				fullOkButton.remove();
				buttonTable.clearChildren();
				buttonTable.add(cancelButton).fillX().expandX();
				buttonTable.add(okButton).fillX().expandX();
				
				inputField.setVisible(true);
				messageTable.setVisible(false);
				loadingCircleTable.setVisible(false);
			}
		})));
		setTouchable(Touchable.disabled);
		inputField.next(false);
		inputField.setText("");
	}
	
	/**
	 * Returns true only when an active dialog was closed, so callers can handle the back button
	 * themselves otherwise; the callback is told after hide() starts.
	 */
	public boolean handleBackButton(){
		boolean handled = false;
		if(active){
			hide();
			callback.dialogCanceled(this);
			handled = true;
		}
		
		return handled;
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setCallback(InputDialogCallback callback){
		this.callback = callback;
	}
	
	public void setTitle(String title){
		titleLabel.setText(title.toUpperCase());
	}
	
	public void setMessage(String message){
		messageLabel.setText(message.toUpperCase());
	}
	
	/**
	 * Within this class, only dialogCanceled is ever called.
	 */
	public interface InputDialogCallback{
		public void dialogButtonClicked(PromoCodeDialog sender, int button, String inputText);
		public void dialogCanceled(PromoCodeDialog sender);
	}
}
