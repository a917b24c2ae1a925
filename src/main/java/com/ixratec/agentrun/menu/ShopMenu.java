/*
 * Builds the shop screen: a scrolling list with one ShopItem per gadget from the shop manager,
 * plus a not-enough-coins dialog that can lead to the coins menu. Items unlock in list order, and
 * each one is shown once the item before it is bought. Buying goes through the shop manager; on
 * success the item is marked bought and the item whose id is one higher is revealed, and on
 * failure the dialog appears. shopButtons maps gadget ids to their rows so that a click handler
 * can reach the next row.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.ixratec.agentrun.menu.shop.ShopItem;
import com.ixratec.agentrun.util.SimpleDialog;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;

public class ShopMenu extends Menu {
	
	public static final String TAG = ShopMenu.class.getName();
	private StuntRun game;
	private TextureAtlas textureAtlas;
	private SimpleDialog notEnoughCoinsDialog;
	private MenuHolder holder;
	
	private HashMap<Integer, ShopItem> shopButtons = new HashMap<Integer, ShopItem>();
	private Skin imagesSkin;
	
	public ShopMenu(StuntRun game, MenuHolder holder) {
		this.game = game;
		this.holder = holder;
	}
	
	/**
	 * Queues the font and atlas that init() needs; unload() must release the same pair.
	 */
	@Override
	public void load(StuntRun game) {
		game.getFontManager().getFont("endless").load(game);
		
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
	}
	
	@Override
	public void unload(StuntRun game) {
		game.getFontManager().getFont("endless").unload(game);
		
		game.getAssetManager().unload("menuAtlas.atlas");
	}
	
	@Override
	public void init(Stage stage) {	
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
		
		imagesSkin = new Skin();
		imagesSkin.addRegions(textureAtlas);
		
		setFillParent(true);
		Drawable shopBackground = imagesSkin.getDrawable("shop/shopBackground");
		setBackground(shopBackground);
		
		Table paneHolder = new Table();
		add(paneHolder).prefWidth(640.0f).padTop(63.0f).padBottom(10.0f);
		final ScrollPane scrollPane = fillTable();
		scrollPane.setFillParent(true);
		paneHolder.add(scrollPane);

		String title = game.getLanguagesManager().getString("notEnoughCoinsDialogTitle");
		String message = game.getLanguagesManager().getString("notEnoughCoinsDialogMessage");
		notEnoughCoinsDialog = new SimpleDialog(game, title, message, new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {
				// The buttons are set as (cancel, getMore), so index 1 is get more.
				if (button == 1) {
					holder.switchTo(CoinsMenu.class);
				}
			}
			@Override
			public void dialogCanceled(SimpleDialog dialog) {}
		}, stage, imagesSkin);
		String getMore = game.getLanguagesManager().getString("notEnoughCoinsDialogGetMore");
		String cancel = game.getLanguagesManager().getString("notEnoughCoinsDialogCancel");
		notEnoughCoinsDialog.setButtons(cancel, getMore);
	}
	
	private ScrollPane fillTable() {
		Table table = new Table();
		final ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setFillParent(true);
		scrollPane.setScrollY(0f);
		
		// Starts true so the first item is always revealed; every later item is hidden until the
		// previous one is bought, unless it was bought itself (at a pickup).
		boolean wasBought = true;
		for (final GadgetDescriptor item: game.getGameState().getShopManager().getItems()) {
			// An item is locked only when neither it nor the previous item is bought; with A
			// bought and B and C not bought, A and B are shown and C stays hidden.
			final ShopItem shopItem = new ShopItem(game, item, !wasBought && !item.isBought(), imagesSkin, item.isBought());
			
			shopButtons.put(item.getId(), shopItem);
			wasBought = item.isBought();
			
			shopItem.buyButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (game.getGameState().getShopManager().buyObject(item)) {
						// Assumes ids run consecutively in list order, because the next row is
						// looked up at id + 1; that row is revealed only if it is not already
						// bought.
						if (shopButtons.containsKey(item.getId() + 1) && !shopButtons.get(item.getId() + 1).gadget.isBought()) {
							ShopItem nextItem = shopButtons.get(item.getId() + 1);
							nextItem.reveal();
						}				
						shopItem.gotBought();
					}
					else {
						notEnoughCoinsDialog.show();
					}
				}
			});

			table.add(shopItem).padBottom(5.0f).padTop(5.0f).prefWidth(600.0f).padLeft(20f).padRight(20.0f);
			table.row();
		}
		return scrollPane;	
	}
	
	@Override
	public boolean handleBackButton() {
		// Gives the dialog the first chance to consume the press, and otherwise falls back to
		// Menu's default of not consuming it.
		return notEnoughCoinsDialog.handleBackButton() ? true : super.handleBackButton();
	}
}
