/*
 * Provides the base for sprite objects the player interacts with by touching or swiping. It keeps
 * a touch rectangle, built lazily from the first sprite's bounds, rotated, and then widened by
 * touchOversize on each side. It tests the gesture processor's current point, and the segment from
 * the previous point, against that rectangle. update turns the continuous test into a gotTouched
 * flag that is true only on the first touching frame. An attached Tutorial is initialized, updated
 * and drawn with the object. setTouchOversize and setRotation force a rebuild, while setPosition
 * only moves the cached rectangle.
 */
package com.ixratec.agentrun.gameobjects;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.Tutorial;
import com.ixratec.agentrun.TutorialManager;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.BoundingBoxUtils;
import com.ixratec.agentrun.util.Intersections;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class TouchableSpriteObject extends SpriteObject {
    public static final String TAG = TouchableSpriteObject.class.getName();

    protected Rectangle touchBoundingRect;
    protected Vector2 touchBoundingSize;
    protected Vector2 touchBoundingCenter;
    protected boolean touchBoundingInitialized;
    protected Vector2 touchOversize;

    protected boolean gotTouchedLastFrame;
    protected boolean gotTouched;

    protected Tutorial tutorial;


    public TouchableSpriteObject(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor) {
        super(game, layer, gameObjectDescriptor);

        touchBoundingRect = new Rectangle();
        touchBoundingSize = new Vector2();
        touchBoundingCenter = new Vector2();
        touchBoundingInitialized = false;
        // The default margin widens the touch area by one unit on every side.
        touchOversize = new Vector2(1,1);
        gotTouchedLastFrame = false;
        gotTouched = false;

        // These extra render levels let draw reach the tutorial's stroke and finger layers.
        addRenderLevel(TutorialManager.TUTORIAL_STROKE_RENDER_LEVEL);
        addRenderLevel(TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorial = new Tutorial(game, layer, gameObjectDescriptor, this);
    }

    @Override
    public void init(float x, boolean isUpperFloor) {
        super.init(x, isUpperFloor);
        gotTouchedLastFrame = false;
        gotTouched = false;
        tutorial.init();
    }

    public void update() {
        super.update();
        // Edge detection: a held touch gives true on its first frame only, then false until the
        // touch leaves and comes back.
        if (isTouchCollision() && !gotTouchedLastFrame) {
            gotTouched = true;
        } else {
            gotTouched = false;
        }
        gotTouchedLastFrame = isTouchCollision();
        tutorial.update();
    }

    public int getGesture() {
        return TutorialManager.TUTORIAL_GESTURE_TOUCH;
    }

    public void draw(int level) {
        super.draw(level);
        tutorial.draw(level);
    }

    protected void drawWithoutTutorial(int level) {
        super.draw(level);
    }

    public boolean gotTouched() {
        return gotTouched;
    }

    //Returns the touch bounding rect
    public Rectangle getTouchBoundingRect() {
        // With no sprites, the rectangle is returned unbuilt. Once built, it stays cached until
        // setTouchOversize or setRotation clears the flag.
        if (sprites.size() < 1 || touchBoundingInitialized) return touchBoundingRect;

        touchBoundingInitialized = true;
        touchBoundingRect.set(sprites.get(0).getX(), sprites.get(0).getY(), sprites.get(0).getWidth(), sprites.get(0).getHeight());
        BoundingBoxUtils.rotateBoundingBox(touchBoundingRect, origin, getRotation());

        // Grows the rect by the oversize on every side. A 2x1 sprite at (5,3) with oversize (1,1)
        // becomes (4,2) with size 4x3.
        touchBoundingRect.set(touchBoundingRect.getX()-touchOversize.x, touchBoundingRect.getY()-touchOversize.y,
                touchBoundingRect.getWidth()+touchOversize.x*2, touchBoundingRect.getHeight()+touchOversize.y*2);
        return touchBoundingRect;
    }

    //Determines how much the collision rect is larger than the node's rect
    public void setTouchOversize(float x, float y) {
        touchOversize.set(x, y);
        touchBoundingInitialized = false;
    }

    //Returns true if the touch interacts with the object
    public boolean isTouchCollision() {
        if (!layer.getLevel().getGestureProcessor().isTouched()) {
            return false;
        }
        Rectangle r = getTouchBoundingRect();
        Vector2 previous = layer.getLevel().getGestureProcessor().getPreviousPosition(layer);
        Vector2 current = layer.getLevel().getGestureProcessor().getCurrentPosition(layer);

        // The segment test catches a fast swipe that crosses the object when neither sampled point
        // lies inside it.
        return (r.contains(current) || isLineIntersection(previous, current));
    }

    //Returns if the object is currently touched down
    public boolean isTouchDown() {
        if (!layer.getLevel().getGestureProcessor().gotTouchDown()) return false;
        return isTouchCollision();
    }

    //Returns if the object was touched up
    public boolean isTouchUp() {
        // Only counts once no finger is down. It then checks the last reported position and
        // segment against the rect.
        if (layer.getLevel().getGestureProcessor().isTouched()) return false;
        Vector2 touchPos = layer.getLevel().getGestureProcessor().getCurrentPosition(layer);
        Rectangle r = getTouchBoundingRect();
        Vector2 previous = layer.getLevel().getGestureProcessor().getPreviousPosition(layer);
        Vector2 current = layer.getLevel().getGestureProcessor().getCurrentPosition(layer);
        return (r.contains(touchPos) || isLineIntersection(previous, current));
    }

    //Returns if there is a rightwards swipe over the object
    public boolean isTouchRightStroke() {
        // The swipe direction comes from the gesture processor. It must also be over this object
        // to count.
        return layer.getLevel().getGestureProcessor().isTouchRightStroke() && isTouchCollision();
    }

    //Returns if there is a leftwards swipe over the object
    public boolean isTouchLeftStroke() {
        return layer.getLevel().getGestureProcessor().isTouchLeftStroke() && isTouchCollision();
    }

    //Returns if there is a downwards swipe over the object
    public boolean isTouchDownStroke() {
        return layer.getLevel().getGestureProcessor().isTouchDownStroke() && isTouchCollision();
    }

    //Returns if there is a upwards swipe over the object
    public boolean isTouchUpStroke() {
        return layer.getLevel().getGestureProcessor().isTouchUpStroke() && isTouchCollision();
    }

    //Returns if the currently active touch stroke crosses over the object
    public boolean isLineIntersection(Vector2 lineStart, Vector2 lineEnd) {
        return Intersections.intersectLineRectangle(lineStart, lineEnd, getTouchBoundingRect().getCenter(touchBoundingCenter),getTouchBoundingRect().getSize(touchBoundingSize));
    }

    public void setPosition(float x, float y) {
        // we need to apply the per-frame offset from the touch bounding rectangle
        float additionalOffsetX = touchBoundingRect.getX() + touchOversize.x - getPosition().x; //Old offset
        float additionalOffsetY = touchBoundingRect.getY() + touchOversize.y - getPosition().y; //Old offset

        super.setPosition(x, y);

        touchBoundingRect.setPosition(x + additionalOffsetX - touchOversize.x, y + additionalOffsetY - touchOversize.y);
    }

    public void setRotation(float rotation) {
        super.setRotation(rotation);
        // Rotation changes the rotated bounds, so the rect must be rebuilt on its next use.
        touchBoundingInitialized = false;
    }

    protected void drawDebug() {
        super.drawDebug();



        // The sprite batch is ended so the shape renderer can draw its outline, then started again
        // for later sprites.
        game.getSpriteBatch().end();

        Gdx.gl20.glLineWidth(1);
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(game.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(0,1,0,1);
        // getTouchBoundingRect is called first so the cached rect is built before its fields are
        // read.
        shapeRenderer.rect(getTouchBoundingRect().x, touchBoundingRect.y, touchBoundingRect.width, touchBoundingRect.height);
        shapeRenderer.end();

        game.getSpriteBatch().begin();
    }

    public Tutorial getTutorial() {
        return tutorial;
    }
}
