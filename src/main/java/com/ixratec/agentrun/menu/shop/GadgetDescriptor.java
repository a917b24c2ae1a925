/*
 * Holds one shop gadget's settings read from a data file section, with its texts already
 * translated. It also carries a bought flag that starts false and changes only through setBought.
 */
package com.ixratec.agentrun.menu.shop;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;

/**
 * A gadget of the shop, read from an Item section of shop.conf. Name, description and pickup text
 * are language keys there; ordered by id.
 */
public class GadgetDescriptor implements Comparable<GadgetDescriptor> {

	private int id;
	private int value;
	private String name;
	private String description;
	private String pickupText;
	private String assetsFolder;
	private boolean bought = false;

	public GadgetDescriptor(DataFileSection section, StuntRun game) {
		// The casts need id and value to hold Integer data and the other items to hold String
		// data.
		id = (Integer) section.GetDataItemByName("id").getData();
		value = (Integer) section.GetDataItemByName("value").getData();
		// name, description and pickupText keep the languages manager's translated text, not the
		// keys; assetsFolder is kept as read.
		name = game.getLanguagesManager().getString((String) section.GetDataItemByName("name").getData());
		description = game.getLanguagesManager().getString((String) section.GetDataItemByName("description").getData());
		pickupText = game.getLanguagesManager().getString((String) section.GetDataItemByName("pickupText").getData());
		assetsFolder = (String) section.GetDataItemByName("assetsFolder").getData();
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPickupText() {
		return pickupText;
	}

	public String getAssetsFolder() {
		return assetsFolder;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	@Override
	public int compareTo(GadgetDescriptor other) {
		// Orders by id, ascending: ids 2 and 5 give -3, so 2 sorts first.
		return id - other.id;
	}
}
