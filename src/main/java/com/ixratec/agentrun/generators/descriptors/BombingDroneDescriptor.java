/*
 * Describes the bombing drone and owns the object pools it draws on: exploding bomb parts,
 * exploding drone parts, bombs, coins and mini explosions. The three-argument constructor builds
 * the pools, init sizes them, update advances them each frame, and reset frees them. The getters
 * hand out obtained objects, and getCoin also serves the CoinDistributor interface. postGeneration
 * stops further generation after a drone is made by setting the inherited doNotGenerate flag.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Coin;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.MiniExplosion;
import com.ixratec.agentrun.gameobjects.bombingdrone.Bomb;
import com.ixratec.agentrun.gameobjects.bombingdrone.BombingDrone;
import com.ixratec.agentrun.gameobjects.explodingParts.ExplodingPartsCollection;
import com.ixratec.agentrun.generators.SectorGenerator;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.ixratec.agentrun.util.AutomatedPool;
import com.badlogic.gdx.audio.Sound;

public class BombingDroneDescriptor extends GameObjectDescriptor implements CoinDistributor {
	
	public static final String TAG = BombingDroneDescriptor.class.getName();



	protected AutomatedPool<ExplodingPartsCollection> explodingBombParts;

	protected AutomatedPool<ExplodingPartsCollection> explodingDroneParts;
	protected AutomatedPool<Bomb> bombPool; //init size = 10
	protected AutomatedPool<Coin> coinPool; //init size = 30
	protected AutomatedPool<MiniExplosion> miniExplosionPool; //init size = 10
	

	/**
	 * Copy constructor; it creates no pools, so a copy made this way serves only as the descriptor
	 * handed to a pool, and its own pool fields stay null.
	 */
	public BombingDroneDescriptor(GameObjectDescriptor gameObjectDescriptor) {
		super(gameObjectDescriptor);
	}
	
	
	public BombingDroneDescriptor(	StuntRun game,
								Layer layer,
								String assetsFolder
							 ) {
		super(game, layer, assetsFolder);
		// Appends the drone subfolder to the folder passed in, so "level/" becomes
		// "level/bombingDrone/".
		this.assetsFolder += "bombingDrone/";
		
		
		// create the bomb-descriptor for the exploding bomb parts
		BombingDroneDescriptor bombDescriptor = new BombingDroneDescriptor(this);
		// Strings are immutable, so this reassigns only the copy's field and leaves this
		// descriptor's folder untouched.
		bombDescriptor.assetsFolder += "bomb/";
		
		// Bomb parts get the bomb copy as their descriptor, while every other pool gets this
		// descriptor.
		explodingBombParts = new AutomatedPool<ExplodingPartsCollection>(game,
												  layer,
												  ExplodingPartsCollection.class,
												  bombDescriptor
												 );
		
		explodingDroneParts = new AutomatedPool<ExplodingPartsCollection>(game,
												  layer,
												  ExplodingPartsCollection.class,
												  this
												 );
		
		bombPool = new AutomatedPool<Bomb>(game,
										   layer,
										   Bomb.class,
										   this
										  );
		
		coinPool = new AutomatedPool<Coin>(game,
				   						   layer,
				   						   Coin.class,
				   						   this
										  );
		
		miniExplosionPool = new AutomatedPool<MiniExplosion>(game,
				   											 layer,
				   											 MiniExplosion.class,
				   											 this
											 		   	   	);
	}
	
		
	public void reset(){
		// The base reset runs first, then freeAll is called on each of the five pools.
		super.reset();
		
		explodingBombParts.freeAll();
		explodingDroneParts.freeAll();
		bombPool.freeAll();
		coinPool.freeAll();
		miniExplosionPool.freeAll();
	}

	public void load(LevelLoader levelLoader) {
		// Fixed sound paths that do not depend on assetsFolder; the coin sound is queued here
		// because this descriptor also pools coins.
		levelLoader.loadAsset("sounds/bombingDrone/flying.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/hit.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/activateShield.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/deactivateShield.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/hitShield.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/explosion.wav", Sound.class);
		
		levelLoader.loadAsset("sounds/bombingDrone/dropBomb.wav", Sound.class);
		levelLoader.loadAsset("sounds/bombingDrone/bomb/explosion.wav", Sound.class);
		
		levelLoader.loadAsset("sounds/coin/collect.wav", Sound.class);		
	}
	
	
	public void init() {
		super.init();
		
		explodingBombParts.init(10);
		explodingDroneParts.init(10);;
		bombPool.init(10);
		coinPool.init(30);
		miniExplosionPool.init(10);
	}	
	
	public ExplodingPartsCollection getExplodingBombParts(){
		return explodingBombParts.obtain();
	}
	
	public ExplodingPartsCollection getExplodingDroneParts(){
		return explodingDroneParts.obtain();
	}
	
	public Bomb getBomb(){
		return bombPool.obtain();
	}
	
	public MiniExplosion getMiniExplosion(){
		return miniExplosionPool.obtain();
	}
	
	public Coin getCoin(){
		return coinPool.obtain();
	}
	
	public void update() {
		explodingBombParts.update();
		explodingDroneParts.update();
		bombPool.update();
		coinPool.update();
		miniExplosionPool.update();
	}
	
	public void postGeneration(SectorGenerator sectorGen, GameObject gameObject){
		// The base handling runs before the flag is set, so it still sees the flag's previous
		// value.
		super.postGeneration(sectorGen, gameObject);	
		this.doNotGenerate = true;
	}

	public Class<? extends GameObject> getObjectClass() {
		return BombingDrone.class;
	}
	

}
