// Stand-in for the native font converter libftftottf (FTF to TTF). No native library can be had;
// the fonts shipped with the app are already TTF, so the conversion copies the file.
package com.velnera.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ftftottfJNI {

	/**
	 * Returns 0 on success, -1 when the source cannot be read or the target not written.
	 */
	public int ftf_to_ttf(String ftfPath, String ttfPath, int flags) {
		if (ftfPath == null || ttfPath == null || !new File(ftfPath).isFile()) {
			return -1;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(ftfPath);
			out = new FileOutputStream(ttfPath);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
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
