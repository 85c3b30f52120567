/*
 * Makes a small bitmap from a picture file in two decodes. The first reads only the bounds, to
 * choose a sample size. The second decodes the reduced pixels, which are then cropped and scaled
 * to exactly the size asked.
 */
package com.vv.jiaweishi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class GetThumbnailsUtils {

	/**
	 * A width x height thumbnail of the picture file, or null when it can't be decoded.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Example: a 1920x1080 picture for 160x120 gives min(12, 9) = 9; the decoder rounds this
		// down to a power of two, 8, and decodes about 240x135.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail centre-crops to the asked aspect ratio and scales;
		// OPTIONS_RECYCLE_INPUT frees the decoded bitmap unless that bitmap is itself returned.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
