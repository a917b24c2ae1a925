/*
 * Pulls each region of a texture atlas inward by a fraction of a texel on every side, changing the
 * atlas in place and returning it. A weakly keyed set records the atlases already shrunk, so a
 * later call with fixOffset true leaves them alone.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CorrectTextureAtlas {
    public static final String TAG = CorrectTextureAtlas.class.getName();    //makes texture atlas regions a slightly smaller

    /**
     * Weak keys let an atlas be garbage-collected, and its entry goes with it; add returns false
     * for an atlas already present.
     */
    private static final Set<TextureAtlas> processed = Collections.newSetFromMap(new WeakHashMap<TextureAtlas, Boolean>());


    public static TextureAtlas process(TextureAtlas textureAtlas)
    {
        // Defaults fixOffset to true.
        return process(textureAtlas, true);
    }
    /**
     * With fixOffset false, the guard is skipped, the atlas is not recorded and no region changes.
     */
    public static TextureAtlas process(TextureAtlas textureAtlas, boolean fixOffset)
    {
        // Changes every region of the atlas in place and returns the same atlas; an atlas that
        // stays loaded is changed only the first time, so its regions do not shrink again.
        if(fixOffset && !processed.add(textureAtlas)) return textureAtlas;
        for(int i=0; i < textureAtlas.getRegions().size; i++){
            int tWidth = textureAtlas.getRegions().get(i).getTexture().getWidth();
            int tHeight = textureAtlas.getRegions().get(i).getTexture().getHeight();

            if (Gdx.app.getType() == Application.ApplicationType.iOS) {

                // For a 1024-pixel-wide texture this gives 0.25/1024 ≈ 0.000244, a quarter texel
                // taken from each side.
                float offsetWidth = 0.25f / tWidth;
                float offsetHeight = 0.25f / tHeight;
                TextureAtlas.AtlasRegion textureRegion = textureAtlas.getRegions().get(i);
                if(fixOffset) {
                    // Writes the fields directly instead of going through setRegion.
                    textureRegion.u += offsetWidth;
                    textureRegion.v += offsetHeight;
                    textureRegion.u2 -= offsetWidth;
                    textureRegion.v2 -= offsetHeight;
                }
            } else {
                // For a 512-pixel texture, 0.1/512 ≈ 0.000195, a tenth of a texel.
                float offsetWidth = 0.1f / tWidth;
                float offsetHeight = 0.1f / tHeight;
                TextureAtlas.AtlasRegion textureRegion = textureAtlas.getRegions().get(i);
                if(fixOffset){
                    textureRegion.setRegion(
                            textureRegion.getU() + offsetWidth,
                            textureRegion.getV() + offsetHeight,
                            textureRegion.getU2() - offsetWidth,
                            textureRegion.getV2() - offsetHeight
                    );
                }
            }
        }

        return textureAtlas;
    }


}
