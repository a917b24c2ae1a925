/*
 * Sends a promo code to a redeem endpoint on whatever thread runs it, then reports the outcome to
 * the listener. run builds the query URL from the encoded code and a platform digit. It follows
 * one 301/302/303 redirect to an https target, reads the body and parses it as a JSON object. Each
 * handled outcome ends in a call to failed or succeeded. Both post the listener callback to the
 * libGDX render thread through Gdx.app.postRunnable, so listeners may touch UI state directly.
 */
package com.ixratec.agentrun.menu.promocode;

import com.ixratec.agentrun.util.json.JSONException;
import com.ixratec.agentrun.util.json.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class PromoCodeRequest implements Runnable {

	public static final String TAG = PromoCodeRequest.class.getName();
	
	/**
	 * promoCodeIsValid carries the server's verdict; promoCodeRequestFailed means no verdict was
	 * obtained because encoding, URL, network or parsing went wrong.
	 */
	public interface PromoCodeRequestFinishedListener {
	
		public void promoCodeIsValid(boolean isValid);
		public void promoCodeRequestFailed();
	}
	
	private PromoCodeRequestFinishedListener listener;
	private String code;
	
	public PromoCodeRequest(String code, PromoCodeRequestFinishedListener listener) {
	
		this.listener = listener;
		this.code = code;
	}
	
	@Override
	public void run() {

		//build the url; the setting promoServer points it at another server
		String urlString = System.getProperty("promoServer", "https://promo-service.example") + "/redeem?code=";
				
		//add the code, encoded so it cannot alter the query
		try {

			// String.valueOf turns a null code into the text "null" instead of throwing.
			urlString += URLEncoder.encode(String.valueOf(code), "UTF-8");

		} catch (UnsupportedEncodingException e) {

			Gdx.app.error(TAG, "Could not encode code: " + e.getMessage());
			this.failed();
			return;
		}
				
		//add platform string
		urlString += "&platform=";
		// Platform digit: Android sends 0, iOS sends 1, and every other application type sends 2.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			
			urlString += "0";
		}
		else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			
			urlString += "1";
		}
		else {

			urlString += "2";
		}
			
		URL url;
		try {
		
			url = new URL(urlString);
			
		} catch (MalformedURLException e) {

			Gdx.app.error(TAG, "Could not parse URL: " + e.getMessage());
			this.failed();
			return;
		}
	
		try {
			
		
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			// Both timeouts are in milliseconds; on expiry a SocketTimeoutException, which is an
			// IOException, reaches the bottom catch and calls failed.
			conn.setConnectTimeout(5000); //5 sec

			conn.setReadTimeout(5000); //5 sec

			//prepare the expected result
			conn.setDoInput(true);
			conn.connect(); //start the connection
			       
			//test for error
			if(conn.getErrorStream() != null) {
				
				//something went wrong...
				int c;
				StringBuilder stringBuilder = new StringBuilder();
		        // The error stream is non-null only when the server answered with an error status;
		        // its body is drained and the request counts as failed.
		        while((c = conn.getErrorStream().read()) != -1) 
		                stringBuilder.append((char)c);
				
				this.failed();
				return;
			}
			
			//we need to check for a redirect
			boolean redirect = false;
			// Only 302, 301 and 303 set redirect; any other non-200 status falls through to
			// getInputStream, which throws IOException for 4xx and 5xx codes.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				  if (status == HttpURLConnection.HTTP_MOVED_TEMP
				    || status == HttpURLConnection.HTTP_MOVED_PERM
				      || status == HttpURLConnection.HTTP_SEE_OTHER)
				  redirect = true;
			
			//if there is a redirect, we need to handle that
			if (redirect) {
				
				String newUrl = conn.getHeaderField("Location");
				
				//pass on the cookie
				String cookies = conn.getHeaderField("Set-Cookie");
				
				//open the new connection again, staying on https
				URL redirectUrl = new URL(newUrl);
				// Only https targets are followed, and only one hop: the second connection is read
				// without checking its status for another redirect.
				if (!"https".equalsIgnoreCase(redirectUrl.getProtocol())) {

					Gdx.app.error(TAG, "Redirect to unsupported protocol: " + redirectUrl.getProtocol());
					this.failed();
					return;
				}
				conn = (HttpURLConnection) redirectUrl.openConnection();
				// The first response's Set-Cookie value is replayed as the Cookie header; this
				// connection is opened implicitly by getInputStream below.
				conn.setRequestProperty("Cookie", cookies);
				conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
				conn.addRequestProperty("User-Agent", "Mozilla");
				conn.addRequestProperty("Referer", "google.com");
			}
		       
			//if everything went well, we now have a stream
			InputStream is = conn.getInputStream();
			
			String result;
			
			try{
			    // Bytes are decoded as ISO-8859-1 through an 8-char buffer; readLine strips line
			    // endings, so each line gets "\n" appended again.
			    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while ((line = reader.readLine()) != null) {
			    	sb.append(line + "\n");
			    }
			    is.close();
			    result = sb.toString();
			}catch(Exception e){
			 
			    this.failed();
			Gdx.app.error(TAG, "Error converting result " + e.toString());
			    return;
			}
			       
			JSONObject jObj;
			try {
			        jObj = new JSONObject(result);
			} catch (JSONException e) {
			
			Gdx.app.error(TAG, "Error parsing data " + e.toString());
			    this.failed();
			    return;
			}
			
			// A body such as {"accepted":true} gives promoCodeIsValid(true); a valid object
			// without the key gives promoCodeIsValid(false) rather than a failure.
			if (jObj.has("accepted"))
				this.succeeded(jObj.getBoolean("accepted"));
			else
				this.succeeded(false);

		} catch (IOException e) {

		    // Error occured, request failed
			Gdx.app.error(TAG, e.getMessage());
			this.failed();
		}
		
	}
	
	private void failed() {
		
		// The callback runs on the render thread at the start of a later frame, not on the request
		// thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {

				listener.promoCodeRequestFailed();
	}});	
	}
	
	/**
	 * accepted is final so the anonymous Runnable can capture it.
	 */
	private void succeeded(final boolean accepted) {
		
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {

				listener.promoCodeIsValid(accepted);
	}});	
	}
}
