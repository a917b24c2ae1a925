/*
 * Platform file services: the external storage path and the conversion of image bytes to PNG.
 */
package com.ixratec.agentrun.util;

public interface FileUtils
{
	public String getExternalStoragePath();

	public byte[] toPNG(byte[] dataToConvert);
}
