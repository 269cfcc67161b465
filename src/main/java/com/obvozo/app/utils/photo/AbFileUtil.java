/*
 * Resolves the app-private image directory, falling back from external to internal storage and
 * creating it when it is missing.
 */
package com.obvozo.app.utils.photo;

import com.obvozo.app.EHelperApplication;

import java.io.File;

/**
 * 文件目录工具
 */
public class AbFileUtil {

	/**
	 * 图片存放目录（应用的外部文件目录下的image，没有外部存储时用内部文件目录），不存在则创建
	 *
	 * @return 目录的绝对路径，创建失败时为null
	 */
	public static String getImageDownFullDir() {
		EHelperApplication app = EHelperApplication.getInstance();
		File dir = app.getExternalFilesDir("image");
		if (dir == null) {
			dir = new File(app.getFilesDir(), "image");
		}
		// Returns null only when the directory is missing and mkdirs fails; an existing directory
		// is returned as is.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
