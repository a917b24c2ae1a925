/*
 * Returns an identifier for this installation: a random UUID kept in libGDX preferences and cached
 * in a static field after the first lookup.
 */
package com.ixratec.agentrun.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;
	public static final String PREFERENCES_NAME = "com.ixratec.agentrun.install";
	public static String getId() {
		if (sID == null) {  
			try {
	            String id = readInstallationFile();
	            if(id != null) {
	            	sID = id;
	            } else {
	            	// No id is stored yet, so a new UUID is written and flushed at once, letting
	            	// later launches read the same value.
	            	sID = writeInstallationFile();
	            }
	        } catch (Exception e) {
	            // Any failure reading or writing preferences surfaces as an unchecked
	            // RuntimeException and leaves sID null, so the next call tries again.
	            throw new RuntimeException(e);
	        }
		}
		return sID;
	}
	private static String readInstallationFile() {
	    Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
	    if(prefs.contains(INSTALLATION)) {
	    	return prefs.getString(INSTALLATION);
	    } else {
	    	return null;
	    }
	}
	private static String writeInstallationFile() {
	    Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
	    String id = UUID.randomUUID().toString();
	    prefs.putString(INSTALLATION, id);
	    prefs.flush();
	    return id;
	}
}
