/*
 * Keeps raw list responses in memory, keyed by request type and page, behind one lazily created
 * shared instance; all access is synchronized.
 */
package com.mivivik.miyouquan.base.loopj;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 列表请求结果的缓存，按请求类型和页码保存
 */
public class ResponseCachePolicy {

	private static ResponseCachePolicy instance;

	private HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

	public static synchronized ResponseCachePolicy getInstance() {
		if (instance == null) {
			instance = new ResponseCachePolicy();
		}
		return instance;
	}

	public synchronized void cacheResponseData(String requestType, int page, byte[] data) {
		// Key example: type "list" and page 2 give "list_2". A new response for the same key
		// replaces the old one.
		cache.put(requestType + "_" + page, data);
	}

	/** 没有缓存时返回 null */
	public synchronized String getResponseCacheData(String requestType, int page) {
		byte[] data = cache.get(requestType + "_" + page);
		if (data == null) {
			return null;
		}
		try {
			// The stored bytes are read as UTF-8.
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
