/*
 * Decodes an image file at a power-of-two reduction chosen so the result still covers both the
 * requested width and height.
 */
package com.obvozo.app.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸缩小解码图片，避免大图占用内存
 */
public class VolleyImageUtils {

	/**
	 * @param path 图片路径
	 * @param reqWidth 目标宽
	 * @param reqHeight 目标高
	 * @return 缩小后的图片，文件不是图片时为null
	 */
	public static Bitmap getScaledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, with no pixels allocated; sizes that are not
		// positive mean the file could not be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		// Doubles the factor while the halved image still meets both targets. For 4000x3000 with a
		// target of 800x600, 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500 wide, so 4
		// is used.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
