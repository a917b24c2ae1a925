package com.ixratec.agentrun.social.facebook;

public interface ProfilePictureDownloadListener {

	/**
	 * Called with the path of the downloaded picture.
	 */
	public void pictureDownloaded(String path);
}
