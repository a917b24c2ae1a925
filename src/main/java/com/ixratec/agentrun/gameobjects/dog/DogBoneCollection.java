/*
 * Pairs a Dog with a swinging BoneCollection. After both children update each frame, it checks
 * whether the dog collides with the bone's widened collision rect. If they collide and the dog is
 * not chasing the player, the bone is disabled and the dog becomes satisfied. A dropped bone
 * therefore calms a waiting dog, while a dog already chasing ignores it.
 */
package com.ixratec.agentrun.gameobjects.dog;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.gameobjects.GameObjectsCollection;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.badlogic.gdx.math.Vector2;

public class DogBoneCollection extends GameObjectsCollection
{
    /**
     * Reused zero vector passed as the second argument of isCollision, so no vector is allocated
     * each frame.
     */
    private Vector2 nullVector = new Vector2();

    Dog dog;
    BoneCollection boneCollection;

    public DogBoneCollection(StuntRun game, Layer layer, GameObjectDescriptor gameObjectDescriptor)
    {
        super(game, layer, gameObjectDescriptor);
        dog = new Dog(game,layer,gameObjectDescriptor);
        boneCollection = new BoneCollection(game,layer,gameObjectDescriptor);

        add(boneCollection);
        add(dog);
    }

    @Override
    public void init(float x, boolean isUpperFloor)
    {
        super.init(x, isUpperFloor);
    }

    @Override
    public void update()
    {
        super.update();
        // Runs after super.update, so it uses the positions from this frame.
        if (dog.isCollision(boneCollection.getBone().getCollisionBoundingRect(), nullVector))
        {
            // A dog that is chasing the player is not calmed by the bone; the bone stays enabled.
            if (!dog.isAttackingPlayer())
            {
                boneCollection.getBone().setEnabled(false);
                dog.setSatisfied();
            }
        }
    }

    @Override
    public boolean isEmptyBackgroundRequired()
    {
        return false;
    }
}
