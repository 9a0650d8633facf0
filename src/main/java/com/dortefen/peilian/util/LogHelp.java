package com.dortefen.peilian.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class LogHelp {

	/**
	 * Appends a timed line to log.txt in the app's folder AppContants.WUBASDPATH. A failure is
	 * only logged: this never throws.
	 */
	public static void writeLog(String text) {
		try {
			File dir = new File(AppContants.WUBASDPATH);
			dir.mkdirs();
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "log.txt"), true), "UTF-8");
			try {
				writer.write(DateUtil.getDateToString(System.currentTimeMillis()) + " " + text + "\n");
			} finally {
				writer.close();
			}
		} catch (Throwable t) {
			LOGGER.e("LogHelp", t.toString());
		}
	}
}
