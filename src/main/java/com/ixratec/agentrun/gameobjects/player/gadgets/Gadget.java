/*
 * Holds the data of one collectable gadget: its id, texts, asset folder, the number of parts it
 * needs, and the level and position it belongs to. It is filled either from a data file section,
 * which sets those fields, or from JSON, which restores only the name and id. toJSON writes id,
 * name and a fixed "type" of "gadget", so a round trip through toJSON and fromJSON keeps just the
 * name and id.
 */
package com.ixratec.agentrun.gameobjects.player.gadgets;

import com.ixratec.agentrun.file.DataFileSection;

import org.json.JSONException;
import org.json.JSONObject;

public class Gadget {
	public static final String TAG = Gadget.class.getName();

	protected int id;
	/**
	 * Neither loader sets this; it starts at 0 and changes only through setCollectedParts.
	 */
	protected int collectedParts;
	protected int levelPosition;
	protected String name;
	protected String description;
	protected String assetsFolder;
	protected int requiredNumberOfParts;
	protected int levelId;
			
	public Gadget() {
		
	}
	
	/**
	 * Each item is looked up by name and cast, so the numeric items must hold integers and the
	 * text items strings, or the cast throws.
	 */
	public Gadget(DataFileSection data) {
		id = (int)data.GetDataItemByName("id").getData();
		name = (String)data.GetDataItemByName("name").getData();
		description = (String)data.GetDataItemByName("description").getData();
		assetsFolder = (String)data.GetDataItemByName("assetsFolder").getData();
		requiredNumberOfParts = (int)data.GetDataItemByName("requiredNumberOfParts").getData();
		levelId = (int)data.GetDataItemByName("levelId").getData();
		levelPosition = (int)data.GetDataItemByName("levelPosition").getData();
		
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAssetsFolder() {
		return assetsFolder;
	}

	public int getRequiredNumberOfParts() {
		return requiredNumberOfParts;
	}
	
	public int getCollectedParts() {
		return this.collectedParts;
	}

	public void setCollectedParts(int collectedParts) {
		this.collectedParts = collectedParts;
	}
	
	public int getLevelPosition() {
		return this.levelPosition;
	}
	
	public void setId(int id) {
		this.id =id;
		
	}

	public void setName(String name) {
		this.name = name;
		
	}

	public int getLevelId() {
		return this.levelId;
	}

	public static Gadget fromJSON(String gadgetString) throws JSONException {
		JSONObject jsonGadget = new JSONObject(gadgetString);
		Gadget gadget = new Gadget();
		gadget.setName(jsonGadget.getString("name"));
		gadget.setId(jsonGadget.getInt("id"));
		return gadget;
	}

	public JSONObject toJSON() {
		JSONObject gadget = new JSONObject();
		try {
			gadget.put("id", id);
			gadget.put("name", name);
			gadget.put("type", "gadget");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gadget;
	}

}
