/*
 * Static helpers for the app's reply shape {"header":{"result":code},"body":...}; str reads any
 * field as a string or null, and page and after both hand to list, which slices items from an
 * offset by the request's page size (10 without a pager, at least 1) and puts the same pager
 * object both in the body and beside it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Small helpers that build the app's reply shapes. */
public class Json {

	public static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	/** {"header":{"result":code}} */
	public static JsonObject result(String code) {
		JsonObject header = new JsonObject();
		header.addProperty("result", code);
		JsonObject reply = new JsonObject();
		reply.add("header", header);
		return reply;
	}

	public static JsonObject ok() {
		return result("1");
	}

	public static JsonObject ok(JsonElement body) {
		JsonObject reply = ok();
		reply.add("body", body);
		return reply;
	}

	public static JsonObject obj(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** A copy of the named fields of o (those it has). */
	public static JsonObject pick(JsonObject o, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			if (o.has(key)) {
				copy.add(key, o.get(key));
			}
		}
		return copy;
	}

	/**
	 * One page of items as a list reply: body {listKey:[...], pager} and the pager beside it. The
	 * page and size come from the request's pager (page 1, size 10 without one).
	 */
	public static JsonObject page(BackendServer.Request request, List<JsonObject> items, String listKey, JsonObject body) {
		int page = request.pager == null ? 1 : Math.max(1, parse(str(request.pager, "currentPage"), 1));
		return list(request, items, (page - 1) * size(request), String.valueOf(page), listKey, body);
	}

	/** The page of items after the one whose key has the request's cursor value (none: from the first). */
	public static JsonObject after(BackendServer.Request request, List<JsonObject> items, String key, String listKey, JsonObject body) {
		int from = 0;
		for (int i = 0; i < items.size() && !empty(request.get(key)); i++) {
			if (request.get(key).equals(str(items.get(i), key))) {
				from = i + 1;
			}
		}
		return list(request, items, from, request.pager == null ? "1" : str(request.pager, "currentPage"), listKey, body);
	}

	private static int size(BackendServer.Request request) {
		return request.pager == null ? 10 : Math.max(1, parse(str(request.pager, "pagesize"), 10));
	}

	private static JsonObject list(BackendServer.Request request, List<JsonObject> items, int from, String page, String listKey,
			JsonObject body) {
		JsonArray array = new JsonArray();
		for (int i = from; i < Math.min(items.size(), from + size(request)); i++) {
			array.add(items.get(i));
		}
		JsonObject pager = obj("currentPage", page, "pagesize", String.valueOf(size(request)), "totalRows", String.valueOf(items.size()));
		if (body == null) {
			body = new JsonObject();
		}
		body.add(listKey, array);
		body.add("pager", pager);
		JsonObject reply = ok(body);
		reply.add("pager", pager);
		return reply;
	}

	public static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
