package com.ixratec.agentrun.social.facebook;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDownloader {
	public static final String TAG = ImageDownloader.class.getName();

	private StuntRun game;

	/**
	 * URL strings of downloads currently running; a request whose URL is listed here is dropped,
	 * not queued.
	 */
	volatile List<String> beingDownloaded = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * URL strings of downloads that have ended, failed ones included; each URL is added once and
	 * never removed here.
	 */
	volatile List<String> downloaded = Collections.synchronizedList(new ArrayList<String>());
	boolean useLocalStorage = false;

	/**
	 * Returned by getTexture whenever the user has no cached texture yet.
	 */
	private Texture placeholder;

	private final static int MAX_THREAD_AMOUNT = 2;
	/**
	 * Static, so the running-download count is shared by every ImageDownloader instance; it is
	 * incremented under this object's lock and decremented by the worker thread when it finishes.
	 */
	private volatile static int threadAmount = 0;

	/**
	 * Keyed by user, so lookups rely on SocialMediaUserData's equals and hashCode.
	 */
	private Map<SocialMediaUserData, Texture> cache = new HashMap<SocialMediaUserData, Texture>();

	/**
	 * Holds a request deferred because the download limit was reached, until startNextQueued
	 * replays it.
	 */
	private class DownloadObject {
		public SocialMediaUserData user;
		public ImageDownloadFinishedListener listener;
	}

	/**
	 * Works as a FIFO queue: requests are appended at the end and startNextQueued takes index 0.
	 */
	volatile List<DownloadObject> toDownload = Collections.synchronizedList(new ArrayList<DownloadObject>());

	public ImageDownloader(Texture placeholder, StuntRun game) {
		this.placeholder = placeholder;
		this.game = game;
	}

	public interface ImageDownloadFinishedListener {
		public void imageDownloadFinished(SocialMediaUserData user, Texture texture);
	}

	protected void setItemIntoCache(SocialMediaUserData user, Texture texture) {
		cache.put(user, texture);
	}

	/**
	 * Calls getTexture for each user, so every uncached user triggers a download request; a user
	 * listed twice ends up as one map entry.
	 */
	public Map<SocialMediaUserData, Texture> getTextures(List<SocialMediaUserData> users,
			ImageDownloadFinishedListener listener) {
		Map<SocialMediaUserData, Texture> returnMap = new HashMap<SocialMediaUserData, Texture>();

		for (SocialMediaUserData user : users) {
			returnMap.put(user, getTexture(user, listener));
		}

		return returnMap;
	}

	public Texture getTexture(final SocialMediaUserData user, final ImageDownloadFinishedListener listener) {

		Texture texture = getTextureFromCache(user);

		if (texture == null) {

			// Users of any other network get the placeholder and no download starts; because
			// nothing here caches a result, the service is asked again on every call until
			// setItemIntoCache is used.
			if (user.socialMedia == SocialMediaUserData.SocialMedia.Gamecenter) {
				game.getSocialMediaManager().getGameCenterService().asyncDownloadTexture(user, this, listener);
			} else if (user.socialMedia == SocialMediaUserData.SocialMedia.Facebook) {
				game.getSocialMediaManager().getFacebookService().asyncDownloadTexture(user, this, listener);
			} else if (user.socialMedia == SocialMediaUserData.SocialMedia.GooglePlus) {
				game.getSocialMediaManager().getGooglePlayService().asyncDownloadTexture(user, this, listener);
			}

			texture = this.placeholder;
		}

		return texture;
	}

	protected Texture getTextureFromCache(SocialMediaUserData user) {

		Texture texture = null;

		// An absent user and a user mapped to null both yield null, which getTexture treats as a
		// miss.
		if (cache.containsKey(user)) {
			texture = cache.get(user);
		}

		return texture;
	}

	/**
	 * Synchronized on this downloader, so the duplicate check, the queueing and the slot count
	 * change as one step; if the same URL is already running the call returns at once and this
	 * listener is never called.
	 */
	public synchronized void asyncDownloadTextureFromWeb(final SocialMediaUserData user,
			final ImageDownloadFinishedListener listener) {

		if (!beingDownloaded.contains(user.url.toString())) {

			// At the limit the request is queued and started later.
			if (threadAmount >= MAX_THREAD_AMOUNT) {
				DownloadObject download = new DownloadObject();
				download.user = user;
				download.listener = listener;
				toDownload.add(download);
				return;
			}

			// The URL is marked in flight and counted before the thread starts, so a second call
			// for the same URL cannot get past the check above.
			beingDownloaded.add(user.url.toString());
			threadAmount += 1;

			new Thread(new Runnable() {
				@Override
				public void run() {

					final byte[] imageData = syncDownloadBytesFromURL(user.url);

					if (imageData == null) {
						Gdx.app.error(TAG, "Image data is null! " + user.url.toString());
					}

					if (imageData != null && imageData.length == 0) {
						Gdx.app.error(TAG, "Image data is empty! " + user.url.toString());
					}

					// A failed or empty download is marked done and releases its slot for the next
					// queued request, but the listener is never called.
					if (imageData == null || imageData.length == 0) {

						beingDownloaded.remove(user.url.toString());
						if (!downloaded.contains(user.url.toString())) {
							downloaded.add(user.url.toString());
						}

						threadAmount -= 1;
						startNextQueued();

						return;
					}

					byte[] pngData;

					// On desktop the raw bytes go straight to Pixmap, which decodes the encoded
					// image itself.
					if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
						pngData = imageData;
					} else {
						// other platforms convert through the platform specific file utils
						pngData = game.getFileUtils().toPNG(imageData);
					}

					// Both lists are updated on the worker thread before the texture work is
					// posted.
					if (!downloaded.contains(user.url.toString()))
						downloaded.add(user.url.toString());

					beingDownloaded.remove(user.url.toString());

					// Texture creation needs the GL context, so the Pixmap and Texture are built
					// in a runnable executed on the render thread.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {

							Pixmap pixmap = new Pixmap(pngData, 0, pngData.length);

							final Texture tex = new Texture(pixmap);

							listener.imageDownloadFinished(user, tex);

							// Queued requests start one at a time, after a download's texture is
							// delivered or the download failed.
							startNextQueued();
						}
					});

					// The slot is released on the worker thread right after posting, not when the
					// posted runnable runs.
					threadAmount -= 1;
				}
			}).start();
		}
	}

	/**
	 * Replays the oldest queued request: if its URL is now running it is dropped, and if the limit
	 * is still reached it goes back to the end of the queue. It is called from both worker and
	 * render threads.
	 */
	private synchronized void startNextQueued() {
		if (toDownload.size() > 0) {
			DownloadObject download = toDownload.remove(0);
			asyncDownloadTextureFromWeb(download.user, download.listener);
		}
	}

	/**
	 * Returns the whole response body as a byte array, or null on an I/O error or when the
	 * response has no positive Content-Length.
	 */
	private byte[] syncDownloadBytesFromURL(URL url) {

		try {

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();

			// Any error body is only read and logged; the code still goes on to check the status.
			if (conn.getErrorStream() != null) {
				StringBuilder sb = new StringBuilder();

				while (true) {
					int ch = conn.getErrorStream().read();

					if (ch == -1) {
						break;
					}

					sb.append((char) ch);
				}

				String errorBody = sb.toString();

				Gdx.app.error(TAG, "we have an error! " + errorBody);
			}

			boolean redirect = false;

			// Only 301, 302 and 303 count as redirects, and a single hop is followed; other codes
			// go on to the length check and the read.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
						|| status == HttpURLConnection.HTTP_SEE_OTHER)
					redirect = true;
			}

			if (redirect) {

				// get redirect url from "location" header field
				String newUrl = conn.getHeaderField("Location");

				// get the cookie if set
				String cookies = conn.getHeaderField("Set-Cookie");

				// open the new connection again
				conn = (HttpURLConnection) new URL(newUrl).openConnection();
				// The new connection carries the first response's cookies plus fixed language,
				// agent and referer headers.
				conn.setRequestProperty("Cookie", cookies);
				conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
				conn.addRequestProperty("User-Agent", "Mozilla");
				conn.addRequestProperty("Referer", "google.com");

				System.out.println("Redirect to URL : " + newUrl);

			}

			// The buffer is sized from Content-Length, so 4096 gives a 4096-byte array; a missing
			// header (-1) or zero returns null, which the caller handles as a failed download.
			int length = conn.getContentLength();

			if (length <= 0)
				return null;

			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);

			// readFully fills exactly length bytes and throws EOFException, an IOException caught
			// below, if the stream ends early.
			byte[] data = new byte[length];
			dis.readFully(data);

			return data;

		} catch (MalformedURLException e) {
			Gdx.app.error(TAG, "Downloading error for " + url.toString() + ": " + e.getMessage());
		} catch (IOException e) {
			Gdx.app.error(TAG, "Downloading error for " + url.toString() + ": " + e.getMessage());
		}

		return null;
	}
}
