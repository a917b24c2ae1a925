/*
 * A libGDX Screen that also offers a per-frame update call without a delta.
 */
package com.ixratec.agentrun.screens.transition;

import com.badlogic.gdx.Screen;

public interface UpdateableScreen extends Screen {
    public void update();
}
