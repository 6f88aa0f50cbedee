/*
 * Keeps one text file per name in the app cache directory. getFilePath treats a file older than
 * maxAge seconds as missing. WriteContent overwrites the file, which restarts its age, and
 * ReadContent returns its text.
 */
package com.brivivik.weimao.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以文件缓存文本（轮播图的json），文件放在应用的缓存目录下，以name命名。
 * maxAge（秒）：超过这个时间的缓存视为不存在，getFilePath()返回null。
 */
public class CacheBanner {

	// 默认缓存有效期：一天
	static final int DEFAULT_MAX_AGE = 24 * 60 * 60;

	File file;
	int maxAge;

	public CacheBanner(Context context, String name) {
		this(context, name, DEFAULT_MAX_AGE);
	}

	public CacheBanner(Context context, String name, int maxAge) {
		file = new File(context.getCacheDir(), name);
		this.maxAge = maxAge;
	}

	/**
	 * 缓存文件存在且未过期时返回其路径，否则返回null
	 */
	public String getFilePath() {
		if (!file.isFile()) {
			return null;
		}
		// Truncated to whole seconds. With the default maxAge of 86400, a file written 86401 s ago
		// gives null, while one 86400 s old is still returned.
		long age = (System.currentTimeMillis() - file.lastModified()) / 1000;
		if (age > maxAge) {
			return null;
		}
		return file.getAbsolutePath();
	}

	public boolean WriteContent(String content) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取缓存内容，没有缓存时返回null
	 */
	public String ReadContent() {
		// Unlike getFilePath, this does not check maxAge, so an expired file is still read.
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Sized from the file length. The loop stops at end of stream, and only the off bytes
			// actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
