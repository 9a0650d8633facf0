package com.dortefen.peilian.download;

import android.app.Activity;
import android.os.Handler;

import com.dortefen.peilian.util.BeanDownload;
import com.dortefen.peilian.util.LOGGER;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {

	/**
	 * Downloads bean.url into bean.downsavepath + bean.name, keeping bean.size (the whole length)
	 * and bean.loadedSize up to date. A bean with bytes already loaded resumes from there (a Range
	 * request; a server that answers the whole file restarts it). It returns early when
	 * bean.enable goes false. On failure it sends message 3 to handler; DownByDialog tells success
	 * by loadedSize == size.
	 */
	public static synchronized void download2File(Activity activity, BeanDownload bean, Handler handler) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(bean.downsavepath);
			dir.mkdirs();
			File file = new File(dir, bean.name);
			if (!file.exists() || file.length() < bean.loadedSize) {
				bean.loadedSize = 0;
			}
			conn = (HttpURLConnection) new URL(bean.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (bean.loadedSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + bean.loadedSize + "-");
			}
			int code = conn.getResponseCode();
			long length = conn.getContentLengthLong();
			if (code == HttpURLConnection.HTTP_OK) {
				bean.loadedSize = 0;
				bean.size = length;
			} else if (code == HttpURLConnection.HTTP_PARTIAL) {
				bean.size = length < 0 ? -1 : bean.loadedSize + length;
			} else {
				throw new IOException("HTTP " + code);
			}
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			InputStream in = conn.getInputStream();
			try {
				out.setLength(bean.loadedSize);
				out.seek(bean.loadedSize);
				byte[] buffer = new byte[8192];
				int n;
				while (bean.enable && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					bean.loadedSize += n;
				}
			} finally {
				in.close();
				out.close();
			}
			if (!bean.enable) {
				return;
			}
			if (bean.size < 0) {
				bean.size = bean.loadedSize;
			}
			if (bean.loadedSize != bean.size) {
				throw new IOException("got " + bean.loadedSize + " of " + bean.size);
			}
		} catch (Exception e) {
			LOGGER.e("NetworkTool", e.toString());
			handler.sendEmptyMessage(BeanDownload.STATE_DOWNLOAD_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
