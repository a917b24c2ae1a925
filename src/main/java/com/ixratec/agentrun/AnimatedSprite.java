package com.ixratec.agentrun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

/**
 * A sprite that can play an animation.
 */
public class AnimatedSprite {
	/**
	 * Wraps one AtlasSprite and swaps each keyframe region into it. getAtlasRegion() keeps
	 * returning the region the sprite was built from, so all offsets and sizes below are measured
	 * against that first region.
	 */
	public static final String TAG = AnimatedSprite.class.getName();

    /**
     * A list of constants for easier handing over PlayMode states.
     */
    public static final int NORMAL = 0;
    public static final int LOOP = 1;
    public static final int REVERSED = 2;
    public static final int LOOP_REVERSED = 3;

	protected TextureAtlas.AtlasSprite sprite = null;

	String pose;
    String fileName;
    Animation animation = null;
	protected int frameCount = 0;
	protected float frameDuration = 0;

	HashMap<String, Animation> animations = new HashMap<String, Animation>(10);
	HashMap<String, Integer> frameCounts = new HashMap<String, Integer>();
	HashMap<String, Float> frameDurations = new HashMap<String, Float>();

	/**
	 * Seconds into the current pose. setState and startAnimation set it from a fraction of one
	 * pass.
	 */
	protected float stateTime = 0;

    // if set to true the animation time is driven
    // externally (e.g. via setState). Note that
	// setState must be called manually once
    // its necessary, the sprite does not autoupdate anymore
    // in that case. Be very careful with this
    protected boolean controlled = false;
    
	protected boolean repeat = false;
	protected float repeatWidth;
	protected float repeatHeight;
	protected boolean translucent;

    protected float frameDurationScale = 1.0f;

    private boolean visible = true;

    /**
     * Creates a new animated sprite using the specified atlas region with a single keyframe and
     * no animation associated with it as of yet.
     *
     * @param textureAtlas the atlas to take the region from
     * @param fileName the name of the region in the atlas
     */
    public AnimatedSprite (TextureAtlas textureAtlas, String fileName) {
        Sprite sprite = textureAtlas.createSprite(fileName);
        // createSprite returns a plain Sprite for regions without stripped whitespace. Wrapping it
        // in an AtlasSprite lets setupSprite and update call getAtlasRegion(). The region name
        // must exist in the atlas.
        if(!(sprite instanceof TextureAtlas.AtlasSprite)) {
            this.sprite = new TextureAtlas.AtlasSprite(new TextureAtlas.AtlasRegion(
                    sprite.getTexture(), sprite.getRegionX(), sprite.getRegionY(), sprite.getRegionWidth(), sprite.getRegionHeight()));
        } else {
            this.sprite = (TextureAtlas.AtlasSprite) sprite;
        }
        setupSprite();
    }

	public AnimatedSprite(TextureAtlas textureAtlas, String fileName, int index) {
		Sprite sprite = textureAtlas.createSprite(fileName,index);
        // Same wrapping as the single-frame constructor, applied to one indexed region.
        if(!(sprite instanceof TextureAtlas.AtlasSprite)) {
            this.sprite = new TextureAtlas.AtlasSprite(new TextureAtlas.AtlasRegion(
                    sprite.getTexture(), sprite.getRegionX(), sprite.getRegionY(), sprite.getRegionWidth(), sprite.getRegionHeight()));
        } else {
            this.sprite = (TextureAtlas.AtlasSprite) sprite;
        }
        setupSprite();
	}

    float oversizeX = 0.0f;
    float oversizeY = 0.0f;
    float offsetX;
    float offsetY;

    float scaledOffsetX;
    float scaledOffsetY;

    private void setupSprite() {
        // On iOS every frame is drawn one pixel larger on both axes, and update adds the same
        // oversize. With PIXEL_TO_GAME_UNITS of 1/32, a 64 px region becomes 65/32 = 2.03125 units
        // instead of 2.
        if(Gdx.app.getType() == Application.ApplicationType.iOS) {
            oversizeX = 1.0f;
            oversizeY = 1.0f;
        }
        sprite.setSize( (sprite.getWidth() + oversizeX) * Configuration.PIXEL_TO_GAME_UNITS,
                        (sprite.getHeight() + oversizeY) * Configuration.PIXEL_TO_GAME_UNITS);
        // setRepeatWidth and setRepeatHeight each change one axis only, so the other axis keeps
        // this single-tile size.
        repeatWidth = sprite.getWidth();
        repeatHeight = sprite.getHeight();

        // These are the pixel offsets of the first region; update rescales them to each keyframe.
        offsetX = sprite.getAtlasRegion().offsetX;
        offsetY = sprite.getAtlasRegion().offsetY;
    }

	public AnimatedSprite (TextureAtlas textureAtlas, String fileName, String pose, float frameDuration) {
		this(textureAtlas, fileName);
		addAnimation(pose, textureAtlas, fileName, frameDuration);
	}

    public void setControlledAnimation(boolean controlled) {
        this.controlled = controlled;
    }

	public void setState (float state) {
        // state is a fraction of one pass: 8 frames of 0.1 s with state 0.5 gives a stateTime of
        // 0.4 s. It is ignored until an animation is set.
        if(animation != null) {
            this.stateTime = frameCount*state * frameDuration;
        }
	}

    /**
     * @return the current animation state in percent (e.g. 0.0 - 1.0)
     */
	public float getState() {
		// Before any animation frameCount is 0, so the result is NaN.
		return (stateTime / (frameCount * frameDuration)) % 1.0f;
	}

	public float getFrameDuration () {
		return frameDuration;
	}

    /**
     * Adds the animation with the specified pose name. The frame duration must be specified in
     * seconds.
     *
     * @param pose the pose name
     * @param textureAtlas the atlas to retrieve the animation pose from
     * @param fileName the group of the animation in the atlas
     * @param frameDuration the time between frames in seconds
     */
    public void addAnimation(String pose, TextureAtlas textureAtlas, String fileName, float frameDuration) {
        // Only the last added group name is kept. Adding a pose that already exists replaces its
        // animation, frame count and duration.
        this.fileName = fileName;
        Array<TextureAtlas.AtlasRegion> regions = textureAtlas.findRegions(fileName);

        Animation newAnimation = new Animation(frameDuration, regions);
        Integer newFrameCount = new Integer(regions.size);
        Float newFrameDuration = new Float(frameDuration);

        animations.put(pose, newAnimation);
        frameCounts.put(pose, newFrameCount);
        frameDurations.put(pose, newFrameDuration);

        // Only the first animation added becomes the current pose. Later ones wait for setPose or
        // startAnimation.
        if(animation == null) {
            setPose(pose);
        }
    }

    /**
     * Sets the current pose of the animation picking form previously associated
     * poses.
     *
     * @param pose to set
     */
    public void setPose(String pose) {
        // An unknown pose leaves animation null, which stops update and makes startAnimation hide
        // the sprite. frameCount and frameDuration then keep the previous pose's values, and
        // stateTime is not reset here.
        animation = animations.get(pose);
        this.pose = pose;
        if(animation != null) {
            // Every pose switch starts in NORMAL play mode.
            animation.setPlayMode(animationToPlaymode(NORMAL));
            frameCount = frameCounts.get(pose).intValue();
            frameDuration = frameDurations.get(pose).floatValue();
        }
    }

    public boolean startAnimation(String pose, int playMode) {
        return startAnimation(pose, playMode, 0.0f);
    }

    /**
     * atTime is a fraction of one pass, as in setState. The duration scale is reset, and
     * update(false) shows the matching keyframe at once without advancing time. For an unknown
     * pose it returns false and hides the sprite.
     */
    public boolean startAnimation(String pose, int playMode, float atTime) {
        boolean success = true;
        setPose(pose);
        if(animation != null) {
            frameDurationScale = 1.0f;
            animation.setPlayMode(animationToPlaymode(playMode));
            this.stateTime = frameCount*atTime * frameDuration;
            visible = true;
            update(false);
        } else {
            visible = false;
            success = false;
        }
        return success;
    }

    /**
     * Multiplies the delta time added each frame, so 2 plays twice as fast. startAnimation resets
     * it to 1.
     */
    public void scaleFrameDuration(float scale) {
        frameDurationScale = scale;
    }

    /**
     * Advances the animation by the frame's delta time and updates the sprite.
     */
    public void update() {
        update(true);
    }

    /**
     * With track false, or while controlled, stateTime stays put and only the keyframe and its
     * placement are refreshed.
     */
    public void update(boolean track) {
        if(animation != null) {
            if(controlled == false) {
                // if the animation is driven externally we don't need to update here at all
                // the user must manually call setState for updates.

                if(track == true) {
                    // Uses the raw delta rather than the smoothed one.
                    stateTime += Gdx.graphics.getRawDeltaTime() * frameDurationScale;
                }
            }

            // Keyframes come from findRegions, so the cast holds. Offsets are scaled by the
            // keyframe size relative to the first region: offsetX 4 with a 32 px keyframe against
            // a 64 px region gives 2.
            TextureAtlas.AtlasRegion kf = (TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime);

            // correcting for the scale
            scaledOffsetX = offsetX * kf.getRegionWidth() / sprite.getAtlasRegion().getRegionWidth();
            scaledOffsetY = offsetY * kf.getRegionHeight() / sprite.getAtlasRegion().getRegionHeight();

            float[] deltaOffset = new float[2];
            deltaOffset[0] = (sprite.getAtlasRegion().originalWidth - sprite.getAtlasRegion().getRegionWidth()) * Configuration.PIXEL_TO_GAME_UNITS - offsetX;
            deltaOffset[1] = (sprite.getAtlasRegion().originalHeight - sprite.getAtlasRegion().getRegionHeight())* Configuration.PIXEL_TO_GAME_UNITS - offsetY;

            // correcting for the scale
            deltaOffset[0] = deltaOffset[0] * kf.getRegionWidth() / sprite.getAtlasRegion().getRegionWidth();
            deltaOffset[1] = deltaOffset[1] * kf.getRegionHeight() / sprite.getAtlasRegion().getRegionHeight();
            sprite.setRegion(kf);

            // rotation Angle right now
            float angle = sprite.getRotation();

            // taking into account that we only offset the texture sprite However it still thinks it is the original size
            sprite.setSize( scaledOffsetX + deltaOffset[0] + (kf.getRegionWidth() + oversizeX) * Configuration.PIXEL_TO_GAME_UNITS, scaledOffsetY + deltaOffset[1] + (kf.getRegionHeight() + oversizeY) * Configuration.PIXEL_TO_GAME_UNITS);

            // calculating the real offset of the current frame region
            positionOffset.x = (kf.offsetX * Configuration.PIXEL_TO_GAME_UNITS - scaledOffsetX) * sprite.getScaleX();
            positionOffset.y = (kf.offsetY * Configuration.PIXEL_TO_GAME_UNITS - scaledOffsetY) * sprite.getScaleY();
            // The frame offset is scaled by the sprite scale and then rotated by the sprite angle
            // (x' = cos·x − sin·y, y' = sin·x + cos·y), so it stays attached when rotated. At 90°
            // an offset of (1, 0) becomes (0, 1).
            sprite.setPosition(position.x + MathUtils.cosDeg(angle) * positionOffset.x - MathUtils.sinDeg(angle) * positionOffset.y, position.y + MathUtils.sinDeg(angle) * positionOffset.x + MathUtils.cosDeg(angle) * positionOffset.y);
            // Reapplies the point passed to setOrigin after the size change above.
            sprite.setOrigin(origin.x, origin.y);
        }
    }

    /**
     * Draws the sprite with the provided sprite batch.
     * It the sprite is has animation it will take the current animation pose.
     */
	public void draw (SpriteBatch spriteBatch) {
        // visible is false after startAnimation was given an unknown pose.
        if(sprite != null && visible) {
            if (repeat) {
                drawRepeat(spriteBatch);
            }
            else {
                sprite.draw(spriteBatch);
            }
        }
	}

    /**
     * Draws the sprite in a repeating manner.
     */
	private void drawRepeat(SpriteBatch spriteBatch) {
		// Tiles repeatWidth × repeatHeight with whole tiles, one cropped tile per row and a
		// cropped top row, stepping along the rotated axes. Size, texture coordinates and position
		// are restored afterwards. With repeatWidth 5 and tile width 2 this draws two whole tiles,
		// then one 1 unit wide showing half the texture.
		float width = sprite.getWidth();
		float height = sprite.getHeight();
		float u = sprite.getU();
		float u2 = sprite.getU2();
		float v = sprite.getV();
		float v2 = sprite.getV2();
		float frameWidth = repeatWidth / width;
		int frameWidthInt = (int)frameWidth;
		frameWidth -= frameWidthInt;
		float frameHeight = repeatHeight / height;
		int frameHeightInt = (int)frameHeight;
		frameHeight -= frameHeightInt;
		
		float rotation = (float) Math.toRadians(sprite.getRotation());
		for (int i = 0; i < frameHeightInt; ++i) {
			drawRepeatRow(spriteBatch, frameWidthInt, width, height, frameWidth, u, u2, rotation);
			// NOTE will give error in modified sprite apis since we are messing with the matrix outside the bounds!
			// what we should do to counter this is to change the vertics of the batch directly not the sprite.
			sprite.translate(-(float)Math.sin(rotation)*height, (float)Math.cos(rotation)*height); // go up by one height
		}
		sprite.setSize(width, height * frameHeight);
		// Crops from the v2 edge so the partial row shows only that fraction of the texture
		// instead of squashing it.
		sprite.setV(v2 - (v2-v) * frameHeight);
		drawRepeatRow(spriteBatch, frameWidthInt, width, height * frameHeight, frameWidth, u, u2, rotation);
		sprite.setV(v);
		sprite.setSize(width, height);
		// Moves back down past all full rows to the starting position.
		sprite.translate((float)Math.sin(rotation)*height*frameHeightInt, -(float)Math.cos(rotation)*height*frameHeightInt);
	}
	
	private void drawRepeatRow(SpriteBatch spriteBatch, int frameWidthInt, float width, float height, float frameWidth, float u, float u2, float rotation) {
		// Always ends with a partial tile, which has zero width when the row divides evenly. U2,
		// size and position are restored before returning.
		for (int j = 0; j < frameWidthInt; ++j) {
			sprite.draw(spriteBatch);
			sprite.translate((float)Math.cos(rotation)*width, (float)Math.sin(rotation)*width);
		}
		sprite.setSize(width * frameWidth, height);
		sprite.setU2((u2-u) * frameWidth + u);
		sprite.draw(spriteBatch);
		sprite.setU2(u2);
		sprite.setSize(width, height);
		sprite.translate(-(float)Math.cos(rotation)*width*frameWidthInt, -(float)Math.sin(rotation)*width*frameWidthInt);
	}

    /**
     * position is the caller's anchor. positionOffset is the current frame's offset computed in
     * update, and it is zero before the first update.
     */
    private Vector2 position = new Vector2();
    private Vector2 origin = new Vector2();
    private Vector2 positionOffset = new Vector2();

    /**
     * Sets the sprites position
     */
    public void setPosition(float x, float y) {
        position.set(x,y);

        // Applies the same rotated offset as update, so moving between updates keeps the frame
        // aligned.
        float angle = sprite.getRotation();
        sprite.setPosition(x + MathUtils.cosDeg(angle) * positionOffset.x - MathUtils.sinDeg(angle) * positionOffset.y, y + MathUtils.sinDeg(angle) * positionOffset.x + MathUtils.cosDeg(angle) * positionOffset.y);
    }

    /**
     * Sets the scale of this sprites' size in both dimensions.
     * 
     * @param x
     * @param y
     */
	public void setScale (float x, float y) {
		sprite.setScale(x, y);
	}

    /**
     * @return the horizontal scale
     */
	public float getScaleX () {
		return sprite.getScaleX();
	}
	/**
     * @return the vertical scale
     */
	public float getScaleY () {
		return sprite.getScaleY();
	}

	/** Sets the sprites' size. */
	public void setSize (float width, float height) {
		sprite.setSize(width, height);
	}

	public void setRepeatSize (float width, float height) {
		repeat = true;
		repeatWidth = width;
		repeatHeight = height;
	}

	public void setRepeatWidth (final float width) {
		repeat = true;
		repeatWidth = width;
	}

	public void setRepeatHeight (final float height) {
		repeat = true;
		repeatHeight = height;
	}

    /** Returns the rotation of the sprite in degrees (counter clockwise). Rotation is centered on the origin set via
     * {@link #setOrigin(float, float)}.
     *
     * @return the sprite's rotation in degrees
     */
    public float getRotation () {
        return sprite.getRotation();
    }

    /**
     * Sets the sprite's rotation in degrees. Rotation is centered on the origin set via {@link #setOrigin(float, float)}.
     *
     * @param rotation the rotation in degrees
     */
	public void setRotation(float rotation) {
		sprite.setRotation(rotation);
	}

    /**
     * The origin is relative to the sprite's position and is used for scaling and rotation via {@link #setScale(float, float)} and
     * {@link #setRotation(float)}. Default is the width/height * 0.5. Note that this is a setter only.
     *
     * @param x the x-coordinate of the origin (rotation center)
     * @param y the y-coordinate of the origin (rotation center)
     */
    public void setOrigin (float x, float y) {
        origin.set(x,y);
        sprite.setOrigin(x,y);
    }

    /** Returns the x-coordinate of the center of the sprite's rotation and scaling.
     *
     * @return the rotation and scaling center's X coordinate
     */
    public float getOriginX () {
        return sprite.getOriginX();
    }

    /** Returns the y-coordinate of the center of the sprite's rotation and scaling.
     *
     * @return the rotation and scaling center's Y coordinate
     */
    public float getOriginY () {
        return sprite.getOriginY();
    }

    /** @return the x-coordinate of the bottom left corner of the sprite */
	public float getX () {
		return sprite.getX();
	}
	/** @return the y-coordinate of the bottom left corner of the sprite */
	public float getY () {
		return sprite.getY();
	}

	/** @return the scaled width of the sprite. Refers to the actual texture size, NOT corrected for scale or rotation! */
	public float getWidth () {
		// Uses the first region's untrimmed size, not the current keyframe or any setSize value.
		return sprite.getAtlasRegion().originalWidth*Configuration.PIXEL_TO_GAME_UNITS;
	}
	/** @return the scaled height of the sprite. Refers to the actual texture size, NOT corrected for scale or rotation! */
	public float getHeight () {
		return sprite.getAtlasRegion().originalHeight*Configuration.PIXEL_TO_GAME_UNITS;
	}

    /**
     * @return the currently bound rectangle region of the sprite.
     */
	public Rectangle getBoundingRectangle () {
		return sprite.getBoundingRectangle();
	}

    /**
     * Sets the sprites' tint color.
     */
    public void setColor (Color tint) {
        sprite.setColor(tint);
    }

    public Color getColor () {
        return sprite.getColor();
    }

    /**
     * Sets the sprites' tint color.
     */
    public void setColor (float r, float g, float b, float a) {
        sprite.setColor(r, g, b, a);
    }

    /**
     * Sets the sprites' tint color as a bit packed float.
     */
    public void setColor (float color) {
        sprite.setPackedColor(color);
    }

	/** Returns whether the animation is finished playing
	 * Playback control */
	public boolean isAnimationFinished() {
		// Requires a current animation, which stays null until a known pose is set.
		return animation.isAnimationFinished(stateTime);
	}

    public boolean isTranslucent() {
        return translucent;
    }

    /**
     * Translates the NORMAL, LOOP, REVERSED and LOOP_REVERSED codes; any other value plays as
     * NORMAL.
     */
    public Animation.PlayMode animationToPlaymode(int mode) {
        Animation.PlayMode playMode;
        switch(mode) {
            case NORMAL:
                playMode = Animation.PlayMode.NORMAL;
                break;
            case LOOP:
                playMode = Animation.PlayMode.LOOP;
                break;
            case REVERSED:
                playMode = Animation.PlayMode.REVERSED;
                break;
            case LOOP_REVERSED:
                playMode = Animation.PlayMode.LOOP_REVERSED;
                break;
            default:
                playMode =  Animation.PlayMode.NORMAL;
        }
        return playMode;
    }
}
