package com.ixratec.agentrun.menu.shop;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import com.badlogic.gdx.utils.Array;

/**
 * Shop row for one gadget. A locked item shows only the lock frame; otherwise it shows icon,
 * description and then either the buy button or the checkmark.
 */
public class ShopItem extends Table {

	public static final String TAG = ShopItem.class.getName();
	
	public GadgetDescriptor gadget;
	/**
	 * Bought state last drawn; act compares it with the gadget every frame to find out that the
	 * item was bought.
	 */
	private boolean oldBoughtState = false;

	public Table descriptionTable;
	public Image icon;
	public Label description;
	public Label name;
	public Table hiddenDescription;
	public BuyButton buyButton;
	public Image purchasedButton;

	private StuntRun game;
	private Drawable descriptionBackground;
	
	public ShopItem(StuntRun game, GadgetDescriptor gadget, boolean locked, Skin imagesSkin, boolean boughtInitially) {

		this.game = game;
		
		this.gadget = gadget;
		
		descriptionBackground = imagesSkin.getDrawable("shop/boxBg");
		
		Font descriptionFont = game.getFontManager().getFont("gadgetDescription");
		Font nameFont = game.getFontManager().getFont("gadgetName");
		Font lockedFont = game.getFontManager().getFont("shopGadgetLocked");

		//create the icon shown by default
		String drawableName = "shop/" + gadget.getAssetsFolder() + "icon";
		Drawable iconDrawable = imagesSkin.getDrawable(drawableName);
		icon = new Image(iconDrawable);
		
		//```````````````````````````````````````````````````````````````````````````````
		//create the table for the unhidden element
		//```````````````````````````````````````````````````````````````````````````````
		descriptionTable = new Table();
		name = nameFont.createLabel(gadget.getName().toUpperCase());
		name.setAlignment(Align.left);
		descriptionTable.add(name).expandX().fillX().padLeft(10);
		
		descriptionTable.row();
		
		description = descriptionFont.createLabel(gadget.getDescription().toUpperCase());
		description.setWrap(true);
		description.setAlignment(Align.top | Align.left);
		// prefHeight 45 keeps wrapped descriptions of different lengths at the same row height.
		descriptionTable.add(description).expandX().fillX().padLeft(10).padTop(3).prefHeight(45).padBottom(0).padRight(10);
		
		//"purchased" checkmark for the unhidden state
		Drawable buyButtonPurchased = imagesSkin.getDrawable("shop/checkmark");
		purchasedButton = new Image(buyButtonPurchased);
		
		//create the buy button for the item
		buyButton = new BuyButton(game, imagesSkin);
		buyButton.setValue(gadget.getValue());
		
		//```````````````````````````````````````````````````````````````````````````````
		//create the table for the hidden element
		//```````````````````````````````````````````````````````````````````````````````
		hiddenDescription = new Table();
		Label lockedLabel = lockedFont.createLabel(game.getLanguagesManager().getString("locked").toUpperCase());
		Image lockedIcon = new Image(imagesSkin.getDrawable("shop/lockedFrameLockSymbol"));
		hiddenDescription.add(lockedLabel).padRight(5);
		hiddenDescription.add(lockedIcon);

		//now that everything is set up, we add the elements to the table
		if (locked) {
			
			//the item is locked, we use the preconstructed hidden table
			Table lockedTable = new Table();
			lockedTable.setBackground(imagesSkin.getDrawable("shop/lockedFrame"));
			lockedTable.add(hiddenDescription).expandX().fillX();
			this.add(lockedTable).expandX().fillX().padBottom(6);
		}
		else {
		
			//item is not locked, display regular elements
			
			//add the icon
			this.setBackground(this.descriptionBackground);
			this.add(icon).padBottom(6);
			
			//add the description table
			this.add(descriptionTable).expandX().fillX();
			
			if (boughtInitially) {
			
				//add the "purchased" button
				this.add(purchasedButton).padRight(30);
			}
			else {
			
				//add the buy button
				this.add(buyButton).padBottom(6);
			}
		}
		
		// Saved for every item, locked ones too, so buying a locked item also sets off the swap in
		// act.
		oldBoughtState = boughtInitially;
	}
	
	@Override
	public void act(float delta) {

		super.act(delta);
		
		// The swap happens once: gotBought sets oldBoughtState to true, so the states match from
		// then on.
		if (this.oldBoughtState != this.gadget.isBought()) {
			
			//old does not match current state, this item got revealed! (swap out buy button for purchased)
			reveal();
			this.gotBought();
		}
	}
	
	/**
	 * Expects the buy button's cell to be the last cell; removing the actor alone would leave that
	 * cell behind.
	 */
	public void gotBought() {

		this.oldBoughtState = true;
		
		this.setBackground(this.descriptionBackground);
		
		//remove the buy button
		this.removeActor(buyButton);

		//drop the buy button's cell as well
		Array<Cell> cells = this.getCells();
		// Throws if the table has no cells; it relies on the row ending with the buy button.
		cells.removeIndex(cells.size - 1);
		
		this.invalidate();
		this.invalidateHierarchy();
		
		this.add(purchasedButton).padRight(30);
		
		this.invalidate();
		this.invalidateHierarchy();
	}
	
	public void reveal() {
		
		this.setBackground(this.descriptionBackground);
		
		//clear the table completely...
		Array<Cell> cells = this.getCells();
		// The cells are cleared as well as the children, so old cells do not stay in the layout.
		cells.clear();
		this.clearChildren();
		
		this.invalidate();
		this.invalidateHierarchy();
		
		//readd everything
		this.add(icon).padBottom(6);
		this.add(descriptionTable).expandX().fillX();
		this.add(buyButton).padBottom(6);
		
		this.invalidate();
		this.invalidateHierarchy();
	}
}
