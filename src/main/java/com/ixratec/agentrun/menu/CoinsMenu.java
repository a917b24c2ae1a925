/*
 * Builds the coin shop screen: a background, then a scroll pane listing an optional Facebook like
 * item and one CoinsItem for each in-app purchase the purchase manager knows. It also builds three
 * dialogs (like reminder, purchase failure, buy-the-game offer), which the items reach through the
 * public show and callback methods. load and unload queue and release the font and menu atlas, and
 * init must run only after the asset manager has finished loading them, because init reads the
 * atlas with get. On every update the menu polls whether the game has been bought since init and,
 * the first time it has, tells each listed item to refresh.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.InAppPurchaseManager;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.coinmenu.CoinsItem;
import com.ixratec.agentrun.menu.coinmenu.FacebookCoinsItem;
import com.ixratec.agentrun.social.FacebookService;
import com.ixratec.agentrun.util.SimpleDialog;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;
import java.util.Iterator;

public class CoinsMenu extends Menu {
	
	public static final String TAG = CoinsMenu.class.getName();
	
	private StuntRun game;
	private TextureAtlas textureAtlas;
	private Skin imagesSkin;
	/**
	 * Only created when the platform is not iOS; the Facebook like flow below relies on it.
	 */
	private FacebookCoinsItem facebookItem;
	private SimpleDialog facebookLikeDialog;
	private SimpleDialog purchaseFailedDialog;
	private SimpleDialog buyGameDialog;
	/**
	 * Keyed by the same purchase ids used in fillTable, and holds only items that were actually
	 * added, so update refreshes exactly the visible items.
	 */
	private HashMap<String,CoinsItem> shopItems = new HashMap<String, CoinsItem>();
	/**
	 * Cached purchase state, so update reacts only to the change from not bought to bought.
	 */
	private boolean gameWasBought;
	
	public CoinsMenu(StuntRun game) {
		this.game = game;
	}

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
		// Read before the items are built, so update only reacts to a purchase made after this
		// point.
		gameWasBought = game.getInAppPurchaseManager().isGameBought();
				
		setFillParent(true);
		
		Drawable shopBackground = imagesSkin.getDrawable("shop/shopBackground");
		setBackground(shopBackground);
		
		Table paneHolder = new Table();
		// The 640 preferred width fits the 600-wide items plus their 20-pixel left and right
		// padding.
		add(paneHolder).prefWidth(640).padTop(63).padBottom(10);
		
		ScrollPane scrollPane = fillTable();
		scrollPane.setFillParent(true);
		paneHolder.add(scrollPane);
			
		addFacebookLikeDialog(stage);
		addPurchaseFailedDialog(stage);
		addBuyGameDialog(stage);
	}
	
	private ScrollPane fillTable() {
		Table table = new Table();		
		ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setFillParent(true);
		// Starts the list scrolled to the top.
		scrollPane.setScrollY(0);

		// The Facebook like item is left out on iOS.
		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			facebookItem = new FacebookCoinsItem(game, imagesSkin, this);
			table.add(facebookItem).padBottom(5).padTop(5).prefWidth(600).padLeft(20).padRight(20);
			table.row();
		}
		
		// Each purchase id is looked up in a fixed order; an id for which the manager returns null
		// is skipped, so the list may hold anywhere from zero to four coin items.
		InAppPurchaseManager.InAppPurchase purchase = game.getInAppPurchaseManager().getPurchase("coindDoubler");
		if (purchase != null) {
			CoinsItem shopItem = new CoinsItem(game, purchase, imagesSkin, this);
			shopItems.put("coindDoubler", shopItem);
			table.add(shopItem).padBottom(5).padTop(5).prefWidth(600).padLeft(20).padRight(20);
			table.row();
		}
		
		purchase = game.getInAppPurchaseManager().getPurchase("smallCoinPack");
		if (purchase != null) {
			CoinsItem shopItem = new CoinsItem(game, purchase, imagesSkin, this);
			shopItems.put("smallCoinPack", shopItem);
			table.add(shopItem).padBottom(5).padTop(5).prefWidth(600).padLeft(20).padRight(20);
			table.row();
		}
		
		purchase = game.getInAppPurchaseManager().getPurchase("mediumCoinPack");
		if (purchase != null) {
			CoinsItem shopItem = new CoinsItem(game, purchase, imagesSkin, this);
			shopItems.put("mediumCoinPack", shopItem);
			table.add(shopItem).padBottom(5).padTop(5).prefWidth(600).padLeft(20).padRight(20);
			table.row();
		}
		
		purchase = game.getInAppPurchaseManager().getPurchase("bigCoinPack");
		if (purchase != null) {
			CoinsItem shopItem = new CoinsItem(game, purchase, imagesSkin, this);
			shopItems.put("bigCoinPack", shopItem);
			table.add(shopItem).padBottom(5).padTop(5).prefWidth(600).padLeft(20).padRight(20);
			table.row();
		}
		
		return scrollPane;
	}
	
	/**
	 * Opens the fan page; when the user returns, the like status is queried. A like is passed to
	 * the Facebook item; otherwise the reminder dialog is shown, and its OK button calls this
	 * method again, so the loop repeats until the user likes the page or cancels.
	 */
	public void showFanPageToLike() {
		game.getFacebookService().showFanPage(new FacebookService.BackFromFanPageCallback() {
			@Override
			public void backFromFanPage() {
				game.getFacebookService().queryLikeStatus(new FacebookService.QueryLikeStatusCallback() {
					@Override
					public void gotLikeStatus(boolean like) {
						if (like) {
							facebookItem.gotLiked();
						} else {
							facebookLikeDialog.show();
						}
					}
				});
			}
		});
	}
	
	private void addFacebookLikeDialog(Stage stage) {
		facebookLikeDialog = new SimpleDialog(game, game.getLanguagesManager().getString("facebookCoinDialogTitle").toUpperCase(), game.getLanguagesManager().getString("facebookCoinDialogMessage").toUpperCase(), new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {
				// Only button index 1 acts; setButtons below lists the OK label second.
				if (button == 1) {
					showFanPageToLike();
				}
			}
			
			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				// do nothing
			}
		}, stage, imagesSkin);
		String buttonOk = game.getLanguagesManager().getString("facebookCoinDialogOk").toUpperCase();
		String buttonCancel = game.getLanguagesManager().getString("facebookCoinDialogCancel").toUpperCase();
		facebookLikeDialog.setButtons(buttonCancel,buttonOk);
	}
	
	private void addPurchaseFailedDialog(Stage stage) {
		String title = game.getLanguagesManager().getString("purchaseFailedDialogTitle").toUpperCase();
		String message = game.getLanguagesManager().getString("purchaseFailedDialogMessage").toUpperCase();
		purchaseFailedDialog = new SimpleDialog(game, title, message, new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {
				// do nothing
			}
			
			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				// do nothing
			}
		}, stage, imagesSkin);
		String buttonOk = game.getLanguagesManager().getString("purchaseFailedDialogOk").toUpperCase();
		purchaseFailedDialog.setButtons(buttonOk);
	}
	
	@Override
	public boolean handleBackButton() {
		// The Facebook dialog is asked first, and the purchase-failed dialog is asked only if the
		// first did not consume the press; only when neither does the menu's default back handling
		// run.
		if (facebookLikeDialog.handleBackButton() || purchaseFailedDialog.handleBackButton()) {
			return true;
		}
		return super.handleBackButton();
	}
	
	public void purchaseFailed(InAppPurchaseManager.InAppPurchase purchase) {
		purchaseFailedDialog.show();
	}
	
	private void addBuyGameDialog(Stage stage) {
		String title = game.getLanguagesManager().getString("notBoughtDialogTitle");
		String message = game.getLanguagesManager().getString("getCoinsNotBoughtDialogMessage1");
		// The bonus amount is placed between the two localized halves.
		message += InAppPurchaseManager.BUY_GAME_BONUS;
		message += game.getLanguagesManager().getString("getCoinsNotBoughtDialogMessage2");
		
		buyGameDialog = new SimpleDialog(game, title.toUpperCase(), message.toUpperCase(), new SimpleDialog.SimpleDialogCallback() {
			@Override
			public void dialogButtonClicked(SimpleDialog dialog, int button) {
				// As with the like dialog, index 1 matches the second label, Buy Now, which starts
				// the game purchase.
				if (button == 1) {
					game.getInAppPurchaseManager().buyGame();
				}
			}
			
			@Override
			public void dialogCanceled(SimpleDialog dialog) {
				// do nothing
			}
		}, stage, imagesSkin);
		
		String buttonOk = game.getLanguagesManager().getString("notBoughtDialogBuyNow").toUpperCase();
		String buttonCancel = game.getLanguagesManager().getString("notBoughtDialogCancel").toUpperCase();

		buyGameDialog.setButtons(buttonCancel,buttonOk);
	}
	
	public void showBuyGameDialog() {
		buyGameDialog.show();
	}
	
	/**
	 * Polled every frame. For example, gameWasBought is false at init; when a later frame sees
	 * isGameBought return true, each item gets updateBoughtGameState once and the flag becomes
	 * true, so later frames skip the block.
	 */
	@Override
	public void update() {
		super.update();
		if (!gameWasBought) {
			if (game.getInAppPurchaseManager().isGameBought()) {
				for (Iterator<CoinsItem> shopItemIter = shopItems.values().iterator(); shopItemIter.hasNext(); ) {
					CoinsItem shopItem = shopItemIter.next();
					shopItem.updateBoughtGameState();
				}
				
				gameWasBought = game.getInAppPurchaseManager().isGameBought();
			}
		}
	}
}
