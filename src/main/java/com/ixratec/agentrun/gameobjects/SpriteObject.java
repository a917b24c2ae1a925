/*
 * Holds one or more AnimatedSprites for a game object, keyed by render level, and passes position,
 * rotation, origin, scale, size, color and animation calls on to every sprite. A map from render
 * level to list index lets draw pick the single sprite for the level being rendered. The first
 * sprite is the reference for width, height, animation state and the lazily built collision
 * rectangle. That rectangle also sizes the Box2D box or circle in initPhysics, so sprites should
 * be set before physics is created. flash() sets an intensity that update lowers over time and
 * draw passes to a shader uniform.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.AnimatedSprite;
import com.ixratec.agentrun.PhysicsWorld;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.BoundingBoxUtils;
import com.ixratec.agentrun.util.SparseArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>SpriteObject</code> is a GameObject with some sprite images.
 */
public class SpriteObject extends GameObject {
    public static final String TAG = SpriteObject.class.getName();

    /**
     * Sprites in insertion order; index 0 is the reference sprite for size, collision bounds and
     * animation queries.
     */
    protected List<AnimatedSprite> sprites;
    /**
     * Set once the collision rectangle has been computed; setRotation clears it so the next
     * getCollisionBoundingRect call computes it again.
     */
    protected boolean collisionBoundingInitialized;

    public boolean debugDraw;
    protected ShapeRenderer shapeRenderer;

    protected SparseArray<Integer> renderLevelToSpriteIndexMap; // holds mapping from renderLevel to sprites list index -> one sprite per level allowed

    /**
     * Flash intensity passed to the shader: flash() sets 1, update lowers it by flashSpeed per
     * second, and the shader is bound only while it is above 0.
     */
    protected float flashValue;
    protected float flashSpeed;
    protected boolean visible;

    protected boolean controlledAnimation;

    protected String flashUniform;

    protected int singleRenderLevel;

    protected ShaderProgram flashShader;

    public SpriteObject(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        sprites = new ArrayList<AnimatedSprite>();

        collisionBoundingInitialized = false;

        debugDraw = false;
        shapeRenderer = null;

        renderLevelToSpriteIndexMap = new SparseArray<Integer>();

        flashValue = 0f;
        flashSpeed = 6f;
        visible = true;
        controlledAnimation = false;

        flashUniform = "u_flash";

        // Registers -10 as draw level 0 and maps it to sprite index 0 before any sprite exists;
        // the first setSprite(sprite, level) call replaces this level.
        setSingleRenderLevel(-10); // default render level

        // The shader is fetched from the asset manager, so it must already be loaded when any
        // SpriteObject is built.
        flashShader = game.getAssetManager().get("shaders/onTouchFlash", ShaderProgram.class);
    }

    public SpriteObject(StuntRun game, Layer layer, String path, GameObjectDescriptor gameObjectDescriptor, TextureAtlas textureAtlas) {
        this(game, layer, gameObjectDescriptor);
        // create sprite without animation -> then animations have to be added
        if (assetsFolder != null) {
            // The subclass asset folder, when set, is prefixed, so path is relative to it.
            setSprite(new AnimatedSprite(textureAtlas, assetsFolder + path, "default", 0.1f));
        } else {
            setSprite(new AnimatedSprite(textureAtlas, path, "default", 0.1f));
        }
        // The new sprite starts at the local origin until setPosition moves it.
        sprites.get(0).setPosition(0f, 0f);
    }

    /**
     * Replaces or adds sprite index 0 and binds it to draw level 0, then reapplies the stored
     * origin so the new sprite rotates and scales about the same point.
     */
    public void setSprite(AnimatedSprite sprite) {
        if (sprites.size() == 0) {
            sprites.add(sprite);
        } else {
            sprites.set(0, sprite);
        }
        renderLevelToSpriteIndexMap.put(drawLevels.get(0), 0);

        setOrigin(origin); // set correct origin point on sprite
    }

    /**
     * Replaces the sprite already mapped to renderLevel, or appends a new one and maps the level
     * to its index. The first sprite goes through setSingleRenderLevel, which drops the
     * constructor's default level. For example, setSprite(a, 5) on an empty object maps 5 to 0 and
     * makes 5 draw level 0. A following setSprite(b, 7) appends b at index 1, maps 7 to 1 and adds
     * 7 to drawLevels.
     */
    public void setSprite(AnimatedSprite sprite, int renderLevel) {
        // change sprite for specific renderLevel
        if (renderLevelToSpriteIndexMap.get(renderLevel) != null && sprites.size() > 0) {
            sprites.set(renderLevelToSpriteIndexMap.get(renderLevel), sprite);
        } else {
            if (sprites.size() == 0) {
                setSingleRenderLevel(renderLevel);
            }
            sprites.add(sprite);
            renderLevelToSpriteIndexMap.put(renderLevel, sprites.size() - 1);
        }

        // Skipped when the level is already drawn, as after the first-sprite path made it draw
        // level 0, so no level is listed twice.
        if (!drawLevels.contains(renderLevel)) {
            addRenderLevel(renderLevel);
        }
    }

    /**
     * Add a new animation.
     *
     * @param pose             Name of pose/animation
     * @param textureAtlas     TextureAtlas
     * @param regionName       RegionName in texture atlas
     * @param animationDelay   delay between animation frames
     */
    public void addAnimation(String pose, TextureAtlas textureAtlas, String regionName, float animationDelay) {
        // Targets the sprite bound to the first draw level.
        addAnimation(pose, textureAtlas, regionName, animationDelay, drawLevels.get(0));
    }

    public void addAnimation(String pose, TextureAtlas textureAtlas, String regionName, float animationDelay,int renderLevel) {
        // The render level must already be mapped by setSprite for this lookup to find a sprite
        // index.
        AnimatedSprite sprite = sprites.get(renderLevelToSpriteIndexMap.get(renderLevel));
        if (sprite != null) {
            sprite.addAnimation(pose, textureAtlas, regionName, animationDelay);
        }
    }

    /**
     * Tries the pose on every sprite and logs an error only when none of them had it, so a pose
     * missing on some sprites is not reported.
     */
    public void startAnimation(String pose, int playMode) {
        boolean worked = false;
        for (int i = 0; i < sprites.size(); ++i) {
            if (sprites.get(i).startAnimation(pose, playMode)) {
                worked = true;
            }
        }
        if (!worked) {
            Gdx.app.error(TAG, "Animation was not found: "+pose);
        }
    }

    /**
     * Same as above with a start offset, but without the missing-pose log.
     */
    public void startAnimation(String pose, int playMode, float offset) {
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).startAnimation(pose, playMode, offset);
        }
    }

    /**
     * Clears every render level mapping, then makes renderLevel draw level 0, bound to sprite
     * index 0. Other entries in drawLevels are kept, but their sprite mappings are gone.
     */
    public void setSingleRenderLevel(int renderLevel) {
        singleRenderLevel = renderLevel;
        renderLevelToSpriteIndexMap.clear();
        if (drawLevels.size() == 0) {
            drawLevels.add(renderLevel);
        } else {
            drawLevels.set(0, renderLevel);
        }

        renderLevelToSpriteIndexMap.put(renderLevel, 0);
    }

    public int getSingleRenderLevel() {
        return singleRenderLevel;
    }

    /**
     * Adds levels to the draw list only; without a mapping from setSprite, draw renders no sprite
     * for them here.
     */
    protected void addRenderLevel(int renderLevel) {
        drawLevels.add(renderLevel);
    }

    protected void addRenderLevels(ArrayList<Integer> renderLevel) {
        drawLevels.addAll(renderLevel);
    }

    public void scaleFrameDuration(float scale) {
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).scaleFrameDuration(scale);
        }
    }

    @Override
    public void update() {
        super.update();

        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).update();
        }

        if (flashValue > 0) {
            // Linear decay clamped at 0: with flashSpeed 6, a flash from 1 fades out in about 1/6
            // s, roughly ten frames at 60 fps.
            flashValue = Math.max(0, flashValue - flashSpeed * Gdx.graphics.getRawDeltaTime());
        }
    }

    @Override
    public void draw(int renderLevel) {
        // The flash shader wraps the sprite draw; begin and end test the same flashValue, which
        // draw does not change, so the batch shader is restored whenever it was set.
        beginFlashShader();
        if (visible) {
            // draw sprites
            if (renderLevelToSpriteIndexMap.get(renderLevel) != null && sprites.size() > 0) {
                sprites.get(renderLevelToSpriteIndexMap.get(renderLevel)).draw(game.getSpriteBatch());
            }
        }
        endFlashShader();

        if (debugDraw) {
            drawDebug();
        }
    }

    protected void beginFlashShader() {
        if (flashValue > 0) {
            game.getSpriteBatch().setShader(flashShader);
            flashShader.setUniformf(flashUniform, flashValue);
        }
    }

    protected void endFlashShader() {
        if (flashValue > 0) {
            game.getSpriteBatch().resetShader();
        }
    }

    protected void drawDebug() {
        // SpriteBatch and ShapeRenderer cannot both be active, so the batch is ended here and
        // begun again at the end for the draw calls that follow.
        game.getSpriteBatch().end();

        Gdx.gl20.glLineWidth(1);

        if (shapeRenderer == null) {
            // Created on the first debug draw and reused afterwards.
            shapeRenderer = new ShapeRenderer();
        }
        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(1, 0, 0, 1);
        // The getter call makes sure the lazily built rectangle exists before its fields are read
        // directly.
        shapeRenderer.rect(getCollisionBoundingRect().x, collisionBoundingRect.y, collisionBoundingRect.width, collisionBoundingRect.height);
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 1, 1);
        // A small blue dot marks the origin point in world coordinates.
        shapeRenderer.circle(getPosition().x + getOrigin().x, getPosition().y + getOrigin().y, 0.25f, 8);
        shapeRenderer.end();

        game.getSpriteBatch().begin();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public Rectangle getCollisionBoundingRect() {
        // Built once from the first sprite's position plus collisionBoundingOffset and the sprite
        // size, then rotated about origin. With no sprites, the rectangle is returned unchanged
        // and stays uninitialized.
        if (sprites.size() >= 1 && !collisionBoundingInitialized) {
            collisionBoundingInitialized = true;
            collisionBoundingRect.set(sprites.get(0).getX() + collisionBoundingOffset.x, sprites.get(0).getY() + collisionBoundingOffset.y, sprites.get(0).getWidth(), sprites.get(0).getHeight());
            BoundingBoxUtils.rotateBoundingBox(collisionBoundingRect, origin, getRotation());
        }
        return collisionBoundingRect;
    }

    @Override
    public void setPosition(float x, float y) {
        // Each sprite gets the object's position directly, so all sprites share one anchor.
        super.setPosition(x, y);

        // set position also of the sprites
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setPosition(x, y);
        }
    }

    public void setScale(float scaleX, float scaleY) {
        // set scale of sprites
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setScale(scaleX, scaleY);
        }
    }

    public void setSize(float width, float height) {
        // set size of sprites
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setSize(width, height);
        }
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);

        // also set rotation of sprites
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setRotation(rotation);
        }
        // Forces the collision rectangle to be rebuilt with the new rotation.
        collisionBoundingInitialized = false;
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);

        // also set origin of sprites
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setOrigin(x, y);
        }
    }

    public void setColor(float r, float g, float b, float a) {
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setColor(r, g, b, a);
        }
    }

    @Override
    protected Body initPhysics(final BodyDef.BodyType bodyType, float density, PhysicsWorld physicsWorld, boolean circle) {
        // Create our body definition
        final BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = bodyType;

        // Create our rigid body for this body
        Body body = physicsWorld.createBody(groundBodyDef);
        Shape shape;

        if (circle) {
            CircleShape circleShape = new CircleShape();
            // Box2D sizes are world units times WORLD_TO_BOX; the circle radius is half the
            // collision width.
            circleShape.setRadius(getCollisionBoundingRect().getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX);
            shape = circleShape;

            // High angular damping slows the spin of circular bodies.
            body.setAngularDamping(10f);
        } else {
            PolygonShape box = new PolygonShape();
            // setAsBox takes half extents, hence the 0.5 factors.
            box.setAsBox(getCollisionBoundingRect().getWidth() * 0.5f * PhysicsWorld.WORLD_TO_BOX, getCollisionBoundingRect().getHeight() * 0.5f * PhysicsWorld.WORLD_TO_BOX);
            shape = box;
        }

        Fixture fixture = body.createFixture(shape, density);

        // non-static bodies share the negative group index -3, so they never collide with each other
        if (bodyType != BodyDef.BodyType.StaticBody) {
            Filter filter = new Filter();
            filter.groupIndex = PhysicsWorld.COLLISION_GROUP_DYN_OBJECTS;
            fixture.setFilterData(filter);
        }

        // The fixture keeps its own copy of the shape, so the shape is disposed right after
        // createFixture to free native memory.
        shape.dispose();
        return body;
    }

    @Override
    public float getWidth() {
        // Width and height come from the first sprite, so at least one sprite must be set.
        return sprites.get(0).getWidth();
    }

    @Override
    public float getHeight() {
        return sprites.get(0).getHeight();
    }

    public void setControlledAnimation(boolean controlledAnimation) {
        // Stored as well as passed on, so isControlledAnimation reports it even with no sprites.
        this.controlledAnimation = controlledAnimation;
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setControlledAnimation(controlledAnimation);
        }
    }

    public boolean isControlledAnimation() {
        return controlledAnimation;
    }

    public void setAnimationState(float t) {
        for (int i = 0; i < sprites.size(); ++i) {
            sprites.get(i).setState(t);
        }
    }

    public float getAnimationState() {
        if (sprites.size() > 0) {
            // The first sprite stands for all of them; 0 is returned when there are none.
            return sprites.get(0).getState();
        } else {
            return 0f;
        }
    }

    public boolean isAnimationFinished() {
        if (sprites.size() > 0) {
            // Returns false with no sprites, so a caller waiting for the end never sees it
            // finished.
            return sprites.get(0).isAnimationFinished();
        } else {
            return false;
        }
    }

    public float getAnimationFrameDuration() {
        if (sprites.size() > 0) {
            return sprites.get(0).getFrameDuration();
        }
        return 0f;
    }

    public void flash() {
        // Full intensity; update fades it back to 0.
        flashValue = 1f;
    }

    public List<AnimatedSprite> getSprites() {
        // Returns the live list, so a caller's changes affect drawing and updates.
        return sprites;
    }

}
