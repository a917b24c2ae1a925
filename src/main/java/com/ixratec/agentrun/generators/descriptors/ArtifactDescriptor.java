/*
 * Describes a collectible artifact read from a data-file section. The constructor resolves the
 * object class by name and reads the id, name, description and assets folder, and callers toggle
 * the found flag afterwards. load and update do nothing, so this descriptor only carries data.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class ArtifactDescriptor extends GameObjectDescriptor{
	
	protected Class<? extends GameObject> objectClass;
	
	protected int id;
	protected String name;
	protected String description;
	protected int value;
	protected int levelId;
	protected int sectorId;
	protected float minDistance;
	protected float maxDistance;
	/**
	 * Declared here as well, so it hides the inherited field of the same name; this one is filled
	 * from the section, while super receives null.
	 */
	protected String assetsFolder;
	protected boolean isFound = false;
	
	@SuppressWarnings("unchecked")
	public ArtifactDescriptor(	StuntRun game,
								Layer layer,								
								DataFileSection section
							 ) {
		super(game, layer, null);
		String className =  (String) section.GetDataItemByName("class").getData();
		
		try {
		    // The class name from the section is prefixed with the artifacts package, and
		    // SpriteObject is used if no such class exists. The cast is unchecked, so a class that
		    // is found but is not a GameObject is not rejected here.
		    this.objectClass = (Class<? extends GameObject>) Class.forName("com.ixratec.agentrun.artifacts." + className);
		} catch (ClassNotFoundException e) {
			objectClass = SpriteObject.class;
		}
		
		// Each item's data is cast to its expected type, so an item stored with another type
		// throws ClassCastException.
		id = (Integer) section.GetDataItemByName("id").getData();
		name = (String) section.GetDataItemByName("name").getData();
		description = (String) section.GetDataItemByName("description").getData();
		assetsFolder = (String) section.GetDataItemByName("assetsFolder").getData();		
		
	}
	
	public void load(LevelLoader levelLoader) {
		
	}
	
	public void update() {
	
	}
	

	public Class<? extends GameObject> getObjectClass() {
		return objectClass;
	}
	
	public boolean isFound(){
		return this.isFound;
	}
	
	public void setFound(boolean found){
		this.isFound = found;
	}
		
	public int getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public String getDescription(){
		return description;
	}
	
	public int getLevelId(){
		return levelId;
	}
	
	public int getSectorId(){
		return sectorId;
	}
	
	public float getMinDistance(){
		return minDistance;
	}
	
	public float getMaxDistance(){
		return maxDistance;
	}
	
	public String getAssetsFolder(){
		return assetsFolder;
	}
	
	public int getValue(){
		return value;
	}


}
