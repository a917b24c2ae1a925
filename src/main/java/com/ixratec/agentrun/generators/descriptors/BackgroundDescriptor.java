/*
 * Holds the settings for a background piece: an optional sound, an animation layer and its
 * duration, height, centering, and flags marking start and end segments at the top, at the bottom
 * and around deadly floor. Setters fill these in, and load checks the sound flag at call time, so
 * setHasSound(true) must come before load. The object class it reports is always Background.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.Background;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.audio.Sound;

public class BackgroundDescriptor extends GameObjectDescriptor {

public static final String TAG = BackgroundDescriptor.class.getName();


	
	private boolean hasSound = false;
	private boolean hasAnimationLayer = false;
	private float animationDuration = 0;
	/**
	 * Defaults to true, unlike every other flag here.
	 */
	private boolean fullHeight = true;
	private boolean startBottomSegment = false;
	private boolean startTopSegment = false;
	private boolean endBottomSegment = false;
	private boolean endTopSegment = false;
	private boolean center = false;
	
	/**
	 * These three have no access modifier, so the rest of the package can read and write them
	 * directly.
	 */
	boolean startDeadlyFloorSegment = false;
	boolean endDeadlyFloorSegment = false;
	boolean forDeadlyFloor = false;
	

	public BackgroundDescriptor(StuntRun game, Layer layer, String assetsFolder) {
		super(game, layer, assetsFolder);
	}
	
	public void load(LevelLoader levelLoader) {
		// Queues assetsFolder + "bg.wav". The folder is a plain prefix, so it needs its trailing
		// slash: "bg/forest/" gives "bg/forest/bg.wav".
		if(hasSound) levelLoader.loadAsset(assetsFolder + "bg.wav", Sound.class);
	}
	
	public void setHasSound(boolean hasSound){
		this.hasSound = hasSound;
	}
	
	public void setHasAnimationLayer(boolean hasAnimationLayer){
		this.hasAnimationLayer = hasAnimationLayer;
	}	
	
	public void update() {
	
	}

	public Class<? extends Background> getObjectClass() {
		return Background.class;
	}
	
	public boolean getHasSound(){
		return hasSound;
	}
	
	public boolean getHasAnimationLayer(){
		return hasAnimationLayer;
	}
	
	public void setAnimationDuration(float animationDuration){
		this.animationDuration = animationDuration;
	}
	
	public float getAnimationDuration(){
		return animationDuration;
	}
	
	public void setFullHeight(boolean fullHeight){
		this.fullHeight = fullHeight;
	}
	
	public boolean isFullHeight(){
		return this.fullHeight;
	}
	
	public void setStartBottomSegment(boolean startBottomSegment){
		this.startBottomSegment = startBottomSegment;
	}
	
	public void setStartTopSegment(boolean startTopSegment){
		this.startTopSegment = startTopSegment;
	}
	
	public void setEndBottomSegment(boolean endBottomSegment){
		this.endBottomSegment = endBottomSegment;
	}
	
	public void setEndTopSegment(boolean endTopSegment){
		this.endTopSegment = endTopSegment;
	}
	
	public boolean isStartBottomSegment(){
		return startBottomSegment;
	}
	
	public boolean isStartTopSegment(){
		return startTopSegment;
	}
	
	public boolean isEndBottomSegment(){
		return endBottomSegment;
	}
	
	public boolean isEndTopSegment(){
		return endTopSegment;
	}
	
	public void setCenter(boolean center){
		this.center = center;
	}
	
	public boolean isCenter(){
		return this.center;
	}
	

	public void setStartDeadlyFloorSegment(boolean startDeadlyFloorSegment){
		this.startDeadlyFloorSegment = startDeadlyFloorSegment;
	}
	
	public void setEndDeadlyFloorSegment(boolean endDeadlyFloorSegment){
		this.endDeadlyFloorSegment = endDeadlyFloorSegment;
	}
	
	public void setForDeadlyFloor(boolean forDeadlyFloor){
		this.forDeadlyFloor = forDeadlyFloor;
	}
	
	public boolean isStartDeadlyFloorSegment(){
		return startDeadlyFloorSegment;
	}
	
	public boolean isEndDeadlyFloorSegment(){
		return endDeadlyFloorSegment;
	}
	
	public boolean isForDeadlyFloor(){
		return forDeadlyFloor;
	}
	
}
