/*
 * Builds the two-line button used by the coin shop rows. The upper text is the localized "buy"
 * word unless setText replaces it, and a cost line set through setValue sits below it. The button
 * plays the standard click sound on every change. Callers attach their own handling through
 * addBuyButtonListener, which adds to the same button after the sound listener.
 */
package com.ixratec.agentrun.menu.coinmenu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class BuyCoinsButton extends Table {

    private Label coinsLabel;
    private Label buyLabel;
    private Button button;

    public BuyCoinsButton(final StuntRun game, Skin skin) {
        final Drawable buyButtonUp = skin.getDrawable("shop/buyButton");
        final Drawable buyButtonDown = skin.getDrawable("shop/buyButtonPressed");

        Font buyFont = game.getFontManager().getFont("shopBuyButton");
        Font coinsFont = game.getFontManager().getFont("shopGadgetCost");

        button = new Button(buyButtonUp, buyButtonDown);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
            }
        });

        buyLabel = buyFont.createLabel(game.getLanguagesManager().getString("buy").toUpperCase());
        // The negative bottom and top pads pull the two rows closer together than the labels' own
        // heights would place them.
        button.add(buyLabel).left().expandX().padLeft(10).padBottom(-6).padTop(-2);

        button.row();

        Table costTable = new Table();
        // The cost label starts with no text and stays blank until setValue is called.
        coinsLabel = coinsFont.createLabel(null);
        costTable.add(coinsLabel).left().expandX();
        button.add(costTable).left().expandX().padLeft(10).padTop(-6);

        // Limits the button's cell to a height of 101 so it fits inside the item row.
        add(button).maxHeight(101);
    }

    public void setText(String text) {
        buyLabel.setText(text);
    }

    /**
     * Sets the text shown below the buy label, e.g. the price.
     * @param value
     */
    public void setValue(String value) {
        coinsLabel.setText(value);
    }

    public void addBuyButtonListener(EventListener listener) {
        button.addListener(listener);
    }

}
