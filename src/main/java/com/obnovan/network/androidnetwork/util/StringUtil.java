/*
 * Network-layer string helpers built on the project's StringUtil. The IMEI lookup delegates to
 * DeviceInfoUtil. Emoji detection strips emoji code points and reports whether the text changed.
 */
package com.obnovan.network.androidnetwork.util;

import android.content.Context;

import com.mivivik.miyouquan.utils.DeviceInfoUtil;

/**
 * 网络库的字符工具，在项目的 StringUtil 之上加上设备号和表情(emoji)处理
 */
public class StringUtil extends com.mivivik.miyouquan.utils.StringUtil {

	/** 设备序列号，取不到时为空串 */
	public static String getIMEI(Context context) {
		return DeviceInfoUtil.getIMEI(context);
	}

	/** 是否包含系统输入法的 emoji 表情（服务器不能保存） */
	public static boolean isContainEmoji(Context context, String content) {
		return content != null && !content.equals(replaceEmoji(content));
	}

	/** 去掉 emoji 表情 */
	public static String replaceEmoji(String content) {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, not by char, so a character outside the basic plane, such as
		// U+1F600, is tested and dropped as a whole.
		for (int i = 0; i < content.length(); ) {
			int codePoint = content.codePointAt(i);
			if (!isEmojiCharacter(codePoint)) {
				sb.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	private static boolean isEmojiCharacter(int codePoint) {
		return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| codePoint == 0xFE0F || codePoint == 0x200D;
	}
}
