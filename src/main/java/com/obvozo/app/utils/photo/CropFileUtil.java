/*
 * Copies one file to another path byte for byte. It returns false instead of throwing when the
 * source is not a regular file, when the target exists without overwrite, or when any IOException
 * occurs.
 */
package com.obvozo.app.utils.photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件复制
 */
public class CropFileUtil {

	/**
	 * 复制文件
	 *
	 * @param srcPath 源文件
	 * @param destPath 目标文件
	 * @param overwrite 目标已存在时是否覆盖
	 * @return 是否复制成功
	 */
	public static boolean copyFiles(String srcPath, String destPath, boolean overwrite) {
		File src = new File(srcPath);
		File dest = new File(destPath);
		if (!src.isFile()) {
			return false;
		}
		// Returning here leaves an existing target untouched; with overwrite true,
		// FileOutputStream truncates it.
		if (dest.exists() && !overwrite) {
			return false;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			// Copies in 8 KB chunks; read returns -1 at end of stream, and only len bytes of the
			// last chunk are written.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
