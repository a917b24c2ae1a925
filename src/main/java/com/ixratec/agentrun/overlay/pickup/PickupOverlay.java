/*
 * Wraps a PickupDialog that is added to the given stage once, at construction. show always runs
 * prepare before the dialog's show, so the text and buttons match the gadget, and the
 * hide-animation poll is passed straight through.
 */
package com.ixratec.agentrun.overlay.pickup;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.shop.GadgetDescriptor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class PickupOverlay {

	public static final String TAG = PickupOverlay.class
			.getName();
	
	private PickupDialog pickupDialog;
		
	public PickupOverlay(StuntRun game, Skin skin, Stage stage) {
		pickupDialog = new PickupDialog(game, skin);
		stage.addActor(pickupDialog);
	}
	
	public void show(GadgetDescriptor gadgetDescriptor) {
		pickupDialog.prepare(gadgetDescriptor);
		pickupDialog.show();
	}
	
	public boolean hasFinishedHideAnimation() {
		return pickupDialog.hasFinishedHideAnimation();
	}
}
