/*
 * Shows one in-app purchase as a shop row: an icon, the upper-cased title and description, then a
 * checkmark if already owned or a BuyCoinsButton showing the price. Clicking the button asks the
 * purchase manager to buy the item. On success, a non-consumable swaps its button for the
 * checkmark through gotBought, while a consumable keeps its button. A failure is passed to the
 * menu. A clickable overlay stays on the row until the full game is bought, and it sends clicks to
 * the menu's buy-game dialog.
 */
package com.ixratec.agentrun.menu.coinmenu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.InAppPurchaseManager;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.CoinsMenu;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import com.badlogic.gdx.utils.Array;

public class CoinsItem extends Table {

    public static final String TAG = CoinsItem.class.getName();

    private StuntRun game;

    public InAppPurchaseManager.InAppPurchase purchase;

    public Image icon;
    public Table descriptionTable;
    public Label name;
    public Label description;
    public Image purchasedButton;
    public BuyCoinsButton buyButton;
    private Button disabledButton;

    private CoinsMenu menu;

    public CoinsItem(StuntRun game, final InAppPurchaseManager.InAppPurchase purchase, Skin imagesSkin, CoinsMenu menu) {
        this.game = game;
        this.purchase = purchase;
        this.menu = menu;

        Drawable descriptionBackground = imagesSkin.getDrawable("shop/boxBg");
        Drawable disabledDrawable = imagesSkin.getDrawable("coinsMenu/disabled");
        Font descriptionFont = game.getFontManager().getFont("gadgetDescription");
        Font nameFont = game.getFontManager().getFont("gadgetName");

        setBackground(descriptionBackground);

        // The purchase manager maps the purchase id to the name of a skin drawable.
        String drawableName = game.getInAppPurchaseManager().getIcon(purchase.id);
        Drawable iconDrawable = imagesSkin.getDrawable(drawableName);
        icon = new Image(iconDrawable);

        descriptionTable = new Table();
        name = nameFont.createLabel(purchase.title.toUpperCase());
        name.setAlignment(Align.left);
        descriptionTable.add(name).expandX().fillX().padLeft(10);

        descriptionTable.row();

        description = descriptionFont.createLabel(purchase.description.toUpperCase());
        description.setWrap(true);
        description.setAlignment(Align.top | Align.left);
        descriptionTable.add(description).expandX().fillX().padLeft(10).padTop(3).prefHeight(45).padBottom(0).padRight(10);

        Drawable buyButtonPurchased = imagesSkin.getDrawable("shop/checkmark");
        purchasedButton = new Image(buyButtonPurchased);
        buyButton = new BuyCoinsButton(game, imagesSkin);
        buyButton.setValue(purchase.price);
        buyButton.addBuyButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CoinsItem.this.game.getInAppPurchaseManager().buy(purchase.id, new InAppPurchaseManager.PurchaseListener() {
                    @Override
                    public void purchaseSuccessful(InAppPurchaseManager.InAppPurchase purchase) {
                        // The callback's purchase parameter shadows the constructor's, so the
                        // consumable flag is read from the purchase the manager reports.
                        if (!purchase.consumable) {
                            CoinsItem.this.gotBought();
                        }
                    }
                    @Override
                    public void purchaseFailed(InAppPurchaseManager.InAppPurchase purchase) {
                        CoinsItem.this.menu.purchaseFailed(purchase);
                    }
                });
            }
        });

        add(icon).padBottom(6);
        add(descriptionTable).expandX().fillX();

        if (purchase.purchased) {
            add(purchasedButton).padRight(30);
        } else {
            add(buyButton).padBottom(6);
        }

        // The overlay is added with addActor rather than add, so it gets no cell and sits outside
        // the table layout at the row's origin. Being the last child added, it is drawn over the
        // others and receives clicks first.
        disabledButton = new Button(disabledDrawable);
        disabledButton.setWidth(600);
        addActor(disabledButton);
        disabledButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                CoinsItem.this.menu.showBuyGameDialog();
            }
        });

        // Hides the overlay at once when the game was already bought before this row was built.
        updateBoughtGameState();
    }

    /**
     * Relies on the buy button's cell being the last one: the icon and description cells come
     * first, and the overlay has no cell. removeActor leaves the emptied cell in place, so that
     * cell is dropped too, and the checkmark takes the third column instead of a fourth.
     */
    public void gotBought() {
        removeActor(buyButton);
        Array<Cell> cells = getCells();
        cells.removeIndex(cells.size - 1);

        invalidate();
        invalidateHierarchy();

        add(purchasedButton).padRight(30);

        invalidate();
        invalidateHierarchy();
    }

    /**
     * Only hides the overlay; nothing here shows it again.
     */
    public void updateBoughtGameState() {
        if (game.getInAppPurchaseManager().isGameBought()) {
            disabledButton.setVisible(false);
        }
    }
}
