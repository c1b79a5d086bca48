/*
 * Copies three bundled font files from raw resources into a given directory and turns each one
 * into a converted font through a native call. For each index i, the raw resource id, the
 * unconverted name and the converted name arrays are read together, so they must keep the same
 * length and order. A raw copy is rewritten when it is missing or when its size differs from the
 * stream's available byte count. A converted file is regenerated when it is missing or when its
 * length differs from a fixed expected size.
 */
package com.velnera.ftftottf;

import android.content.Context;

import com.velnera.jni.ftftottfJNI;
import com.obnovan.base.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveTTFToLocalUtil {

	// 初始字体列表
	public static String unConvertedTtf[] = { "HYDouDTJF.ttf", "HYLeMTJF.ttf", "HYXueJTJF.ttf" };
	// 转换过的字体的列表
	public static String convertedTtf[] = { "HYDouDTJFConverted.ttf", "HYLeMTJFConverted.ttf", "HYXueJTJFConverted.ttf" };

	private static int ttfrawids[] = { R.raw.hy_dou_dtjf, R.raw.hy_le_mtjf, R.raw.hy_xue_jtjf };
	
	/**
	 * 分别取出raw中的不同字体的ttf字库，存到本地
	 */
	public static void saveTTFToLocal(Context context, String ttfLocalPath) {

		// Each pass copies first and converts second, because the native converter reads the file
		// at the unconverted path.
		for (int i = 0; i < ttfrawids.length; ++i) {

			InputStream in = context.getResources().openRawResource(ttfrawids[i]);

			// 未转换的ttf字体
			String copyToSdcardUnConvertTTFFilePath = ttfLocalPath + File.separator + unConvertedTtf[i];
			File unCovertFile = new File(copyToSdcardUnConvertTTFFilePath);
			if (!unCovertFile.exists()) {
				try {
					saveTTFToLocal(in, copyToSdcardUnConvertTTFFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// available() is taken as the resource's full length; when the sizes match,
					// the stream is closed without copying.
					if (in.available() != unCovertFile.length()) {
						saveTTFToLocal(in, copyToSdcardUnConvertTTFFilePath);
					} else {
						in.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// 已经转换过的ttf字体
			String sdcardConvertedTTFFilePath = ttfLocalPath + File.separator + convertedTtf[i];
			File convertFile = new File(sdcardConvertedTTFFilePath);
			if (!convertFile.exists()) {
				covertFtfToTtf(copyToSdcardUnConvertTTFFilePath, sdcardConvertedTTFFilePath);
			} else {
				// 文件大小与预期不符时重新转换
				boolean isConvert = false;
				// Expected sizes are fixed per index; for an index above 2 isConvert stays false,
				// so an existing file is kept.
				if (i == 0) {
					isConvert = convertFile.length() != 2101477;
				} else if (i == 1) {
					isConvert = convertFile.length() != 2563985;
				} else if (i == 2) {
					isConvert = convertFile.length() != 3356964;
				}
				if (isConvert) {
					covertFtfToTtf(copyToSdcardUnConvertTTFFilePath, sdcardConvertedTTFFilePath);
				}
			}
		}
	}

	/**
	 * 将本地的未转换字体转换为ttf字体
	 * 
	 * @param copyToSdcardUnConvertTTFFilePath
	 *            未转换字体的路径
	 * @param sdcardConvertedTTFFilePath
	 *            转换后的ttf字体的路径
	 */
	private static void covertFtfToTtf(String copyToSdcardUnConvertTTFFilePath, String sdcardConvertedTTFFilePath) {
		ftftottfJNI ftftottf = new ftftottfJNI();
		ftftottf.ftf_to_ttf(copyToSdcardUnConvertTTFFilePath, sdcardConvertedTTFFilePath, 0);
	}

	/**
	 * 从Raw目录下取出ttf字库，存到本地
	 */
	private static void saveTTFToLocal(InputStream is, String distPath) {

		BufferedOutputStream bos = null;
		// 读取输入流并写入到文件的字节数组
		byte buf[] = new byte[1024];
		int len = 0;

		try {
			FileOutputStream fos = new FileOutputStream(new File(distPath));
			bos = new BufferedOutputStream(fos);

			// 读取输入流的内容到bos，即本地路径下的对应文件中
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} catch (IOException ie) {

		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// This method closes the input stream it was given, so callers must not use that
			// stream again.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
