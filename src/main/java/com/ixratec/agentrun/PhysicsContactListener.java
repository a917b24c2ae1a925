/*
 * Forwards Box2D contact begin and end events to the GameObjects attached as body user data, each
 * object being told of the other; pre-solve and post-solve events are ignored.
 */
package com.ixratec.agentrun;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.ixratec.agentrun.gameobjects.GameObject;

/**
 * Tells both game objects of a contact, found in their bodies' user data, about it.
 */
public class PhysicsContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		GameObject a = getGameObject(contact, true);
		GameObject b = getGameObject(contact, false);
		// Each side is told separately, A first. The partner passed in may be null when its body
		// carries no GameObject.
		if(a != null) a.beginPhysicalCollision(b, contact);
		if(b != null) b.beginPhysicalCollision(a, contact);
	}

	@Override
	public void endContact(Contact contact) {
		GameObject a = getGameObject(contact, true);
		GameObject b = getGameObject(contact, false);
		if(a != null) a.endPhysicalCollision(b, contact);
		if(b != null) b.endPhysicalCollision(a, contact);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	private GameObject getGameObject(Contact contact, boolean fixtureA) {
		// User data that is missing or of another type gives null, not a cast error.
		Object userData = (fixtureA ? contact.getFixtureA() : contact.getFixtureB()).getBody().getUserData();
		return userData instanceof GameObject ? (GameObject) userData : null;
	}
}
