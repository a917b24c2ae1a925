/*
 * Reads a level description file and fills a Level with its settings, layers, sectors and optional
 * machine part, and queues textures and music on the game's asset manager along the way. load
 * records the file name and target level, queues the shared atlas, then walks the first "Level"
 * section in a fixed order: level settings, top-level layers, sectors with their own layers, and
 * finally the machine part. Sector layers hand their game objects, floors, backgrounds, ceilings
 * and sector transitions to the matching Layer, and several of those Layer calls receive this
 * loader as an argument. Every name queued through loadAsset is kept in a list so that unload can
 * release them together later. A missing required key is logged as an error and loading carries on
 * with the rest of the file.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.ixratec.agentrun.file.DataItem;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LevelLoader
{
	public static final String TAG = LevelLoader.class.getName();

	protected StuntRun game;
	protected Level level;
	protected String fileName;
	protected String textureAtlasName;
	protected String musicName;
	/**
	 * Holds every asset name queued through loadAsset, in queue order. A name queued twice appears
	 * twice here and is therefore passed to unload twice.
	 */
	protected List<String> assetsToUnload = new ArrayList<String>();

	public LevelLoader(StuntRun game)
	{
		this.game = game;
	}


	/**
	 * The fileName and level fields must be set before the helper methods run, because those
	 * helpers log with fileName and write into level. AssetManager.load only queues an asset, so
	 * nothing here waits for textures or music to finish loading.
	 */
	public void load(String fileName, Level level)
	{
		this.fileName = fileName;
		this.level = level;
		
		loadAsset("sharedLvlAtlas.atlas", TextureAtlas.class);
		
		FileHandle file = Gdx.files.internal(fileName);
		// The whole file is read into memory at once and wrapped as a stream for DataFile to
		// parse.
		InputStream is = new ByteArrayInputStream(file.readBytes());
		DataFile dataFile = new DataFile(is);

		// Only the first "Level" section is used and any others are ignored. loadLayers is given
		// -1, so top-level layers only receive their speed and physical settings. Layer contents
		// are read only for sector layers, later inside loadSectors.
		if (dataFile.GetSectionsByType("Level").size() > 0)
		{
			DataFileSection levelSection = dataFile.GetSectionsByType("Level").get(0);
			loadLevelSettings(levelSection);
			loadLayers(levelSection, -1);
			loadSectors(levelSection);
			loadMachinePart(levelSection);
		}
		else
		{
			Gdx.app.error(TAG, "no Level defined in level config file: " + fileName);
		}
	}
	
	/**
	 * Passes null parameters, so AssetManager uses its default loader parameters for this asset
	 * type.
	 */
	public void loadAsset(String assetName, Class<?> assetClass)
	{
		loadAsset(assetName, assetClass, null);
	}
	
	public void loadAsset(String assetName, Class<?> assetClass, AssetLoaderParameters params)
	{
		// The name is recorded before the asset is queued, so unload also releases assets that
		// were queued but have not finished loading.
		assetsToUnload.add(assetName);
		game.getAssetManager().load(assetName, assetClass, params);
	}

	/**
	 * Clearing the list afterwards makes a second call do nothing. textureAtlasName and musicName
	 * keep their values after unload.
	 */
	public void unload()
	{
		for (int i = 0; i < assetsToUnload.size(); i++)
		{
			game.getAssetManager().unload(assetsToUnload.get(i));
		}		
		assetsToUnload.clear();
	}

	/**
	 * Each cast assumes DataFile parsed the value into the matching boxed type; for example, an
	 * "id" stored as a string would throw ClassCastException here. Keys that have an else branch
	 * are required and only log when absent. The others, from startSectorId on, are optional and
	 * leave the level's current values untouched when missing.
	 */
	private void loadLevelSettings(DataFileSection levelSection)
	{
		if (levelSection.GetDataItemByName("id") != null)
		{			
			level.setId((Integer)levelSection.GetDataItemByName("id").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no level id defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("textureAtlas") != null)
		{			
			textureAtlasName = (String)levelSection.GetDataItemByName("textureAtlas").getData();
			// The level's own atlas is queued and recorded like the shared one, and its name stays
			// available through getTextureAtlasName.
			loadAsset(textureAtlasName, TextureAtlas.class);
		}
		else
		{
			Gdx.app.error(TAG, "no textureAtlas defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("music") != null)
		{			
			musicName = (String)levelSection.GetDataItemByName("music").getData();
			loadAsset(musicName, Music.class);
		}
		else
		{
			Gdx.app.error(TAG, "no music defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("playLayerId") != null)
		{			
			level.setPlayLayerId((Integer)levelSection.GetDataItemByName("playLayerId").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no playLayerId defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("length") != null)
		{			
			level.setLevelLength((Integer)levelSection.GetDataItemByName("length").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no level length defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("keyHue") != null)
		{			
			level.setKeyHue((Float)levelSection.GetDataItemByName("keyHue").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no level keyHue defined in level config file: " + fileName);
		}

		if (levelSection.GetDataItemByName("startSectorId") != null)
		{
			level.setStartSectorId((Integer)levelSection.GetDataItemByName("startSectorId").getData());
		}

		if (levelSection.GetDataItemByName("endSectorId") != null)
		{
			level.setEndSectorId((Integer)levelSection.GetDataItemByName("endSectorId").getData());
		}
		
		if (levelSection.GetDataItemByName("parachuteStart") != null)
		{
			level.setParachuteStart((Boolean)levelSection.GetDataItemByName("parachuteStart").getData());
		}

		if (levelSection.GetDataItemByName("googleLeaderboardLevelId") != null)
		{
			level.setGoogleLeaderboardLevelId((String)levelSection.GetDataItemByName("googleLeaderboardLevelId").getData());
		}
		
		if (levelSection.GetDataItemByName("gameCenterLeaderboardLevelId") != null)
		{
			level.setGameCenterLeaderboardLevelId((String)levelSection.GetDataItemByName("gameCenterLeaderboardLevelId").getData());
		}
	}
	
	/**
	 * Only the first "Layers" child of the parent is read. The same missing-section error is
	 * logged whether the parent is the level or a sector.
	 */
	private void loadLayers(DataFileSection parentSection, int sectorId)
	{
		if (parentSection.GetSectionsByType("Layers").size() > 0)
		{
			List<DataFileSection> layersList = parentSection.GetSectionsByType("Layers").get(0).GetSectionsByType("Layer");
			for (int i = 0; i < layersList.size(); i++)
			{
				loadLayer(layersList.get(i), sectorId);
			}
		}
		else
		{
			Gdx.app.error(TAG, "no Layers defined in level config file: " + fileName);
		}
	}

	private void loadLayer(DataFileSection layerSection, int sectorId)
	{
		if (layerSection.GetDataItemByName("id") != null)
		{
			int id = (Integer)layerSection.GetDataItemByName("id").getData();
			// loadLayerSettings runs for every Layer section with this id, whether top-level or
			// inside a sector, so a later section's speed or physical value is applied on top of
			// an earlier one.
			Layer layer = level.findLayerByIdOrCreate(id);
			
			loadLayerSettings(layerSection, layer);

			// With sectorId -1 (the top-level call), any objects, floors, backgrounds, ceilings or
			// transitions in the layer section are skipped.
			if (sectorId != -1)
			{
				loadGameObjects(layerSection, layer, sectorId);
				loadFloors(layerSection, layer, sectorId);
				loadBackgrounds(layerSection, layer, sectorId);
				loadCeilings(layerSection, layer, sectorId);				
				loadSectorTransitions(layerSection, layer, sectorId);
			}
		}
		else
		{
			Gdx.app.error(TAG, "no layer id defined in level config file: " + fileName);
		}
	}

	private void loadGameObjects(DataFileSection layerSection, Layer layer, int sectorId)
	{
		if (layerSection.GetSectionsByType("GameObjects").size() > 0)
		{
			List<DataFileSection> gameObjectsList = layerSection.GetSectionsByType("GameObjects").get(0).GetSectionsByType("GameObject");
			for (int i = 0; i < gameObjectsList.size(); i++)
			{
				loadGameObject(gameObjectsList.get(i), layer, sectorId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadGameObject(DataFileSection gameObject, Layer layer, int sectorId)
	{
		if (gameObject.GetDataItemByName("descriptor") != null)
		{			
			try
			{
				// The descriptor value is a simple class name resolved inside the descriptors
				// package; for example, "Foo" becomes
				// com.ixratec.agentrun.generators.descriptors.Foo. The cast is unchecked, so a
				// found class that is not a GameObjectDescriptor does not fail at this line.
				Class<? extends GameObjectDescriptor> descriptorClass = (Class<? extends GameObjectDescriptor>) Class.forName("com.ixratec.agentrun.generators.descriptors." + (String)gameObject.GetDataItemByName("descriptor").getData());
				GameObjectDescriptor descriptor = layer.loadGameObjectDescriptor(descriptorClass, sectorId, this);
				
				// A null descriptor from the layer means none of the settings or parameters below
				// are applied for this entry.
				if (descriptor != null)
				{
					if (gameObject.GetDataItemByName("minDistance") != null)
					{			
						descriptor.setMinDistance((Integer)gameObject.GetDataItemByName("minDistance").getData());
					}
					
					if (gameObject.GetDataItemByName("maxDistance") != null)
					{			
						descriptor.setMaxDistance((Integer)gameObject.GetDataItemByName("maxDistance").getData());
					}
		
					if (gameObject.GetDataItemByName("force") != null)
					{			
						descriptor.setForceInitialValue((Boolean)gameObject.GetDataItemByName("force").getData());
					}
		
					if (gameObject.GetDataItemByName("score") != null)
					{			
						descriptor.setScoreRAW((List<Integer>)gameObject.GetDataItemByName("score").getData());
					}
					
					// Every data item in the section is copied into the parameters map under its
					// own name, including descriptor, minDistance, maxDistance, force and score.
					for (int i = 0; i < gameObject.getDataItems().size(); i++)
					{
						descriptor.getParameters().put(gameObject.getDataItems().get(i).getName(), gameObject.getDataItems().get(i).getData());
					}
				}
			}
			catch (ClassNotFoundException e)
			{
				// Only ClassNotFoundException is caught, and it is logged with the sector and
				// layer ids; any other exception from the lookup or the casts propagates out of
				// load.
				Gdx.app.error(TAG, "gameObjectDescriptor (" + (String)gameObject.GetDataItemByName("descriptor").getData() + ") not found in level config file: " + fileName + " (sectorId = " + sectorId + ", layerId = " + layer.getId() + ")");
			}
		}
	}

	private void loadFloors(DataFileSection layerSection, Layer layer, int sectorId)
	{
		if (layerSection.GetSectionsByType("Floors").size() > 0)
		{
			List<DataFileSection> floorsList = layerSection.GetSectionsByType("Floors").get(0).GetSectionsByType("Floor");
			for (int i = 0; i < floorsList.size(); i++)
			{
				loadFloor(floorsList.get(i), layer, sectorId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadFloor(DataFileSection floorSection, Layer layer, int sectorId)
	{
		// Defaults used when a key is absent: bottom, top and empty are true, the other flags are
		// false, and animationDuration is 0.
		boolean bottom = true;
		boolean top = true;
		boolean empty = true;
		boolean fallThrough = false;
		boolean startSegment = false;
		boolean endSegment = false;
		
		float animationDuration = 0;
		
		if (floorSection.GetDataItemByName("bottom") != null)
		{
			bottom = (Boolean)floorSection.GetDataItemByName("bottom").getData();
		}

		if (floorSection.GetDataItemByName("top") != null)
		{
			top = (Boolean)floorSection.GetDataItemByName("top").getData();
		}
		
		if (floorSection.GetDataItemByName("startSegment") != null)
		{
			startSegment = (Boolean)floorSection.GetDataItemByName("startSegment").getData();
		}

		if (floorSection.GetDataItemByName("endSegment") != null)
		{
			endSegment = (Boolean)floorSection.GetDataItemByName("endSegment").getData();
		}

		if (floorSection.GetDataItemByName("fallThrough") != null)
		{
			fallThrough = (Boolean)floorSection.GetDataItemByName("fallThrough").getData();
		}

		if (floorSection.GetDataItemByName("animationDuration") != null)
		{
			animationDuration = (Float)floorSection.GetDataItemByName("animationDuration").getData();
		}

		if (floorSection.GetDataItemByName("empty") != null)
		{			
			empty = (Boolean)floorSection.GetDataItemByName("empty").getData();
		}

		if (floorSection.GetDataItemByName("assetsFolders") != null)
		{
			List<String> assetsFolders = (List<String>)floorSection.GetDataItemByName("assetsFolders").getData();
			// One Layer.loadFloor call is made per folder with identical flags; for example, a
			// list of two folders yields two calls that share the same bottom, top and animation
			// settings.
			for (int i = 0; i < assetsFolders.size(); i++)
			{
				layer.loadFloor(assetsFolders.get(i), empty, bottom, top, animationDuration, fallThrough, startSegment, endSegment, sectorId);
			}
		}
		else
		{
			Gdx.app.error(TAG, "no floor assets found in level config file: " + fileName);
		}
	}
	
	private void loadBackgrounds(DataFileSection layerSection, Layer layer, int sectorId)
	{
		if (layerSection.GetSectionsByType("Backgrounds").size() > 0)
		{
			DataFileSection backgroundsSection = layerSection.GetSectionsByType("Backgrounds").get(0);

			// The forceMaxWidthBackground flag is set per sector, and only when the Backgrounds
			// section contains it.
			if (backgroundsSection.GetDataItemByName("forceMaxWidthBackground") != null)
			{
				layer.setForceMaxWidthBackground((Boolean)backgroundsSection.GetDataItemByName("forceMaxWidthBackground").getData(), sectorId);
			}

			List<DataFileSection> backgroundsList = backgroundsSection.GetSectionsByType("Background");
			for (int i = 0; i < backgroundsList.size(); i++)
			{
				loadBackground(backgroundsList.get(i), layer, sectorId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadBackground(DataFileSection background, Layer layer, int sectorId)
	{
		if (background.GetDataItemByName("assetsFolders") != null)
		{
			List<String> assetsFolders = (List<String>)background.GetDataItemByName("assetsFolders").getData();
			for (int i = 0; i < assetsFolders.size(); i++)
			{
				// The whole Background section is passed on, so the layer can read any further
				// keys from it for each folder.
				layer.loadBackground(assetsFolders.get(i), background, sectorId, this);
			}
		}
		else
		{
			Gdx.app.error(TAG, "no background assets found in level config file: " + fileName);
		}
	}
	
	private void loadCeilings(DataFileSection layerSection, Layer layer, int sectorId)
	{
		if (layerSection.GetSectionsByType("Ceilings").size() > 0)
		{
			List<DataFileSection> ceilingsList = layerSection.GetSectionsByType("Ceilings").get(0).GetSectionsByType("Ceiling");
			for (int i = 0; i < ceilingsList.size(); i++)
			{
				loadCeiling(ceilingsList.get(i), layer, sectorId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadCeiling(DataFileSection ceiling, Layer layer, int sectorId)
	{
		// With no keys present, the ceiling has no sound and an animationDuration of 0.
		boolean hasSound = false;
		float animationDuration = 0;

		if (ceiling.GetDataItemByName("hasSound") != null)
		{
			hasSound = (Boolean)ceiling.GetDataItemByName("hasSound").getData();
		}

		if (ceiling.GetDataItemByName("animationDuration") != null)
		{
			animationDuration = (Float)ceiling.GetDataItemByName("animationDuration").getData();
		}

		if (ceiling.GetDataItemByName("assetsFolders") != null)
		{
			List<String> assetsFolders = (List<String>)ceiling.GetDataItemByName("assetsFolders").getData();
			for (int i = 0; i < assetsFolders.size(); i++)
			{
				layer.loadCeiling(assetsFolders.get(i), hasSound, animationDuration, sectorId, this);
			}
		}
		else
		{
			Gdx.app.error(TAG, "no ceiling assets found in level config file: " + fileName);
		}
	}	
	
	private void loadSectorTransitions(DataFileSection layerSection, Layer layer, int sectorId)
	{
		if (layerSection.GetSectionsByType("SectorTransitions").size() > 0)
		{
			List<DataFileSection> sectorTransitionsList = layerSection.GetSectionsByType("SectorTransitions").get(0).GetSectionsByType("SectorTransition");
			for (int i = 0; i < sectorTransitionsList.size(); i++)
			{
				loadSectorTransition(sectorTransitionsList.get(i), layer, sectorId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadSectorTransition(DataFileSection sectorTransitionSection, Layer layer, int sectorId)
	{
		// fromSectorId is the only required key; without it the whole transition is skipped and an
		// error is logged. The current sectorId is passed alongside it to the layer.
		if (sectorTransitionSection.GetDataItemByName("fromSectorId") != null)
		{
			int fromSectorId = (Integer)sectorTransitionSection.GetDataItemByName("fromSectorId").getData();
			
			Class<? extends GameObjectDescriptor> topGameObjectDescriptorClass = null;
			Class<? extends GameObjectDescriptor> bottomGameObjectDescriptorClass = null;
			
			// Offsets default to 0f, while the descriptor classes and asset folders stay null when
			// their keys are absent, and those nulls are passed to the layer as they are.
			Float topGameObjectOffset = 0f;
			Float bottomGameObjectOffset = 0f;
			
			boolean centerBackground = false;
			
			String backgroundAssetsFolder = null;
			String topBackgroundAssetsFolder = null;
			String topFloorAssetsFolder = null;
			String bottomFloorAssetsFolder = null;
			String ceilingAssetsFolder = null;
			
			if (sectorTransitionSection.GetDataItemByName("topGameObjectDescriptor") != null)
			{			
				try
				{
					// A failed class lookup only logs an error; the class stays null and the
					// transition is still handed to the layer.
					topGameObjectDescriptorClass = (Class<? extends GameObjectDescriptor>) Class.forName("com.ixratec.agentrun.generators.descriptors." + (String)sectorTransitionSection.GetDataItemByName("topGameObjectDescriptor").getData());
				}
				catch (ClassNotFoundException e)
				{
					Gdx.app.error(TAG, "topGameObjectDescriptorClass not found in level config file: " + fileName);
				}				
			}
			
			if (sectorTransitionSection.GetDataItemByName("bottomGameObjectDescriptor") != null)
			{			
				try
				{
					// This lookup is handled like the top one; a failure leaves
					// bottomGameObjectDescriptorClass null and loading continues.
					bottomGameObjectDescriptorClass = (Class<? extends GameObjectDescriptor>) Class.forName("com.ixratec.agentrun.generators.descriptors." + (String)sectorTransitionSection.GetDataItemByName("bottomGameObjectDescriptor").getData());
				}
				catch (ClassNotFoundException e)
				{
					Gdx.app.error(TAG, "bottomGameObjectDescriptorClass not found in level config file: " + fileName);
				}				
			}
			
			if (sectorTransitionSection.GetDataItemByName("topGameObjectOffset") != null)
			{
				topGameObjectOffset = (Float)sectorTransitionSection.GetDataItemByName("topGameObjectOffset").getData();
			}

			if (sectorTransitionSection.GetDataItemByName("bottomGameObjectOffset") != null)
			{
				bottomGameObjectOffset = (Float)sectorTransitionSection.GetDataItemByName("bottomGameObjectOffset").getData();
			}
			
			if (sectorTransitionSection.GetDataItemByName("centerBackground") != null)
			{
				centerBackground = (Boolean)sectorTransitionSection.GetDataItemByName("centerBackground").getData();
			}
			
			if (sectorTransitionSection.GetDataItemByName("backgroundAssetsFolder") != null)
			{				
				backgroundAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("backgroundAssetsFolder").getData();
			}

			if (sectorTransitionSection.GetDataItemByName("topBackgroundAssetsFolder") != null)
			{				
				topBackgroundAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("topBackgroundAssetsFolder").getData();
			}

			if (sectorTransitionSection.GetDataItemByName("topFloorAssetsFolder") != null)
			{				
				topFloorAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("topFloorAssetsFolder").getData();
			}

			if (sectorTransitionSection.GetDataItemByName("bottomFloorAssetsFolder") != null)
			{				
				bottomFloorAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("bottomFloorAssetsFolder").getData();
			}

			if (sectorTransitionSection.GetDataItemByName("ceilingAssetsFolder") != null)
			{				
				ceilingAssetsFolder = (String)sectorTransitionSection.GetDataItemByName("ceilingAssetsFolder").getData();
			}

			// Every collected value, set or left at its default, goes to the layer in one call
			// together with this loader.
			layer.loadSectorTransition(fromSectorId, 
					topGameObjectDescriptorClass, bottomGameObjectDescriptorClass,
					topGameObjectOffset, bottomGameObjectOffset,
					backgroundAssetsFolder, topBackgroundAssetsFolder,
					topFloorAssetsFolder, bottomFloorAssetsFolder,
					ceilingAssetsFolder, sectorId, centerBackground, this);
		}
		else
		{
			Gdx.app.error(TAG, "no fromSectorId of sectorTransition defined in level config file: " + fileName);
		}
	}

	/**
	 * Absent keys leave the layer's speed and physical values unchanged; speed must already be
	 * parsed as a Vector2.
	 */
	private void loadLayerSettings(DataFileSection layerSection, Layer layer)
	{
		if (layerSection.GetDataItemByName("speed") != null)
		{			
			layer.setSpeed((Vector2)layerSection.GetDataItemByName("speed").getData());
		}

		if (layerSection.GetDataItemByName("physical") != null)
		{			
			layer.setPhysical((Boolean)layerSection.GetDataItemByName("physical").getData());
		}
	}
	
	private void loadSectors(DataFileSection levelSection)
	{
		if (levelSection.GetSectionsByType("Sectors").size() > 0)
		{
			List<DataFileSection> sectorsList = levelSection.GetSectionsByType("Sectors").get(0).GetSectionsByType("Sector");
			for (int i = 0; i < sectorsList.size(); i++)
			{
				loadSector(sectorsList.get(i));
			}
		}
	}

	private void loadSector(DataFileSection sectorSection)
	{
		if (sectorSection.GetDataItemByName("id") != null)
		{
			// The sector is created with its id and added to the level before its layers are read,
			// so loadLayers receives that id and the sector's contents go to the layers under it.
			Sector sector = new Sector(game, (Integer)sectorSection.GetDataItemByName("id").getData());
			loadSectorSettings(sectorSection, sector);			
			level.addSector(sector);

			// sector.getId() reflects the id set again in loadSectorSettings, which reads the same
			// "id" item as the constructor.
			loadLayers(sectorSection, sector.getId());			
		}
		else
		{
			Gdx.app.error(TAG, "no sector id defined in level config file: " + fileName);
		}
	}

	private void loadSectorSettings(DataFileSection sectorSection, Sector sector)
	{
		// This branch cannot be false here, because loadSector only calls this method after
		// finding the id item.
		if (sectorSection.GetDataItemByName("id") != null)
		{			
			sector.setId((Integer)sectorSection.GetDataItemByName("id").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no sector id defined in level config file: " + fileName);
		}

		if (sectorSection.GetDataItemByName("assetsFolder") != null)
		{			
			sector.setAssetsFolder((String)sectorSection.GetDataItemByName("assetsFolder").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no sector assetsFolder defined in level config file: " + fileName);
		}

		// The distance and length bounds are optional; absent keys leave the Sector's own values
		// in place.
		if (sectorSection.GetDataItemByName("minDistance") != null)
		{			
			sector.setMinDistance((Integer)sectorSection.GetDataItemByName("minDistance").getData());
		}

		if (sectorSection.GetDataItemByName("maxDistance") != null)
		{			
			sector.setMaxDistance((Integer)sectorSection.GetDataItemByName("maxDistance").getData());
		}
		
		if (sectorSection.GetDataItemByName("minLength") != null)
		{			
			sector.setMinLength((Integer)sectorSection.GetDataItemByName("minLength").getData());
		}

		if (sectorSection.GetDataItemByName("maxLength") != null)
		{			
			sector.setMaxLength((Integer)sectorSection.GetDataItemByName("maxLength").getData());
		}
		
		// The list is cast without a type check, so the parsed value must be a list of Integer for
		// later reads to work.
		if (sectorSection.GetDataItemByName("succeedingSectorIds") != null)
		{			
			sector.setSucceedingSectorIds((List<Integer>)sectorSection.GetDataItemByName("succeedingSectorIds").getData());
		}
		else
		{
			Gdx.app.error(TAG, "no succeedingSectorIds defined in level config file: " + fileName);
		}
	}

	
	/**
	 * The machine part section is looked up by name, unlike the other sections, which are looked
	 * up by type. It is loaded only when both descriptor and assetsFolder are present and
	 * non-empty; otherwise nothing is set and nothing is logged.
	 */
	private void loadMachinePart(DataFileSection section)
	{
		DataFileSection gameObjectSection = section.GetSectionByName("machinePart");
		if (gameObjectSection != null)
		{
			String machinePartClass = gameObjectSection.GetDataItemByName("descriptor") != null ? (String) gameObjectSection.GetDataItemByName("descriptor").getData() : null;
			if (machinePartClass != null && !machinePartClass.isEmpty())
			{
				String assetsFolder = gameObjectSection.GetDataItemByName("assetsFolder") != null ? (String) gameObjectSection.GetDataItemByName("assetsFolder").getData() : null;
				if (assetsFolder != null && !assetsFolder.isEmpty())
				{
					@SuppressWarnings("unchecked")
					Class<? extends GameObjectDescriptor> descriptorClass;
					try {
						descriptorClass = (Class<? extends GameObjectDescriptor>) Class.forName("com.ixratec.agentrun.generators.descriptors." + machinePartClass);
					} catch (ClassNotFoundException e) {
						// This logs under its own tag rather than TAG, and the return leaves the
						// level's machine part descriptor and folder unset.
						Gdx.app.error("Loading MachinePart", "Class "+machinePartClass+" not found");
						return;
					}
					// This runs after the level settings and all layers have been read, so the
					// play layer id and layers from the file are already applied to the level.
					GameObjectDescriptor descriptor = level.getPlayLayer().generateGameObjectDescriptor(descriptorClass, assetsFolder);
					
					// As with game objects, all items, including descriptor and assetsFolder, are
					// copied into the descriptor's parameter map by name.
					for (int i = 0; i < gameObjectSection.getDataItems().size(); i++)
					{
						descriptor.getParameters().put(gameObjectSection.getDataItems().get(i).getName(), gameObjectSection.getDataItems().get(i).getData());
					}
		
					level.setMachinePartDescriptor(descriptor);
					level.setMachinePartAssetsFolder(assetsFolder);
				}
			}
		}
	}
	
	/**
	 * Returns null until load has read a textureAtlas key.
	 */
	public String getTextureAtlasName()
	{
		return textureAtlasName;
	}
	
	/**
	 * Returns null until load has read a music key; unload does not reset it.
	 */
	public String getMusicName()
	{
		return musicName;
	}
}
