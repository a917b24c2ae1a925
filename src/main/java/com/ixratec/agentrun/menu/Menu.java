/*
 * Base for table-based menus, which queue assets in load(), build widgets into a stage in init()
 * and release them in unload(); back presses are not consumed by default.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class Menu extends Table {
	
	public abstract void load(StuntRun game);
	
	public abstract void unload(StuntRun game);
	
	public abstract void init(Stage stage);
	
	public void update() {}
	
	public boolean handleBackButton() {
		return false;
	}
}
