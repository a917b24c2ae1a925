/*
 * A full-screen overlay that blocks touches and shows a centred dialog offering a gadget for
 * coins, or otherwise ending the run. prepare fills the labels from a GadgetDescriptor and
 * rebuilds the text and button rows depending on whether the current coins cover the price. show
 * then slides the dialog up from below after a delay, and hide slides it back down and hides the
 * whole overlay half a second later. hasFinishedHideAnimation lets callers poll until the
 * slide-out is done. Call prepare before show, because the constructor leaves the button row
 * empty.
 */
package com.ixratec.agentrun.overlay.pickup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class PickupDialog extends Table {

	public static final String TAG = PickupDialog.class
			.getName();
	
	private final StuntRun game;
	private Skin skin;
	private Table dialogTable;
	private Label title;
	private Image icon;
	private Label text;
	private Label hint;
	private Label hintTitle;
	private Label price;
	private Label youHave;
	private Label coins;
	private TextButton abortGameBtn;
	private TextButton okBtn;
	private TextButton buyGadgetBtn;
	private Table btnTable;
	private Table textTable;
	
	private boolean hiding = false;
	
	private ChangeListener buyBtnListener = null;
	
	public PickupDialog(StuntRun game, Skin skin) {
		this.skin = skin;
		this.game = game;
		
		setFillParent(true);
		setTouchable(Touchable.enabled);
		// Returning true from touchDown marks every touch on this full-screen table as handled, so
		// touches do not reach actors below while the overlay is visible.
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
		});
		
		dialogTable = new Table();
		dialogTable.setBackground(skin.getDrawable("pickupDialog/bg"));
		// The dialog keeps a fixed preferred size of 441 by 248 and is centred in the full-screen
		// parent.
		add(dialogTable).prefWidth(441).prefHeight(248);
		
		title = game.getFontManager().getFont("pickupDialogTitle").createLabel(null);
		dialogTable.add(title).left().padLeft(15).padRight(15);
		
		dialogTable.row();
		
		Table contentTable = new Table();
		dialogTable.add(contentTable).expand().left().padLeft(15).padRight(15);
		
		dialogTable.row();
		
		icon = new Image();
		contentTable.add(icon).spaceRight(20);
		
		textTable = new Table();
		contentTable.add(textTable);
					
		text = game.getFontManager().getFont("pickupDialogText").createLabel(null);
		text.setWrap(true);
		textTable.add(text).prefWidth(296);
		
		textTable.row();	
		
		// The hint title and hint are built once here, but prepare clears textTable and re-adds
		// them only when the player cannot afford the gadget.
		hintTitle = game.getFontManager().getFont("pickupDialogYellowText").createLabel(game.getLanguagesManager().getString("pickupMissionHintTitle").toUpperCase());
		hintTitle.setWrap(true);
		textTable.add(hintTitle).prefWidth(296).spaceTop(5);
		
		textTable.row();
		
		hint = game.getFontManager().getFont("pickupDialogText").createLabel(game.getLanguagesManager().getString("pickupMissionHint").toUpperCase());
		hint.setWrap(true);
		textTable.add(hint).prefWidth(296);
		
		contentTable.row();
		
		Table priceTable = new Table();
		contentTable.add(priceTable).spaceRight(20);
		
		price = game.getFontManager().getFont("pickupDialogText").createLabel(null);
		priceTable.add(price).spaceRight(2);
		priceTable.add(new Image(skin.getDrawable("pickupDialog/coin")));
		
		Table youHaveTable = new Table();
		contentTable.add(youHaveTable).right();
		
		youHave = game.getFontManager().getFont("pickupDialogYellowText").createLabel(game.getLanguagesManager().getString("youHave").toUpperCase());
		youHaveTable.add(youHave);
		coins = game.getFontManager().getFont("pickupDialogText").createLabel(null);
		youHaveTable.add(coins).spaceRight(2);
		youHaveTable.add(new Image(skin.getDrawable("pickupDialog/coin")));
		
		// The abort and OK buttons behave the same way: each hides the dialog and ends the game.
		// They share the cancel drawables, differ only in their text, and prepare chooses which
		// one appears.
		abortGameBtn = game.getFontManager().getFont("pickupDialogBtn").createTextButton(game.getLanguagesManager().getString("pickupDialogCancel").toUpperCase(), skin.getDrawable("pickupDialog/cancel"), skin.getDrawable("pickupDialog/cancel_pressed"), null);
		abortGameBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
				PickupDialog.this.game.getActiveLevel().getPlayController().gameOver();
			}
			
		});
		
		okBtn = game.getFontManager().getFont("pickupDialogBtn").createTextButton(game.getLanguagesManager().getString("pickupDialogOk").toUpperCase(), skin.getDrawable("pickupDialog/cancel"), skin.getDrawable("pickupDialog/cancel_pressed"), null);
		okBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
				PickupDialog.this.game.getActiveLevel().getPlayController().gameOver();
			}
			
		});		
		
		// The buy button gets its listener in prepare, because the purchase needs the gadget
		// descriptor passed there.
		buyGadgetBtn = game.getFontManager().getFont("pickupDialogBtn").createTextButton(game.getLanguagesManager().getString("pickupDialogBuy").toUpperCase(), skin.getDrawable("pickupDialog/buy"), skin.getDrawable("pickupDialog/buy_pressed"), null);
		
		btnTable = new Table();
		dialogTable.add(btnTable).expandX().fillX().padLeft(15).padRight(15).padBottom(15);
		
		// The overlay stays invisible until show is called.
		setVisible(false);
	}
	
	/**
	 * The affordability test uses >=. For example, with a price of 500, 500 coins shows cancel and
	 * buy side by side, while 300 coins shows only OK plus the hint rows.
	 */
	public void prepare(final GadgetDescriptor gadgetDescriptor) {
		title.setText(gadgetDescriptor.getName().toUpperCase());
		text.setText(gadgetDescriptor.getPickupText().toUpperCase());
		icon.setDrawable(skin.getDrawable("pickupDialog/"+gadgetDescriptor.getAssetsFolder()+"icon"));
		price.setText(game.getLanguagesManager().getNumberString(gadgetDescriptor.getValue()));
		coins.setText(game.getLanguagesManager().getNumberString(game.getGameState().getCoinsManager().getCoins()));
		
		// Clearing both tables removes the rows from the previous prepare, so repeated calls do
		// not stack widgets.
		btnTable.clear();
		textTable.clear();
		
		textTable.add(text).prefWidth(296);
		
		if(game.getGameState().getCoinsManager().getCoins() >= gadgetDescriptor.getValue()) {
			btnTable.add(abortGameBtn).prefWidth(195);
			btnTable.add(buyGadgetBtn).prefWidth(195).spaceLeft(20);
		} else {
			btnTable.add(okBtn).prefWidth(181);
			
			textTable.row();
			textTable.add(hintTitle).prefWidth(296).spaceTop(5);
			textTable.row();
			textTable.add(hint).prefWidth(296);
		}
		
		// Dropping the previous listener ensures that one click buys only the gadget prepared
		// last, not every gadget prepared before.
		if(buyBtnListener != null) buyGadgetBtn.removeListener(buyBtnListener);
		
		// After the dialog is hidden, the purchase is recorded, play continues from the pickup,
		// the main menu is hidden and gesture input is registered again.
		buyBtnListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
				game.getGameState().getShopManager().buyObject(gadgetDescriptor);
				game.getActiveLevel().getPlayController().continueFromPickup();
				game.getActiveLevel().getGameScreen().getMainMenu().hide();
				game.addInputProcessor(game.getActiveLevel().getGestureProcessor());
			}			
		};
		
		buyGadgetBtn.addListener(buyBtnListener);
	}
	
	public void show() {
		setVisible(true);
		clearActions();
		// The dialog is validated and laid out before dialogTable.getY is read, so dialogTargetY
		// is its centred resting position.
		validate();
		layout();
		
		dialogTable.clearActions();
		dialogTable.setVisible(false);
		float dialogTargetY = dialogTable.getY();
		
		// The dialog first jumps below the screen at y = -height while invisible. It waits 1.5
		// seconds, becomes visible, then eases up to its resting position over 0.5 seconds.
		dialogTable.addAction(sequence( 
				delay(0),  
				moveTo(dialogTable.getX(), -getHeight()), 
				delay(1.5f),
				visible(true),
		    	moveTo(dialogTable.getX(), dialogTargetY, 0.5f, Interpolation.circleOut)
		));	
	}
	
	public void hide() {
		// The dialog eases from its current y to -height over 0.5 seconds, then turns invisible.
		// The outer table's own 0.5-second delayed hide below matches that duration.
		dialogTable.addAction(sequence( 
				delay(0), 
				moveTo(dialogTable.getX(), dialogTable.getY()), 
		    	moveTo(dialogTable.getX(), -getHeight(), 0.5f, Interpolation.circleIn),
		    	visible(false)
		));	
		
		addAction(sequence( 
				delay(0.5f),  
		    	visible(false)
		));	
		
		// hasFinishedHideAnimation reads this flag to tell a finished slide-out apart from a
		// dialog that was never hidden.
		hiding = true;
	}
	
	/**
	 * When no hide is pending, this returns true. While hiding, it returns true only once
	 * dialogTable reaches exactly -getHeight(), which the final moveTo sets, and it clears the
	 * flag at that point.
	 */
	public boolean hasFinishedHideAnimation() {
		boolean result = dialogTable.getY() == -getHeight();
		
		if(hiding) {
			if(result) {
				hiding = false;
			}
		} else {
			result = true;
		}
		
		return result;
	}
}
