/*
 * Offers coins for liking a fan page, in a row shaped like the purchase rows: an icon, a title,
 * and a description built around the reward amount. Whether the like button or the checkmark
 * appears is decided once, from the service's fan flag. Clicking the button queries the like
 * status. If liked, gotLiked pays the reward, sets the fan flag and swaps in the checkmark;
 * otherwise the menu shows the fan page to like.
 */
package com.ixratec.agentrun.menu.coinmenu;

import com.ixratec.agentrun.CoinsManager;
import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.CoinsMenu;
import com.ixratec.agentrun.social.FacebookService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import com.badlogic.gdx.utils.Array;

public class FacebookCoinsItem extends Table {

    public static final String TAG = FacebookCoinsItem.class.getName();

    private StuntRun game;

    public Image icon;
    public Table descriptionTable;
    public Label name;
    public Label description;
    public Image purchasedButton;
    public BuyCoinsButton buyButton;

    private CoinsMenu coinsMenu;

    public FacebookCoinsItem(StuntRun game, Skin imagesSkin, CoinsMenu coinsMenu) {
        this.game = game;
        this.coinsMenu = coinsMenu;

        Drawable descriptionBackground = imagesSkin.getDrawable("shop/boxBg");
        Font descriptionFont = game.getFontManager().getFont("gadgetDescription");
        Font nameFont = game.getFontManager().getFont("gadgetName");

        setBackground(descriptionBackground);

        Drawable iconDrawable = imagesSkin.getDrawable("coinsMenu/facebook");
        icon = new Image(iconDrawable);

        descriptionTable = new Table();
        name = nameFont.createLabel(game.getLanguagesManager().getString("facebookCoinTitle").toUpperCase());
        name.setAlignment(Align.left);
        descriptionTable.add(name).expandX().fillX().padLeft(10);

        descriptionTable.row();

        // No space is added around the reward number here, so any spacing must come from the two
        // localized fragments themselves.
        description = descriptionFont.createLabel(game.getLanguagesManager().getString("facebookCoinDescription1").toUpperCase()
                + game.getFacebookService().LIKE_REWARD
                + game.getLanguagesManager().getString("facebookCoinDescription2").toUpperCase());
        description.setWrap(true);
        description.setAlignment(Align.top | Align.left);
        descriptionTable.add(description).expandX().fillX().padLeft(10).padTop(3).prefHeight(45).padBottom(0).padRight(10);

        Drawable buyButtonPurchased = imagesSkin.getDrawable("shop/checkmark");
        purchasedButton = new Image(buyButtonPurchased);
        buyButton = new BuyCoinsButton(game, imagesSkin);
        // The button's text and cost line are replaced with the localized like and free words, so
        // this row shows no price.
        buyButton.setText(game.getLanguagesManager().getString("like").toUpperCase());
        buyButton.setValue(game.getLanguagesManager().getString("free").toUpperCase());
        buyButton.addBuyButtonListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                FacebookCoinsItem.this.game.getFacebookService().queryLikeStatus(new FacebookService.QueryLikeStatusCallback() {
                    @Override
                    public void gotLikeStatus(boolean like) {
                        if (like) {
                            FacebookCoinsItem.this.gotLiked();
                        } else {
                            FacebookCoinsItem.this.coinsMenu.showFanPageToLike();
                        }
                    }
                });
            }
        });

        add(icon).padBottom(6);
        add(descriptionTable).expandX().fillX();

        if (game.getFacebookService().isFan()) {
            add(purchasedButton).padRight(30);
        } else {
            add(buyButton).padBottom(6);
        }

    }

    /**
     * Credits the reward each time it runs. The row adds its button only when the player is not
     * yet a fan, and the button is removed here after the first successful like.
     */
    public void gotLiked() {
        CoinsManager coinsManager = game.getGameState().getCoinsManager();
        coinsManager.addCoins(game.getFacebookService().LIKE_REWARD);
        game.getFacebookService().setFan(true);
        // As in the purchase rows, the button's cell is the last one and removeActor leaves it in
        // place. It is removed from the cell list so the checkmark takes the same column.
        removeActor(buyButton);
        Array<Cell> cells = getCells();
        cells.removeIndex(cells.size - 1);

        // Invalidating this table and its ancestors makes the row and the enclosing list lay out
        // again with the changed cells.
        invalidate();
        invalidateHierarchy();

        add(purchasedButton).padRight(30);

        invalidate();
        invalidateHierarchy();
    }

}
