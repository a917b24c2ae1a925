/*
 * Callback that receives the list of users once an achievements download has finished.
 */
package com.ixratec.agentrun.social.facebook;

import com.ixratec.agentrun.social.SocialMediaUserData;

import java.util.ArrayList;

public interface AchievementsDownloadListener {

	public void achivementsDownloadFinished(ArrayList<SocialMediaUserData> users);
}
