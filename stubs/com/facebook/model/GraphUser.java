// Stand-in for the Facebook Android SDK 3.x GraphUser, with only the members the game calls.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
