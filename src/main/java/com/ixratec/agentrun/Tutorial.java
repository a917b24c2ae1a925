/*
 * Shows an animated gesture hint over one touchable game object: a finger sprite, direction
 * arrows, two pulsing hold rings and a traced stroke, all placed relative to the object's touch
 * bounding rect on every frame. The constructor builds every sprite from the shared atlas. init
 * asks the TutorialManager whether the hint is still needed and, from the object's gesture, picks
 * the visible sprites and the stroke endpoints. update, run each frame after init, drives either a
 * fade-in, move, fade-out loop for stroke gestures or a looping pulse for hold; draw renders the
 * parts for one render level, and dismissTutorial stops the hint and records the interaction.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.gameobjects.SpriteObject;
import com.ixratec.agentrun.gameobjects.TouchableSpriteObject;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.input.Stroke;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class Tutorial {

    @SuppressWarnings("unused")
    public static final String TAG = Tutorial.class.getName();

    /**
     * Start and end of the demonstrated stroke, as offsets from the touch bounding rect's x and y;
     * init sets them per gesture, and the public setters can override them afterwards.
     */
    protected Vector2 tutorialStrokeFrom = new Vector2();
    protected Vector2 tutorialStrokeTo = new Vector2();
    /**
     * Gates both update and draw; init sets it from the TutorialManager, and hideTutorial clears
     * it.
     */
    protected boolean showTutorial;
    /**
     * Durations in seconds of the move phase and of each fade; the UP_DOWN gesture shortens the
     * move phase to 0.2.
     */
    protected float tutorialShowTime = 0.5f, tutorialFadeTime = 0.5f;

    /**
     * Counts down by raw frame time; what it measures depends on tutorialAnimationPhase.
     */
    private float tutorialTimer = 0;
    private float tutorialHoldTimer = 0;
    /**
     * 0 fades the finger in at the start point, 1 moves it along the stroke, 2 fades it out at the
     * end point, and then the cycle returns to 0.
     */
    private int tutorialAnimationPhase = 0;
    /**
     * Fixed offset added to every finger position, in the same units as the rect.
     */
    private Vector2 tutorialFingerOffset = new Vector2(-0.3125f, -1.9375f);
    /**
     * Where the arrows and hold rings sit relative to the rect; init derives it from the rect
     * centre minus half the arrow size, plus a per-gesture shift.
     */
    private Vector2 tutorialHintOffset = new Vector2();
    /**
     * True for every stroke gesture; HOLD and any gesture without a matching case leave it false,
     * which routes update to the hold animation.
     */
    private boolean showStroke = false;
    /**
     * Only UP_DOWN sets this, making the stroke alternate direction on each cycle.
     */
    private boolean pingPongMove = false;
    /**
     * Flips at the end of each move phase; while pingPongMove is on, true means the stroke runs
     * from tutorialStrokeTo back to tutorialStrokeFrom.
     */
    private boolean pingPongDirection = false;
    /**
     * Scratch vector reused for the stroke point of the current frame.
     */
    private Vector2 strokeScreenPosition = new Vector2();
    private Vector2 holdSize = new Vector2();
    private TouchableSpriteObject gameObject;
    private StuntRun game;
    private SpriteObject tutorialFinger;
    private SpriteObject tutorialFingerHold;
    private SpriteObject tutorialArrow;
    private SpriteObject tutorialArrow2;
    private SpriteObject tutorialHold1;
    private SpriteObject tutorialHold2;
    private Stroke stroke;

    public Tutorial(final StuntRun game, final Layer layer, final GameObjectDescriptor gameObjectDescriptor,
                    final TouchableSpriteObject gameObject) {
        this.gameObject = gameObject;
        this.game = game;

        // All six sprites share the layer, the descriptor and the finger render level; init
        // decides which of them are visible.
        tutorialFinger = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialFinger.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/finger"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorialFingerHold = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialFingerHold.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/fingerHold"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorialArrow = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialArrow.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/arrow"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorialArrow2 = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialArrow2.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/arrow2"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorialHold1 = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialHold1.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/hold"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        tutorialHold2 = new SpriteObject(game, layer, gameObjectDescriptor);
        tutorialHold2.setSprite(new AnimatedSprite(layer.getLevel().getSharedTextureAtlas(), "tutorial/hold"),
                TutorialManager.TUTORIAL_FINGER_RENDER_LEVEL);

        // Captured once here because animateHold overwrites the hold sprites' size every frame, so
        // reading the size later would compound the scaling; both hold sprites use the same
        // region, so one size serves both.
        holdSize.set(tutorialHold1.getWidth(), tutorialHold1.getHeight());

        stroke = new Stroke(game, layer.getLevel().getSharedTextureAtlas());
    }

    /**
     * Restarts the stroke cycle at phase 0 with the full fade time left, so the next update
     * computes an alpha near 0 and the finger fades in from transparent; the stroke trail is
     * cleared and hidden.
     */
    public void reset() {
        tutorialAnimationPhase = 0;
        tutorialTimer = tutorialFadeTime;

        stroke.reset();
        stroke.setAlpha(0);
        tutorialFinger.setColor(1, 1, 1, 0);
    }

    /**
     * Recomputes whether to show, which sprites are visible, and the stroke and hint positions for
     * the object's gesture. Everything is hidden first so that only the current gesture's sprites
     * end up visible. The animation timers are left alone; reset restarts them.
     */
    public void init() {
        showTutorial = game.getGameState().getTutorialManager().showTutorial(
                gameObject.getGameObjectDescriptor().getClass());
        tutorialFinger.setVisible(false);
        tutorialFingerHold.setVisible(false);
        tutorialArrow.setVisible(false);
        tutorialArrow2.setVisible(false);
        tutorialHold1.setVisible(false);
        tutorialHold2.setVisible(false);
        showStroke = false;
        pingPongMove = false;
        tutorialHoldTimer = 0;
        // Origins at the sprite centre, the point the rotations set below turn the arrows around.
        tutorialArrow.setOrigin(tutorialArrow.getWidth() * 0.5f,
                tutorialArrow.getHeight() * 0.5f);
        tutorialArrow2.setOrigin(tutorialArrow2.getWidth() * 0.5f,
                tutorialArrow2.getHeight() * 0.5f);

        switch (gameObject.getGesture()) {
            // Plain touch: a left-to-right stroke across the rect's vertical middle, with no
            // arrow. Example: a 4 by 2 rect gives a stroke from (0, 1) to (4, 1).
            case TutorialManager.TUTORIAL_GESTURE_TOUCH:
                tutorialFinger.setVisible(true);

                showStroke = true;

                tutorialStrokeFrom.set(0, gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(gameObject.getTouchBoundingRect().getWidth(),
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                break;
            // LEFT keeps the arrow unrotated; the hint offset centres the arrow on the rect and
            // raises it 1.5 units, and the stroke runs from right to left.
            case TutorialManager.TUTORIAL_GESTURE_LEFT:
                tutorialFinger.setVisible(true);
                tutorialArrow.setVisible(true);

                showStroke = true;

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow.getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow.getHeight() * 0.5f + 1.5f
                );
                tutorialStrokeFrom.set(gameObject.getTouchBoundingRect().getWidth(),
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(0, gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                break;
            // UP, RIGHT and DOWN rotate the same arrow; for the vertical strokes the 1.5-unit
            // shift moves the arrow left instead of up.
            case TutorialManager.TUTORIAL_GESTURE_UP:
                tutorialFinger.setVisible(true);
                tutorialArrow.setVisible(true);
                tutorialArrow.setRotation(-90);

                showStroke = true;

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow.getWidth() * 0.5f - 1.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow.getHeight() * 0.5f
                );
                tutorialStrokeFrom.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        0);
                tutorialStrokeTo.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight());
                break;
            case TutorialManager.TUTORIAL_GESTURE_RIGHT:
                tutorialFinger.setVisible(true);
                tutorialArrow.setVisible(true);
                tutorialArrow.setRotation(180);

                showStroke = true;

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow.getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow.getHeight() * 0.5f + 1.5f
                );
                tutorialStrokeFrom.set(0, gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                tutorialStrokeTo.set(gameObject.getTouchBoundingRect().getWidth(),
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                break;
            case TutorialManager.TUTORIAL_GESTURE_DOWN:
                tutorialFinger.setVisible(true);
                tutorialArrow.setVisible(true);
                tutorialArrow.setRotation(90);

                showStroke = true;

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow.getWidth() * 0.5f - 1.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow.getHeight() * 0.5f
                );
                tutorialStrokeFrom.set(gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight());
                tutorialStrokeTo.set(gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        0);
                break;
            // HOLD shows no stroke; tutorialStrokeFrom marks the rect centre where the pressing
            // finger sits, and the hint offset places the hold rings.
            case TutorialManager.TUTORIAL_GESTURE_HOLD:
                tutorialFingerHold.setVisible(true);
                tutorialHold1.setVisible(true);
                tutorialHold2.setVisible(true);

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow.getWidth() * 0.5f - 0.34375f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow.getHeight() * 0.5f - 0.84375f
                );
                tutorialStrokeFrom.set(gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f);
                break;
            // UP_DOWN uses the second arrow and a ping-pong stroke whose y runs from 0.5 up to 2
            // units below the top of the rect, with a 0.2 second move phase.
            case TutorialManager.TUTORIAL_GESTURE_UP_DOWN:
                tutorialFinger.setVisible(true);
                tutorialArrow2.setVisible(true);
                tutorialArrow2.setRotation(90);

                showStroke = true;
                pingPongMove = true;

                tutorialHintOffset.set(
                        gameObject.getTouchBoundingRect().getWidth() * 0.5f - tutorialArrow2.getWidth() * 0.5f - 1.5f,
                        gameObject.getTouchBoundingRect().getHeight() * 0.5f - tutorialArrow2.getHeight() * 0.5f - 0.7f
                );
                tutorialStrokeFrom.set(gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        0.5f);
                tutorialStrokeTo.set(gameObject.getTouchBoundingRect().getWidth() * 0.5f,
                        gameObject.getTouchBoundingRect().getHeight() - 2f);
                tutorialShowTime = 0.2f;
                break;
        }
    }

    public void setTutorialStrokeFrom(float x, float y) {
        tutorialStrokeFrom.set(x, y);
    }

    public void setTutorialStrokeTo(float x, float y) {
        tutorialStrokeTo.set(x, y);
    }

    public void setTutorialHintOffset(float x, float y) {
        tutorialHintOffset.set(x, y);
    }

    /**
     * Returns the live vector, so changes made by the caller move the stroke.
     */
    public Vector2 getTutorialStrokeFrom() {
        return tutorialStrokeFrom;
    }

    public Vector2 getTutorialStrokeTo() {
        return tutorialStrokeTo;
    }

    /**
     * Does nothing until init has found the tutorial needed; showStroke then selects the
     * animation.
     */
    public void update() {
        if (showTutorial) {
            if (showStroke) {
                updateMovingTutorial();
            } else {
                updateHoldTutorial();
            }
        }
    }

    /**
     * Advances the three-phase loop and places the finger, arrows and stroke. pos is the stroke
     * progress from 0 to 1, and alpha is the finger opacity. A phase that expires falls through to
     * the next block in the same frame, so pos and alpha stay valid, except on the wrap from phase
     * 2 to 0, which leaves both at their defaults of 0 for one frame.
     */
    private void updateMovingTutorial() {
        float pos = 0, alpha = 0;
        tutorialTimer -= Gdx.graphics.getRawDeltaTime();

        if (tutorialAnimationPhase == 0) {
            if (tutorialTimer > 0) {
                pos = 0;
                // Example: with a 0.5 s fade and 0.2 s remaining, alpha is 1 - 0.4 = 0.6. The
                // stroke is cleared on every fade-in frame, so each pass starts a fresh trail.
                alpha = 1 - tutorialTimer / tutorialFadeTime;
                stroke.reset();
            } else {
                tutorialAnimationPhase = 1;
                tutorialTimer = tutorialShowTime;
            }
        }

        if (tutorialAnimationPhase == 1) {
            if (tutorialTimer > 0) {
                // Example: a 0.5 s move with 0.1 s left gives pos 0.8, so the point lies at 20% of
                // From plus 80% of To.
                pos = 1 - tutorialTimer / tutorialShowTime;
                alpha = 1;

                // When the ping-pong direction is set, From and To swap roles, so the stroke runs
                // back.
                if (pingPongMove && pingPongDirection) {
                    strokeScreenPosition.set(gameObject.getTouchBoundingRect().x + (tutorialStrokeTo.x * (1 - pos)) +
                                    (tutorialStrokeFrom.x * pos),
                            gameObject.getTouchBoundingRect().y + (tutorialStrokeTo.y * (1 - pos)) +
                                    (tutorialStrokeFrom.y * pos));
                } else {
                    strokeScreenPosition.set(gameObject.getTouchBoundingRect().x + (tutorialStrokeFrom.x * (1 - pos)) +
                                    (tutorialStrokeTo.x * pos),
                            gameObject.getTouchBoundingRect().y + (tutorialStrokeFrom.y * (1 - pos)) +
                                    (tutorialStrokeTo.y * pos));
                }

                // Each frame appends one point, building the trail that the stroke draws.
                stroke.addPosition(strokeScreenPosition.x, strokeScreenPosition.y);
            } else {
                // Flipping here, before phase 2, makes the next move phase run the opposite way;
                // setInactive ends the current trail.
                pingPongDirection = !pingPongDirection;
                stroke.setInactive();
                tutorialAnimationPhase = 2;
                tutorialTimer = tutorialFadeTime;
            }
        }

        if (tutorialAnimationPhase == 2) {
            if (tutorialTimer > 0) {
                pos = 1;
                alpha = tutorialTimer / tutorialFadeTime;
            } else {
                tutorialAnimationPhase = 0;
                tutorialTimer = tutorialFadeTime;
            }
        }

        tutorialFinger.setColor(1, 1, 1, alpha);

        // pingPongDirection was already flipped on entering phase 2, so it is inverted for that
        // phase to keep the finger at the end it just reached. Trace from direction false: phase 1
        // moves the finger from From to To; phase 2 inverts true back to false, and pos 1 keeps
        // the finger at To; phase 0 then uses true with pos 0, which is also To, where the return
        // move begins.
        boolean fingerPositioning = pingPongDirection;
        if (tutorialAnimationPhase == 2) {
            if (!fingerPositioning)
                fingerPositioning = true;
            else
                fingerPositioning = false;
        }
        if (pingPongMove && fingerPositioning) {
            tutorialFinger.setPosition(
                    gameObject.getTouchBoundingRect().x + tutorialFingerOffset.x + ((tutorialStrokeTo.x * (1 - pos)) +
                            (tutorialStrokeFrom.x * pos)),
                    gameObject.getTouchBoundingRect().y + tutorialFingerOffset.y + ((tutorialStrokeTo.y * (1 - pos)) +
                            (tutorialStrokeFrom.y * pos)));
        } else {
            tutorialFinger.setPosition(
                    gameObject.getTouchBoundingRect().x + tutorialFingerOffset.x + ((tutorialStrokeFrom.x * (1 - pos)) +
                            (tutorialStrokeTo.x * pos)),
                    gameObject.getTouchBoundingRect().y + tutorialFingerOffset.y + ((tutorialStrokeFrom.y * (1 - pos)) +
                            (tutorialStrokeTo.y * pos)));
        }

        // The arrows are placed from the rect's current x and y on every frame.
        tutorialArrow.setPosition(
                gameObject.getTouchBoundingRect().x + tutorialHintOffset.x,
                gameObject.getTouchBoundingRect().y + tutorialHintOffset.y);

        tutorialArrow2.setPosition(
                gameObject.getTouchBoundingRect().x + tutorialHintOffset.x,
                gameObject.getTouchBoundingRect().y + tutorialHintOffset.y);

        stroke.update();
    }

    /**
     * Keeps the hold finger on the rect centre and runs two rings half a cycle apart.
     */
    private void updateHoldTutorial() {
        tutorialFingerHold.setPosition(
                gameObject.getTouchBoundingRect().x + tutorialFingerOffset.x + tutorialStrokeFrom.x,
                gameObject.getTouchBoundingRect().y + tutorialFingerOffset.y + tutorialStrokeFrom.y);

        // Half-speed raw time wrapped to the range 0 to 1, so one pulse takes two seconds.
        tutorialHoldTimer += Gdx.graphics.getRawDeltaTime() * 0.5f;
        tutorialHoldTimer %= 1f;

        animateHold(tutorialHold1, tutorialHoldTimer);
        // Example: at 0.7 the first ring uses 0.7 and the second uses 0.2.
        animateHold(tutorialHold2, (tutorialHoldTimer + 0.5f) % 1);
    }

    /**
     * Maps cycle time t to a ring that fades in while it shrinks: alpha rises from 0 to 1 along
     * the fade curve, and scale falls from 1 to 0 as circleOut of 1 - t. The position shift keeps
     * the shrinking ring centred on the full-size box; for example, width 2 at scale 0.5 moves it
     * right by 0.5.
     */
    private void animateHold(SpriteObject tutorialHold, float t) {
        float alpha = Interpolation.fade.apply(t);
        float scale = Interpolation.circleOut.apply(1 - t);

        tutorialHold.setColor(1, 1, 1, alpha);
        tutorialHold.setSize(holdSize.x * scale, holdSize.y * scale);
        tutorialHold.setPosition(
                gameObject.getTouchBoundingRect().x + tutorialHintOffset.x + (holdSize.x - holdSize.x * scale) * 0.5f,
                gameObject.getTouchBoundingRect().y + tutorialHintOffset.y + (holdSize.y - holdSize.y * scale) * 0.5f);
    }

    /**
     * Called once per render level. At the stroke level the sprite batch is ended around
     * stroke.draw and begun again, so the stroke draws outside the batch and the sprite calls that
     * follow still find the batch open.
     */
    public void draw(int level) {
        if (showTutorial) {
            if (level == TutorialManager.TUTORIAL_STROKE_RENDER_LEVEL && showStroke) {
                game.getSpriteBatch().end();
                stroke.draw();
                game.getSpriteBatch().begin();
            }

            tutorialArrow.draw(level);
            tutorialArrow2.draw(level);
            tutorialHold1.draw(level);
            tutorialHold2.draw(level);
            tutorialFinger.draw(level);
            tutorialFingerHold.draw(level);
        }
    }

    /**
     * Hides the hint and marks the descriptor class as interacted, which also clears its fail
     * count, so later init calls find showTutorial false until enough failures re-enable it.
     */
    public void dismissTutorial() {
        hideTutorial();
        game.getGameState().getTutorialManager().setInteractedObject(gameObject.getGameObjectDescriptor().getClass());
    }

    /**
     * Hides only this instance; the manager is not told, so the next init may show the hint again.
     */
    public void hideTutorial() {
        showTutorial = false;
    }


    public boolean isTutorialVisible() {
        return showTutorial;
    }

    public void setShowTutorial(boolean showTutorial) {
        this.showTutorial = showTutorial;
    }
}
