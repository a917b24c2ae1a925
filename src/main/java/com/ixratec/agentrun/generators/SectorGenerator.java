/*
 * Drives content generation for one level sector by owning a game-object generator and a
 * background generator, plus floor and ceiling generators that exist only after
 * createFloorGenerator or createCeilingGenerator. Each lifecycle call (reset, init, update,
 * startSector, setSectorEndPosition) is passed on to those generators, skipping the optional ones
 * that are null. Transitions added by loadSectorTransition are keyed by the id of the sector that
 * came before. startSector picks the first one matching the previous generator's id, and the next
 * update applies it once before the generators update.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.level.Sector;
import com.ixratec.agentrun.level.SectorTransition;

import java.util.ArrayList;

public class SectorGenerator {
	public static final String TAG = SectorGenerator.class.getName();
	
	protected StuntRun game;
	protected Layer layer;
	
	protected GameObjectGenerator gameObjectGenerator;
	/**
	 * Stays null unless createFloorGenerator is called; every use in this class checks for null
	 * first, and the same holds for the ceiling generator below.
	 */
	protected FloorGenerator floorGenerator = null; 
	protected BackgroundGenerator backgroundGenerator;
	protected CeilingGenerator ceilingGenerator = null;
	
	private int sectorStartPosition; // The game position's the sector starts at
	private int sectorEndPosition; // The game position's the sector's content ends at 
	
	/**
	 * Remains -1 until setSectorId is called; getAssetsFolder and transition matching both go by
	 * this id.
	 */
	protected int sectorId = -1;
	
	protected ArrayList<SectorTransition> transitions = new ArrayList<SectorTransition>();
	protected SectorTransition activeTransition;
	/**
	 * Starts true so that update applies nothing before the first startSector; startSector sets it
	 * false and the next update sets it back to true.
	 */
	protected boolean transitionFinished = true;
	
	public SectorGenerator(StuntRun game, Layer layer) {
		this.game = game;
		this.layer = layer;
		
		gameObjectGenerator = new GameObjectGenerator(game, layer, this);
		backgroundGenerator = new BackgroundGenerator(game, layer, this);
	}

	/**
	 * reset the sectorsGenerators properties
	 * 
	 */
	public void reset(){
		gameObjectGenerator.reset();
		backgroundGenerator.reset();
		if(floorGenerator != null) floorGenerator.reset();
		if(ceilingGenerator != null) ceilingGenerator.reset();
		
		// Every loaded transition is reset too, so a restarted level can apply them again.
		for(int i = 0; i < transitions.size(); i++){
			transitions.get(i).reset();
		}
	}
	
	/**
	 * Creates a FloorGenerator for this sector
	 * 
	 */
	public void createFloorGenerator(){
		floorGenerator = new FloorGenerator(game, layer, this);
	}
	
	/**
	 * Creates a CeilingGenerator for this sector
	 * 
	 */
	public void createCeilingGenerator(){
		ceilingGenerator = new CeilingGenerator(game, layer, this);
	}
	
	
	public String getAssetsFolder(){
		String assetsFolder = "";
		// Looks the sector up by id through the level's generator; when no sector matches, the
		// empty string set above is returned.
		Sector sector = this.layer.getLevel().getLevelGenerator().findSectorById(sectorId);
		if(sector != null){
				assetsFolder = sector.getAssetsFolder();
		}
		return assetsFolder;
	}
	
	
	/**
	 * Counts the descriptors of the game object and background generators
	 * 
	 */
	public int countDescriptors(){
		int descriptorNum = 0;
		// Only the game-object and background generators are counted; the floor and ceiling
		// generators add nothing to the total.
		descriptorNum += gameObjectGenerator.countDescriptors();
		descriptorNum += backgroundGenerator.countDescriptors();
		
		return descriptorNum;
	}
	
	/**
	 * Only generators and transitions that exist at this moment get init, so create the optional
	 * generators and load transitions before calling it.
	 */
	public void init(){
		gameObjectGenerator.init();
		backgroundGenerator.init();
		if(floorGenerator != null)  floorGenerator.init();
		if(ceilingGenerator != null) ceilingGenerator.init();
		
		for(int i = 0; i < transitions.size(); i++){
			transitions.get(i).init();
		}
	}


	
	public void update(){
		// Applies the chosen transition to all four generators, and the optional ones may be
		// passed as null. It runs only on the first update after startSector and then marks the
		// transition finished, so later updates skip it.
		if(!transitionFinished && activeTransition != null ){
			activeTransition.update(gameObjectGenerator, floorGenerator, backgroundGenerator, ceilingGenerator);
			transitionFinished = true;
		}
				
		gameObjectGenerator.update();
		if(floorGenerator != null) floorGenerator.update();
		backgroundGenerator.update();
		if(ceilingGenerator != null) ceilingGenerator.update();
	}
	
	public GameObjectGenerator getGameObjectGenerator(){
		return gameObjectGenerator;
	}
	
	public FloorGenerator getFloorGenerator(){
		return floorGenerator;
	}
	
	public BackgroundGenerator getBackgroundGenerator(){
		return backgroundGenerator;
	}
	
	public CeilingGenerator getCeilingGenerator(){
		return ceilingGenerator;
	}
	
	public int getSectorId(){
		return sectorId;
	}
	
	public void setSectorId(int id){
		sectorId = id;
	}
	
	public void startSector(SectorGenerator lastSectorGenerator, int startPosition, int endPosition){
		
		// With no previous generator no transition is chosen, transitionFinished keeps its value,
		// and the game-object generator starts with null.
		if(lastSectorGenerator != null){
			activeTransition = findTransitionFrom(lastSectorGenerator.getSectorId());
			if(activeTransition != null ){
				if(lastSectorGenerator.getFloorGenerator() != null){
					// Asks the previous sector's floor whether startPosition - 1, the last
					// position before this sector, is a top floor; a start of 200 queries 199.
					// When there is no previous floor generator, false is passed instead.
					activeTransition.startNewSector(startPosition, lastSectorGenerator.getFloorGenerator().isTopFloor(startPosition - 1));
				} else {
					activeTransition.startNewSector(startPosition, false);
				}
				
			}
			// Set even when no transition matched; in that case activeTransition is null, so
			// update skips it.
			transitionFinished = false;
			// The new game-object generator receives the previous sector's game-object generator
			// together with the start position.
			gameObjectGenerator.startSector(lastSectorGenerator.gameObjectGenerator, startPosition);
		} else {
			gameObjectGenerator.startSector(null, startPosition);
		}
		
		backgroundGenerator.startSector(startPosition);
		if(ceilingGenerator != null) ceilingGenerator.startSector(startPosition);
		if(floorGenerator != null) floorGenerator.startSector(startPosition);
		
		sectorEndPosition = endPosition;
		sectorStartPosition = startPosition;
	}
	
	
	
	/**
	 * Loads the assets of both game-object descriptors (each may be null) before building the
	 * transition, then appends it. Several transitions may share a fromSectorId, but
	 * findTransitionFrom only ever returns the earliest one added.
	 */
	public void loadSectorTransition(int fromSectorId,
								 	 GameObjectDescriptor topGameObjectDescriptor,
								 	 GameObjectDescriptor bottomGameObjectDescriptor,
								 	 float topGameObjectOffset,
								 	 float bottomGameObjectOffset,
								 	 String backgroundAssetsFolder,
								 	 String topBackgroundAssetsFolder,
								 	 String topFloorAssetsFolder,
								 	 String bottomFloorAssetsFolder,
								 	 String ceilingAssetsFolder,
								 	 boolean centerBackground,
								 	 LevelLoader levelLoader
									){

		if(topGameObjectDescriptor != null) topGameObjectDescriptor.load(levelLoader);
		if(bottomGameObjectDescriptor != null) bottomGameObjectDescriptor.load(levelLoader);
		
		SectorTransition transition = new SectorTransition(	game,
															layer,
															this,
															fromSectorId,										   
															topGameObjectDescriptor,
															bottomGameObjectDescriptor,
															topGameObjectOffset,
															bottomGameObjectOffset,
															backgroundAssetsFolder,
															topBackgroundAssetsFolder,
															topFloorAssetsFolder,
															bottomFloorAssetsFolder,
															ceilingAssetsFolder,
															centerBackground
														  );
		transitions.add(transition);
	}
	
	
	/**
	 * Linear search in insertion order that returns the first transition whose source id matches,
	 * or null when none does.
	 */
	private SectorTransition findTransitionFrom(int fromSectorId){
		SectorTransition transition = null;
		for(int i = 0; i < transitions.size(); i++){
			transition = transitions.get(i);
			if(transition.getFromSectorId() == fromSectorId){
				return transition;
			}
		}
		return null;
	}
	


	public int getSectorEndPosition(){
		return sectorEndPosition;
	}
	
	
	public int getSectorStartPosition(){
		return sectorStartPosition;
	}
	

	/**
	 * Extends a sector that has already started: it stores the new end, then tells the floor
	 * generator (if any), the background generator and the game-object generator to extend. The
	 * ceiling generator is not told.
	 */
	public void setSectorEndPosition(int endPosition){
		sectorEndPosition = endPosition;
		if(floorGenerator != null) floorGenerator.extendSector();
		backgroundGenerator.extendSector();
		gameObjectGenerator.extendSector();
	}
	
	public boolean isForced (int startPosition){
		// Delegates to the game-object generator, which decides whether a forced game object is
		// still open at startPosition.
		return gameObjectGenerator.isForcedGameObjectOpen(startPosition);
	}
	

	
	
	
}
