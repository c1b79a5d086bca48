/*
 * Static helpers for subclasses. String maps become flat JSON objects, which are then nested under
 * the header and body keys and an optional pager key.
 */
package com.obnovan.network.androidnetwork.requestwrap;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成 {"header":{},"body":{},"pager":{}} 格式的请求 json
 */
public class RequestPostJsonWrapBase {

	/**
	 * 请求的一部分（键值都为字符串），map 为空时生成空对象
	 */
	protected static JsonObject generateRequestPartJson(HashMap<String, String> partMap) {
		JsonObject json = new JsonObject();
		if (partMap != null) {
			for (Map.Entry<String, String> entry : partMap.entrySet()) {
				// Each map key becomes one property. A null value is stored as JSON null, and a
				// null or empty map gives {}.
				json.addProperty(entry.getKey(), entry.getValue());
			}
		}
		return json;
	}

	/**
	 * 完整请求，pager 为空时不发送
	 */
	protected static JsonObject generateRequestPostJson(JsonObject header, JsonObject body, JsonObject pager) {
		JsonObject postJson = new JsonObject();
		postJson.add("header", header);
		postJson.add("body", body);
		if (pager != null) {
			postJson.add("pager", pager);
		}
		return postJson;
	}
}
