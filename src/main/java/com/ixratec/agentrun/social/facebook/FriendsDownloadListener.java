/*
 * Callback that receives the list of users once a friends download has finished.
 */
package com.ixratec.agentrun.social.facebook;

import com.ixratec.agentrun.social.SocialMediaUserData;

import java.util.ArrayList;

public interface FriendsDownloadListener {

	public void friendsDownloadFinished(ArrayList<SocialMediaUserData> users);
}
