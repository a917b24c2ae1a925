/*
 * Builds the scrolling floor of a level out of pooled Floor pieces, on a bottom track and an
 * optional upper track. loadFloor files one pool per asset folder into categories (empty, regular,
 * start, end, deadly, each split into top and bottom), and init then maps every width budget from
 * minUnit to maxUnit to the pools whose piece fits it. Other code records upper-floor and deadly
 * spans with startTopFloor and startDeadlyFloor. Each update then lays pieces until both tracks
 * pass the camera x plus half the viewport width, fitting them around those spans, around objects
 * that need an empty background, and around the sector end. All loadFloor calls must come before
 * init, and init before the first update.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Floor;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.generators.descriptors.FloorDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.AutomatedPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FloorGenerator {
	
	public static final String TAG=FloorGenerator.class.getName();

	
	/**
	 * Look-back distance for isSafeZone: a position counts as safe when an upper span ended at
	 * most this many units before it.
	 */
	public static final float DOWNSTAIRSZONE=16f;
	
	/**
	 * Capacity of the ring buffer of upper spans; once it is full, startTopFloor overwrites the
	 * oldest slot and the lookup methods forget that span.
	 */
	private static final int MAX_UPPER_FLOORS=5;
	
	/**
	 * Capacity of the deadly-span ring buffer, overwritten oldest-first in the same way.
	 */
	private static final int MAX_DEADLY_FLOORS=10;

	/**
	 * One pool per loaded asset folder; a pool's position in its list is the index stored in the
	 * matching width index map, and pools added after init appear in no map, so they are never
	 * chosen.
	 */
	protected List<AutomatedPool<Floor>> emptyTopFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> emptyBottomFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> topFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> bottomFloorPool=new ArrayList<AutomatedPool<Floor>>();
	
	protected List<AutomatedPool<Floor>> startTopFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> startBottomFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> endTopFloorPool=new ArrayList<AutomatedPool<Floor>>();
	protected List<AutomatedPool<Floor>> endBottomFloorPool=new ArrayList<AutomatedPool<Floor>>();

	protected List<AutomatedPool<Floor>> deadlyFloorPool=new ArrayList<AutomatedPool<Floor>>();
			
	/**
	 * Maps each width budget from minUnit to maxUnit to indices into the matching pool list;
	 * filled by initWidthIndexMap.
	 */
	protected HashMap<Integer,List<Integer>> widthIndexMapForEmptyBottomFloorPool=new HashMap<Integer,List<Integer>>();
	protected HashMap<Integer,List<Integer>> widthIndexMapForEmptyTopFloorPool=new HashMap<Integer,List<Integer>>();
	protected HashMap<Integer,List<Integer>> widthIndexMapForBottomFloorPool=new HashMap<Integer,List<Integer>>();
	protected HashMap<Integer,List<Integer>> widthIndexMapForTopFloorPool=new HashMap<Integer,List<Integer>>();	

	protected HashMap<Integer,List<Integer>> widthIndexMapForStartBottomFloorPool=new HashMap<Integer,List<Integer>>();
	protected HashMap<Integer,List<Integer>> widthIndexMapForStartTopFloorPool=new HashMap<Integer,List<Integer>>();

	protected HashMap<Integer,List<Integer>> widthIndexMapForEndBottomFloorPool=new HashMap<Integer,List<Integer>>();
	protected HashMap<Integer,List<Integer>> widthIndexMapForEndTopFloorPool=new HashMap<Integer,List<Integer>>();
	
	protected HashMap<Integer,List<Integer>> widthIndexMapForDeadlyFloorPool=new HashMap<Integer,List<Integer>>();
	
	/**
	 * Ring buffer of upper spans, start inclusive and end exclusive as isTopFloor reads them;
	 * upperFloorCount is the number of filled slots and currentUpperFloorIndex the slot written
	 * last, or -1 when none.
	 */
	protected float[] upperStartPositions=new float[MAX_UPPER_FLOORS];
	protected float[] upperEndPositions=new float[MAX_UPPER_FLOORS];
	protected int upperFloorCount=0;
	protected int currentUpperFloorIndex=-1;
	
	/**
	 * Ring buffer of deadly spans in the same layout, with the object that caused each span kept
	 * in the same slot.
	 */
	protected float[] deadlyFloorStartPositions=new float[MAX_DEADLY_FLOORS];
	protected float[] deadlyFloorEndPositions=new float[MAX_DEADLY_FLOORS];
	protected GameObject[] deadlyFloorReason=new GameObject[MAX_DEADLY_FLOORS];

	protected int deadlyFloorCount=0;
	protected int currentDeadlyFloorIndex=-1;

	
	protected SectorGenerator sectorGenerator;
	
	/**
	 * Next whole-unit x where a piece goes on each track; a top value of -1 means the upper track
	 * is inactive and is skipped.
	 */
	protected int nextTopPosition=-13;
	protected int nextBottomPosition=-13;
	
	/**
	 * Range of width budgets; the index maps have a key for each step from minUnit to maxUnit, so
	 * the placing method clamps every budget into it.
	 */
	protected int minUnit=1;
	protected int maxUnit=16;	
	
	/**
	 * Set when a track places a piece ending exactly on the sector end; that track then stops
	 * until startSector or extendSector clears the flag.
	 */
	protected boolean topSectorEndReached=false;
	protected boolean bottomSectorEndReached=false;
	
	protected StuntRun game;
	protected Layer layer;
	public FloorGenerator(StuntRun game,Layer layer,SectorGenerator sectorGenerator){
		this.game=game;
		this.layer=layer;
		this.sectorGenerator=sectorGenerator;
	}
	
	/**
	 * Returns to the starting state for a new run: empties both span buffers, puts both tracks
	 * back at -13 and frees every piece in every pool. The width index maps are kept, since the
	 * pools stay registered.
	 */
	public void reset(){
		upperFloorCount=0;
		currentUpperFloorIndex=-1;
		nextTopPosition=-13;
		nextBottomPosition=-13;
		topSectorEndReached=false;
		bottomSectorEndReached=false;
		deadlyFloorCount=0;
		currentDeadlyFloorIndex=-1;

		for(int i=0;i<emptyTopFloorPool.size();i++){
			emptyTopFloorPool.get(i).freeAll();
		}
		for(int i=0;i<emptyBottomFloorPool.size();i++){
			emptyBottomFloorPool.get(i).freeAll();
		}
		for(int i=0;i<topFloorPool.size();i++){
			topFloorPool.get(i).freeAll();
		}
		for(int i=0;i<bottomFloorPool.size();i++){
			bottomFloorPool.get(i).freeAll();

		}
		for(int i=0;i<startTopFloorPool.size();i++){
			startTopFloorPool.get(i).freeAll();
		}
		for(int i=0;i<startBottomFloorPool.size();i++){
			startBottomFloorPool.get(i).freeAll();

		}
		for(int i=0;i<endTopFloorPool.size();i++){
			endTopFloorPool.get(i).freeAll();
		}
		for(int i=0;i<endBottomFloorPool.size();i++){
			endBottomFloorPool.get(i).freeAll();
		}
		for(int i=0;i<deadlyFloorPool.size();i++){
			deadlyFloorPool.get(i).freeAll();
		}
		
	}
	
	
	/**
	 * Initialises every pool with 30, then builds each width index map. generateFloor calls size()
	 * on entries that exist only after this runs.
	 */
	public void init(){
		
		for(int i=0;i<emptyBottomFloorPool.size();i++){
			emptyBottomFloorPool.get(i).init(30);
		}

		for(int i=0;i<emptyTopFloorPool.size();i++){
			emptyTopFloorPool.get(i).init(30);
		}

		
		for(int i=0;i<topFloorPool.size();i++){
			topFloorPool.get(i).init(30);
		}

		for(int i=0;i<bottomFloorPool.size();i++){
			bottomFloorPool.get(i).init(30);
		}

		for(int i=0;i<startBottomFloorPool.size();i++){
			startBottomFloorPool.get(i).init(30);
		}

		for(int i=0;i<startTopFloorPool.size();i++){
			startTopFloorPool.get(i).init(30);
		}

		for(int i=0;i<endBottomFloorPool.size();i++){
			endBottomFloorPool.get(i).init(30);
		}

		for(int i=0;i<endTopFloorPool.size();i++){
			endTopFloorPool.get(i).init(30);
		}
	
		for(int i=0;i<deadlyFloorPool.size();i++){
			deadlyFloorPool.get(i).init(30);
		}


		
		initWidthIndexMap(emptyBottomFloorPool,widthIndexMapForEmptyBottomFloorPool);
		initWidthIndexMap(emptyTopFloorPool,widthIndexMapForEmptyTopFloorPool);
		initWidthIndexMap(bottomFloorPool,widthIndexMapForBottomFloorPool);
		initWidthIndexMap(topFloorPool,widthIndexMapForTopFloorPool);

		initWidthIndexMap(startBottomFloorPool,widthIndexMapForStartBottomFloorPool);
		initWidthIndexMap(startTopFloorPool,widthIndexMapForStartTopFloorPool);

		initWidthIndexMap(endBottomFloorPool,widthIndexMapForEndBottomFloorPool);
		initWidthIndexMap(endTopFloorPool,widthIndexMapForEndTopFloorPool);
		
		initWidthIndexMap(deadlyFloorPool,widthIndexMapForDeadlyFloorPool);

	}
	
	/**
	 * For each width budget w, lists the pools whose piece is at most w wide; a piece of width
	 * minUnit or less is listed only under w equal to minUnit, so it is not picked while a wider
	 * piece fits. Pools of widths 1 and 4 give w=1 to [0], w=4 through 16 to [1], and nothing at
	 * first for w=2 and 3.
	 */
	private void initWidthIndexMap(List<AutomatedPool<Floor>> pools,HashMap<Integer,List<Integer>> widthIndexMap){
		for(int width=minUnit;width<=maxUnit;width+=minUnit){
			List<Integer> indexList=new ArrayList<Integer>();
			widthIndexMap.put(width,indexList);
			for(int j=0;j<pools.size();j++){
				// A piece is obtained only to read its width, then freed and the pool updated
				// straight away.
				Floor floor=pools.get(j).obtain();
				float floorWidth=floor.getWidth();
				if(floorWidth<=width){
					if(floorWidth>minUnit||(minUnit==width))
					indexList.add(j);		
				}
				floor.free();
				pools.get(j).update();
			}

		}
		// Budgets that no piece fits borrow the minUnit list, so in the example w=2 and 3 get [0]
		// and the track can advance with small pieces instead of stepping over units with none.
		List minUnitIndexList=widthIndexMap.get(minUnit);
		for(int width=minUnit+1;width<=maxUnit;width+=minUnit){
			List indexList=widthIndexMap.get(width);
			if(indexList.isEmpty()){
				for(int i=0;i<minUnitIndexList.size();i++){
					indexList.add(minUnitIndexList.get(i));
				}
			}
		}
	}
	
	
	/**
	 * Creates one pool for the folder under the sector generator's assets folder and files it into
	 * every category its flags match. Deadly pools go only to deadlyFloorPool; otherwise start and
	 * end flags override empty, and a pool flagged both top and bottom is filed for both tracks. A
	 * non-deadly pool with neither top nor bottom set is filed nowhere.
	 */
	public void loadFloor(String assetsFolder,boolean empty,boolean bottom,boolean top,float animationDuration,boolean deadly,boolean startSegment,boolean endSegment){
		FloorDescriptor floorDescriptor=new FloorDescriptor(game,layer,sectorGenerator.getAssetsFolder()+assetsFolder+"/");
		floorDescriptor.setAnimationDuration(animationDuration);
		floorDescriptor.setDeadly(deadly);
		floorDescriptor.setStartSegment(startSegment);
		floorDescriptor.setEndSegment(endSegment);
		
		AutomatedPool<Floor> floorPool=new AutomatedPool<Floor>(game,layer,Floor.class,floorDescriptor);
		if(deadly){
			deadlyFloorPool.add(floorPool);
		}else{

			if(empty&&top&&!startSegment&&!endSegment){
				emptyTopFloorPool.add(floorPool);
			}
			
			if(empty&&bottom&&!startSegment&&!endSegment){
				emptyBottomFloorPool.add(floorPool);
			}
			
			if(!empty&&top&&!startSegment&&!endSegment){
				topFloorPool.add(floorPool);
			}
			
			if(!empty&&bottom&&!startSegment&&!endSegment){
				bottomFloorPool.add(floorPool);
			}	

			if(startSegment&&top){
				startTopFloorPool.add(floorPool);
			}
			
			if(startSegment&&bottom){
				startBottomFloorPool.add(floorPool);
			}

			if(endSegment&&top){
				endTopFloorPool.add(floorPool);
			}
			
			if(endSegment&&bottom){
				endBottomFloorPool.add(floorPool);
			}	
		}
	}
	
	/**
	 * Records an upper span from x of the given length, clipped to the sector end. If the latest
	 * span reaches x it is extended instead: with sector end 200 and a last span of 100 to 140,
	 * x=130 and length 30 make it 100 to 160, while x=150 opens a new slot. Only the latest span
	 * is checked for merging.
	 */
	public void startTopFloor(float x,float length){
		float min=Math.min(length, (sectorGenerator.getSectorEndPosition()-x));
		if(upperFloorCount>0&&upperEndPositions[currentUpperFloorIndex]>=x){
			upperEndPositions[currentUpperFloorIndex]=Math.min(sectorGenerator.getSectorEndPosition(),Math.max(x+min, upperEndPositions[currentUpperFloorIndex]));
		}else{
			currentUpperFloorIndex++;
			if(currentUpperFloorIndex>=MAX_UPPER_FLOORS){
				currentUpperFloorIndex=0;			
			}
			upperFloorCount++;
			upperFloorCount=Math.min(upperFloorCount, MAX_UPPER_FLOORS);

			upperStartPositions[currentUpperFloorIndex]=x;
			upperEndPositions[currentUpperFloorIndex]=Math.min(sectorGenerator.getSectorEndPosition(),x+min);			
		}		
	}
	
	/**
	 * Updates every pool, then lays whatever pieces keep both tracks ahead of the view.
	 */
	public void update(){

		for(int i=0;i<emptyBottomFloorPool.size();i++){
			emptyBottomFloorPool.get(i).update();
		}

		for(int i=0;i<emptyTopFloorPool.size();i++){
			emptyTopFloorPool.get(i).update();
		}

		for(int i=0;i<bottomFloorPool.size();i++){
			bottomFloorPool.get(i).update();
		}
		for(int i=0;i<topFloorPool.size();i++){
			topFloorPool.get(i).update();
		}
		
		for(int i=0;i<startBottomFloorPool.size();i++){
			startBottomFloorPool.get(i).update();
		}
		for(int i=0;i<startTopFloorPool.size();i++){
			startTopFloorPool.get(i).update();
		}
		
		for(int i=0;i<endBottomFloorPool.size();i++){
			endBottomFloorPool.get(i).update();
		}
		for(int i=0;i<endTopFloorPool.size();i++){
			endTopFloorPool.get(i).update();
		}
		for(int i=0;i<deadlyFloorPool.size();i++){
			deadlyFloorPool.get(i).update();
		}
				
		generateFloor();			

	}	

	/**
	 * Each pass works out a width budget and an empty-or-not choice for each track, places a run
	 * on the bottom track, then one on the upper track if that track stands inside an upper span.
	 * The loop repeats while either active track is left of the view edge and short of its sector
	 * end, which happens when a run stopped on its budget.
	 */
	private void generateFloor(){
			while((nextBottomPosition<layer.getCameraPosition().x+game.getCamera().viewportWidth/2f&&!bottomSectorEndReached)||
					(nextTopPosition<layer.getCameraPosition().x+game.getCamera().viewportWidth/2f&&nextTopPosition!=-1&&
						!topSectorEndReached)){
				// Float.MAX_VALUE means no limit yet; the later int casts turn it into
				// Integer.MAX_VALUE, which the placing method clamps to maxUnit.
				float maxTopWidth=Float.MAX_VALUE;
				float maxBottomWidth=Float.MAX_VALUE;
				boolean emptyTopRequired=false;
				boolean emptyBottomRequired=false;
				List<GameObject> gameObjects=layer.getGameObjects();
				//check if any game object requires an empty spot
				for(int i=0;i<gameObjects.size();i++){
					GameObject gameObject=gameObjects.get(i);
					if(gameObject.isEmptyBackgroundRequired()){
						float x1=gameObject.getPosition().x;
						float x2=gameObject.getPosition().x+gameObject.getWidth();
						if(gameObject.isUpperFloor()){
							// With the upper track inactive, the check is made from the bottom
							// position, where the upper track would start.
							float posToCheck=nextTopPosition;
							if(nextTopPosition==-1){
								posToCheck=nextBottomPosition;
							}

							// An object starting less than minUnit ahead, or already covering the
							// position, needs an empty run reaching its far edge: at position 40
							// an object from 38 to 42.5 gives ceil(2.5)=3. An object further ahead
							// only cuts the budget to the gap before it, so a regular piece stops
							// short of it.
							if((x1-posToCheck<minUnit&&x1>=posToCheck)||(posToCheck>x1&&posToCheck<x2)){
								emptyTopRequired=true;
								maxTopWidth=(float)Math.ceil(x2-posToCheck);
							}else if(posToCheck<=x1){
								maxTopWidth=Math.min(maxTopWidth,x1-posToCheck);
							}						
						}else{

							if((x1-nextBottomPosition<minUnit&&x1>=nextBottomPosition)||(nextBottomPosition>x1&&nextBottomPosition<x2)){
								emptyBottomRequired=true;
								maxBottomWidth=(float)Math.ceil(x2-nextBottomPosition);
							}else if(nextBottomPosition<=x1){
								maxBottomWidth=Math.min(maxBottomWidth, x1-nextBottomPosition);
														
							}							
						}
					}
				}				

				// Deadly is judged only at the bottom position; the upper track is never given
				// deadly pieces.
				boolean deadly=isDeadlyFloor(nextBottomPosition);
				
				// Both budgets stop at the sector end and never go below zero; a zero budget makes
				// the placing method return without moving its track.
				maxTopWidth=Math.max(0,Math.min(maxTopWidth, sectorGenerator.getSectorEndPosition()-nextTopPosition));
				maxBottomWidth=Math.max(0,Math.min(maxBottomWidth, sectorGenerator.getSectorEndPosition()-nextBottomPosition));
				
				
				// A bottom run stays on one side of a deadly boundary: inside a span it ends at
				// the span's end, outside one it ends at the next span's start.
				if(deadly){
					maxBottomWidth=Math.min(maxBottomWidth, getNextDeadlyEndPosX(nextBottomPosition)-nextBottomPosition);
				}else{
					maxBottomWidth=Math.min(maxBottomWidth, getNextDeadlyStartPosX(nextBottomPosition)-nextBottomPosition);					
				}
				
				// A budget between 0 and 1 becomes one unit, since the int cast would otherwise
				// truncate it to 0 and leave the track where it is.
				if(maxTopWidth<1&&maxTopWidth>0){
					maxTopWidth=1;
				}
				if(maxBottomWidth<1&&maxBottomWidth>0){
					maxBottomWidth=1;
				}
				
			
				
				// The bottom position lies under an upper span with at least one whole unit left:
				// the upper track starts here if it was inactive, and the bottom run stops where
				// the span ends.
				if(isTopFloor(nextBottomPosition)&&(int)(getNextUpperEndPosX(nextBottomPosition)-nextBottomPosition)>0){

					if(nextTopPosition==-1){
						nextTopPosition=nextBottomPosition;
					}
					maxBottomWidth=Math.min(maxBottomWidth, getNextUpperEndPosX(nextBottomPosition)-nextBottomPosition);
					nextBottomPosition=generateFloor(nextBottomPosition, false, emptyBottomRequired,deadly, (int)maxBottomWidth);
				}else{
					
					// Otherwise the upper track is switched off once its position has left every
					// span, and the bottom run stops at the next span start so a later pass can
					// open the upper track there.
					if(!isTopFloor(nextTopPosition)){
						nextTopPosition=-1;
					}
				
					if(getNextUpperStartPosX(nextBottomPosition)>nextBottomPosition){
						maxBottomWidth=Math.min(maxBottomWidth,getNextUpperStartPosX(nextBottomPosition)-nextBottomPosition);
					}
					nextBottomPosition=generateFloor(nextBottomPosition, false, 
							emptyBottomRequired,deadly,(int)maxBottomWidth);
				}
								
				// The upper run stops one unit before its span's end; when it already stands there
				// the budget is one unit, which the placing method fills from endTopFloorPool
				// unless that end is the sector end.
				if(nextTopPosition!=-1&&isTopFloor(nextTopPosition)){

					if((getNextUpperEndPosX(nextTopPosition)-1f)!=nextTopPosition){
						maxTopWidth=Math.max(0,Math.min(maxTopWidth, getNextUpperEndPosX(nextTopPosition)-1f-nextTopPosition));

						
					}
					else{
						maxTopWidth=1;
					}

					nextTopPosition=generateFloor(nextTopPosition, true, emptyTopRequired,false,(int)maxTopWidth);
				}
			}
	}
		
	/**
	 * Places a run with the width budget applied.
	 */
	private int generateFloor(int x,boolean isUpperFloor,boolean empty,boolean deadly,int maxWidth){
		return generateFloor(x, isUpperFloor, empty,deadly, true, maxWidth);
	}
	
	/**
	 * Places pieces on one track from x and returns the x after the last one. Each step picks a
	 * pool list from position and flags, then a random piece among those the width index map lists
	 * for the remaining budget. Without limitWidth, or with a budget above maxUnit, the budget is
	 * maxUnit; when limited it shrinks by each piece's width.
	 */
	private int generateFloor(int x,boolean isUpperFloor,boolean empty,boolean deadly,boolean limitWidth,int maxWidth){

		

		if(!limitWidth||maxWidth>maxUnit){
			maxWidth=maxUnit;
		}
		
		
		// Loop runs until x passes the right edge of the view or, when limited, the width budget
		// is spent. A pool list that is empty, or has no piece fitting the width budget, only
		// advances x by one unit, so the loop still ends.
		while(x<layer.getCameraPosition().x+game.getCamera().viewportWidth/2f&&(!limitWidth||maxWidth>0)){
			List<AutomatedPool<Floor>> poolToSelectFloor;
			HashMap<Integer,List<Integer>> widthIndexMap;
			
			// Over a deadly span the bottom track takes an end piece at the span's first unit, a
			// start piece at its last unit, and deadly pieces between.
			if(!isUpperFloor&&deadly){
				if(getNextDeadlyStartPosX(x)==x){
					poolToSelectFloor=endBottomFloorPool;
					widthIndexMap=widthIndexMapForEndBottomFloorPool;
				}else if(getNextDeadlyEndPosX(x)-1==x){
					poolToSelectFloor=startBottomFloorPool;
					widthIndexMap=widthIndexMapForStartBottomFloorPool;					
				}else{
					poolToSelectFloor=deadlyFloorPool;
					widthIndexMap=widthIndexMapForDeadlyFloorPool;					
				}				
			}else if(isUpperFloor&&getNextUpperStartPosX(x)==x){
				poolToSelectFloor=startTopFloorPool;
				widthIndexMap=widthIndexMapForStartTopFloorPool;
			}else if(isUpperFloor&&getNextUpperEndPosX(x)-1==x&&sectorGenerator.getSectorEndPosition()!=getNextUpperEndPosX(x)){
				poolToSelectFloor=endTopFloorPool;
				widthIndexMap=widthIndexMapForEndTopFloorPool;
			}else if(empty){
				if(!isUpperFloor){
					poolToSelectFloor=emptyBottomFloorPool;
					widthIndexMap=widthIndexMapForEmptyBottomFloorPool;
				}else{										
					poolToSelectFloor=emptyTopFloorPool;
					widthIndexMap=widthIndexMapForEmptyTopFloorPool;
				}				
			}else if(!isUpperFloor){
				// Regular or empty is drawn in proportion to how many pieces of each kind fit the
				// budget: 2 empty and 6 regular candidates give nextInt(8), and a result below 2
				// picks empty, one time in four. If the drawn kind has no candidate the other is
				// used; Math.max keeps the bound positive when both are zero.
				Random random=game.getRandom();
				int size=widthIndexMapForEmptyBottomFloorPool.get(maxWidth).size();				
				if(random.nextInt(Math.max(1, widthIndexMapForBottomFloorPool.get(maxWidth).size()+size))<widthIndexMapForEmptyBottomFloorPool.get(maxWidth).size()){
					if(widthIndexMapForEmptyBottomFloorPool.get(maxWidth).size()>0){
						poolToSelectFloor=emptyBottomFloorPool;
						widthIndexMap=widthIndexMapForEmptyBottomFloorPool;						
					}else{
						poolToSelectFloor=bottomFloorPool;	
						widthIndexMap=widthIndexMapForBottomFloorPool;		
					}
				}else{
					if(widthIndexMapForBottomFloorPool.get(maxWidth).size()>0){
						poolToSelectFloor=bottomFloorPool;
						widthIndexMap=widthIndexMapForBottomFloorPool;		
					}else{
						poolToSelectFloor=emptyBottomFloorPool;
						widthIndexMap=widthIndexMapForEmptyBottomFloorPool;						
					}
				}
			}else{

				// Same proportional draw as for the bottom track, using the top pools.
				Random random=game.getRandom();
				int size=widthIndexMapForEmptyTopFloorPool.get(maxWidth).size();
				if(random.nextInt(Math.max(1,widthIndexMapForTopFloorPool.get(maxWidth).size()+size))<widthIndexMapForEmptyTopFloorPool.get(maxWidth).size()){
					if(widthIndexMapForEmptyTopFloorPool.get(maxWidth).size()>0){
						poolToSelectFloor=emptyTopFloorPool;
						widthIndexMap=widthIndexMapForEmptyTopFloorPool;						
					}else{
						poolToSelectFloor=topFloorPool;
						widthIndexMap=widthIndexMapForTopFloorPool;
					}
				}else{
					if(widthIndexMapForTopFloorPool.get(maxWidth).size()>0){
						poolToSelectFloor=topFloorPool;
						widthIndexMap=widthIndexMapForTopFloorPool;		
					}else{
						poolToSelectFloor=emptyTopFloorPool;
						widthIndexMap=widthIndexMapForEmptyTopFloorPool;						
					}										
				}
			}
			
			// If the chosen list has no pool or no piece fitting the budget, x moves on one unit
			// with no piece placed there.
			if(poolToSelectFloor.size()>0&&widthIndexMap.get(maxWidth).size()>0){
				//check if there is a floor with the maxWidth and select a random one
				if(widthIndexMap.get(maxWidth).size()>0){
					int selectIndex=game.getRandom().nextInt(widthIndexMap.get(maxWidth).size());
					int select=widthIndexMap.get(maxWidth).get(selectIndex);
					
					// The piece is set at x on its track and added to the layer.
					Floor floor=poolToSelectFloor.get(select).obtain();
					floor.init(x,isUpperFloor);
					layer.addFloor(floor);
					if(limitWidth){
						// Both maxWidth and x are int, so these compound assignments truncate any
						// fractional piece width.
						maxWidth-=floor.getWidth();					
					}
					x+=floor.getWidth();	
										
					// The end flag is set only when x lands exactly on the sector end; the budget
					// cut at the sector end normally makes the last piece land there.
					if(x==sectorGenerator.getSectorEndPosition()){
						if(isUpperFloor){
							topSectorEndReached=true;
						}else{
							bottomSectorEndReached=true;
						}
					}
					
				}				
			}else{
				x++;
			}
		}
		
		
		return x;
	}
	
	/**
	 * True when x lies in any recorded deadly span, start inclusive and end exclusive.
	 */
	public boolean isDeadlyFloor(float x){
		boolean result=false;
		for(int i=0;i<deadlyFloorCount;i++){
			if(x>=deadlyFloorStartPositions[i]&&x<deadlyFloorEndPositions[i]){
				result=true;
			}
		}		
		return result;
	}
	
	/**
	 * Returns the reason of a span containing x, the last in buffer order if several do, or null
	 * when x is in none.
	 */
	public GameObject getDeadlyFloorReason(float x){
		GameObject result=null;
		for(int i=0;i<deadlyFloorCount;i++){
			if(x>=deadlyFloorStartPositions[i]&&x<deadlyFloorEndPositions[i]){
				result=deadlyFloorReason[i];
			}
		}		
		return result;
	}
	
	/**
	 * True when x lies in any recorded upper span, start inclusive and end exclusive.
	 */
	public boolean isTopFloor(float x){
		boolean result=false;
		for(int i=0;i<upperFloorCount;i++){
			if(x>=upperStartPositions[i]&&x<upperEndPositions[i]){
				result=true;
			}
		}		
		return result;
	}
	
	/**
	 * True when an upper span ended within DOWNSTAIRSZONE units up to and including x: with one
	 * span ending at 100, x=110 gives true, while x=120 searches from 104, gets Float.MAX_VALUE
	 * and returns false.
	 */
	public boolean isSafeZone(float x){
		return getNextUpperEndPosX(x-DOWNSTAIRSZONE)<=x;
	}
	
	/**
	 * Smallest recorded upper start at or after x, or Float.MAX_VALUE when none; callers compare
	 * against that sentinel, so it must exceed any position.
	 */
	public float getNextUpperStartPosX(float x){
		float result=Float.MAX_VALUE;
		for(int i=0;i<upperFloorCount;i++){
			if(x<=upperStartPositions[i]&&upperStartPositions[i]<result){
				result=upperStartPositions[i];
			}
		}		
		return result;
	}

	/**
	 * Smallest recorded upper end at or after x, or Float.MAX_VALUE; the inclusive test means a
	 * position exactly on an end still finds that end.
	 */
	public float getNextUpperEndPosX(float x){
		float result=Float.MAX_VALUE;
		for(int i=0;i<upperFloorCount;i++){
			if(x<=upperEndPositions[i]&&upperEndPositions[i]<result){				
				result=upperEndPositions[i];
			}
		}	
		
		return result;
	}
	
	
	
	/**
	 * Smallest deadly start at or after x, or Float.MAX_VALUE, which leaves a bottom budget uncut
	 * when no deadly span lies ahead.
	 */
	public float getNextDeadlyStartPosX(float x){
		float result=Float.MAX_VALUE;
		for(int i=0;i<deadlyFloorCount;i++){
			if(x<=deadlyFloorStartPositions[i]&&deadlyFloorStartPositions[i]<result){
				result=deadlyFloorStartPositions[i];
			}
		}		
		return result;
	}

	/**
	 * Smallest deadly end at or after x, or Float.MAX_VALUE when none.
	 */
	public float getNextDeadlyEndPosX(float x){
		float result=Float.MAX_VALUE;
		for(int i=0;i<deadlyFloorCount;i++){
			if(x<=deadlyFloorEndPositions[i]&&deadlyFloorEndPositions[i]<result){				
				result=deadlyFloorEndPositions[i];
			}
		}	
		
		return result;
	}	

	
	/**
	 * Starts a sector at startPosition on the bottom track and lets both tracks generate again;
	 * the upper track keeps its position.
	 */
	public void startSector(int startPosition){
		bottomSectorEndReached=false;
		topSectorEndReached=false;
		nextBottomPosition=startPosition;
	}
	
	/**
	 * Clears both end flags so generation resumes without moving either track.
	 */
	public void extendSector(){
		bottomSectorEndReached=false;
		topSectorEndReached=false;
	}
	
	public int getMaxUnitsOfSingleFloor(){
		return maxUnit;
	}
	
	
	public int getNextBottomPosition(){
		return nextBottomPosition;
	}
	
	public void setNextBottomPosition(int nextBottomPosition){
		this.nextBottomPosition=nextBottomPosition;
	}
	
	public float getNextTopPosition(){
		return nextTopPosition;
	}
	
	public void setNextTopPosition(int nextTopPosition){
		this.nextTopPosition=nextTopPosition;
	}
	
	/**
	 * Records a deadly span and its reason with the same merge-or-new-slot rule as startTopFloor,
	 * over MAX_DEADLY_FLOORS slots; on a merge the new reason replaces the old one.
	 */
	public void startDeadlyFloor(int x, int length,GameObject reason) {
		int min=Math.min(length, (sectorGenerator.getSectorEndPosition()-x));
		if(deadlyFloorCount>0&&deadlyFloorEndPositions[currentDeadlyFloorIndex]>=x){
				deadlyFloorEndPositions[currentDeadlyFloorIndex]=Math.min(sectorGenerator.getSectorEndPosition(),Math.max(x+min,deadlyFloorEndPositions[currentDeadlyFloorIndex]));
				deadlyFloorReason[currentDeadlyFloorIndex]=reason;
		}else{
			currentDeadlyFloorIndex++;
			if(currentDeadlyFloorIndex>=MAX_DEADLY_FLOORS){
				currentDeadlyFloorIndex=0;			
			}
			deadlyFloorCount++;
			deadlyFloorCount=Math.min(deadlyFloorCount, MAX_DEADLY_FLOORS);

			deadlyFloorStartPositions[currentDeadlyFloorIndex]=x;
			deadlyFloorEndPositions[currentDeadlyFloorIndex]=Math.min(sectorGenerator.getSectorEndPosition(),x+min);			
			deadlyFloorReason[currentDeadlyFloorIndex]=reason;
		}	
		
	}	
}
