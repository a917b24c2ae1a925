package com.ixratec.agentrun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixratec.agentrun.util.FileUtils;

import java.io.ByteArrayOutputStream;

/**
 * File access for the Android build: the external storage root and conversion of images to PNG.
 */
public class AndroidFileUtils implements FileUtils {

	@Override
	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Decodes the image with Android's Bitmap and encodes it again as PNG. Bytes Android cannot decode are
	 * passed on unchanged.
	 */
	@Override
	public byte[] toPNG(byte[] dataToConvert) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(dataToConvert, 0, dataToConvert.length);
		if (bitmap == null)
			return dataToConvert;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. recycle frees the decoded pixels
		// once they are encoded.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		bitmap.recycle();
		return png.toByteArray();
	}
}
