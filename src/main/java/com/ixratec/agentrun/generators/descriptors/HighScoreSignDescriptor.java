/*
 * Describes the high-score sign with every base setting left as is: a flat score of 100, a left
 * margin of 4 to 14, a right margin of 4, and no assets or per-frame work.
 */
package com.ixratec.agentrun.generators.descriptors;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObject;
import com.ixratec.agentrun.gameobjects.HighScoreSign;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.LevelLoader;

public class HighScoreSignDescriptor extends GameObjectDescriptor {
    public static final String TAG = HighScoreSignDescriptor.class.getName();

    public HighScoreSignDescriptor(StuntRun game, Layer layer, String assetsFolder) {
        super(game, layer, assetsFolder);
    }

    @Override
    public void load(LevelLoader levelLoader) {

    }

    @Override
    public void update() {

    }

    @Override
    public Class<? extends GameObject> getObjectClass() {
        return HighScoreSign.class;
    }
}
