// Stand-in for the platform file helpers on the desktop: libGDX's Pixmap reads the downloaded
// image bytes as they are, so toPNG passes them on.
package com.ixratec.agentrun.desktop;

import com.ixratec.agentrun.util.FileUtils;

public class DesktopFileUtils implements FileUtils {

	@Override
	public String getExternalStoragePath() {
		return System.getProperty("user.home");
	}

	@Override
	public byte[] toPNG(byte[] dataToConvert) {
		return dataToConvert;
	}
}
