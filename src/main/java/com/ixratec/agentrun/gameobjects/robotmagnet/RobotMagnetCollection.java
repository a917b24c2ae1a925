/*
 * Pairs a Robot with a Magnet: each frame the robot is satisfied, and so raised and harmless,
 * exactly while the magnet is magnetized. After activate, the robot stays satisfied until the next
 * init.
 */
package com.ixratec.agentrun.gameobjects.robotmagnet;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;

public class RobotMagnetCollection extends GameObjectsCollection
{
    private boolean gotActivated;

    Robot robot;
    Magnet magnet;

    public RobotMagnetCollection(StuntRun game, Layer layer, GameObjectDescriptor desc) {
        super(game,layer, desc);

        robot = new Robot(game,layer,desc);
        magnet = new Magnet(game,layer,desc);
        add(robot);
        add(magnet);
    }

    @Override
    public void init(float position, boolean upper)
    {
        // topPos is computed after super.init, so it uses the magnet's position as it stands after
        // that call.
        super.init(position,upper);
        // The robot rises until its top meets the magnet.
        robot.topPos = magnet.getPosition().y - robot.getHeight();
        gotActivated = false;
    }

    @Override
    public void update()
    {
        super.update();
        // The magnet's state is copied every frame, so letting go lowers the robot again unless
        // the collection has been activated.
        robot.setSatisfied(magnet.isMagnetized());
        if(gotActivated)
        {
            robot.setSatisfied(true);
        }
    }

    @Override
    public boolean isEmptyBackgroundRequired() {
        return false;
    }

    @Override
    public void activate() {
        // Only the flag is set here; update then forces the robot to stay satisfied.
        gotActivated = true;
    }
}
