/*
 * Remembers, for each game object descriptor class, whether the player has interacted with that
 * object type and how often they have failed at it since, and answers whether its tutorial should
 * still show. An interaction hides the tutorial, and reaching MAX_FAIL_COUNT failures drops the
 * class from the interacted set, so the tutorial returns. load and save persist both records as
 * two parallel lists in the game-state preferences; load adds to the in-memory state rather than
 * replacing it.
 */
package com.ixratec.agentrun;

import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.util.PreferencesUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TutorialManager {

    @SuppressWarnings("unused")
    public static final String TAG = TutorialManager.class.getName();

    /**
     * Gesture codes that Tutorial.init switches on.
     */
    public static final int TUTORIAL_GESTURE_TOUCH = 0,
            TUTORIAL_GESTURE_LEFT = 1, TUTORIAL_GESTURE_UP = 2,
            TUTORIAL_GESTURE_RIGHT = 3, TUTORIAL_GESTURE_DOWN = 4,
            TUTORIAL_GESTURE_HOLD = 5, TUTORIAL_GESTURE_UP_DOWN = 6;

    public static int TUTORIAL_FINGER_RENDER_LEVEL = 1000;
    public static int TUTORIAL_STROKE_RENDER_LEVEL = 5;

    public static int MAX_FAIL_COUNT = 3;

    private HashSet<Class<? extends GameObjectDescriptor>> interactedObjects = new HashSet<>();
    private HashMap<Class<? extends GameObjectDescriptor>, Integer> objectsFailedCounter = new HashMap<>();

    public void load() {
        Preferences prefs = Gdx.app.getPreferences("game-state");

        // The lists are parallel: entry i of failedObjects is the fail count for class name i.
        List<String> interactedObjectsStringList = PreferencesUtil.getStringList(prefs, "interactedObjects");
        List<Integer> failedIntegerList = PreferencesUtil.getIntegerList(prefs, "failedObjects");

        try {
            for (int i = 0; i < interactedObjectsStringList.size(); i++) {
                @SuppressWarnings("unchecked")
                Class<? extends GameObjectDescriptor> descriptorClass = (Class<? extends GameObjectDescriptor>)
                        Class.forName(interactedObjectsStringList.get(i));
                interactedObjects.add(descriptorClass);

                if (failedIntegerList.size() > i) {
                    objectsFailedCounter.put(descriptorClass, failedIntegerList.get(i));
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        Preferences prefs = Gdx.app.getPreferences("game-state");

        List<String> interactedObjectsStringList = new ArrayList<String>();
        List<Integer> failedIntegerList = new ArrayList<Integer>();

        for (Class<? extends GameObjectDescriptor> descriptorClass : interactedObjects) {
            interactedObjectsStringList.add(descriptorClass.getName());

            // Classes without a counter are stored as 0, so both lists stay the same length.
            if (objectsFailedCounter.containsKey(descriptorClass)) {
                failedIntegerList.add(objectsFailedCounter.get(descriptorClass));
            } else {
                failedIntegerList.add(0);
            }
        }

        PreferencesUtil.putStringList(prefs, "interactedObjects", interactedObjectsStringList);
        PreferencesUtil.putIntegerList(prefs, "failedObjects", failedIntegerList);
        prefs.flush();
    }

    public void setInteractedObject(Class<? extends GameObjectDescriptor> descriptorClass) {
        interactedObjects.add(descriptorClass);
        objectsFailedCounter.remove(descriptorClass);
    }

    /**
     * Example with MAX_FAIL_COUNT 3: the third failure after an interaction removes the class, so
     * showTutorial returns true again.
     */
    public void increaseFailCounter(Class<? extends GameObjectDescriptor> descriptorClass) {
        if (objectsFailedCounter.containsKey(descriptorClass)) {
            objectsFailedCounter.put(descriptorClass, objectsFailedCounter.get(descriptorClass) + 1);
        } else {
            objectsFailedCounter.put(descriptorClass, 1);
        }

        if (objectsFailedCounter.get(descriptorClass) >= MAX_FAIL_COUNT) {
            interactedObjects.remove(descriptorClass);
        }
    }

    public boolean showTutorial(Class<? extends GameObjectDescriptor> descriptorClass) {
        return (interactedObjects.contains(descriptorClass) == false);
    }

    /**
     * Fail counters stay in memory, but save writes only interacted classes, so after this call
     * none of them are stored.
     */
    public void resetAll() {
        interactedObjects.clear();
        save();
    }
}
