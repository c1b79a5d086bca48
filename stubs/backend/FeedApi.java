package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The main screen: whisper feed, follow, menu counts, location, version check. */
public class FeedApi {

	static void register(BackendServer server) {
		final Store store = server.store;
		// the current package (a stand-in's bytes), served under the version's download URL
		JsonObject current = store.data.getAsJsonObject("version");
		String downurl = Json.str(current, "downurl");
		store.files.put(downurl.substring(downurl.lastIndexOf('/') + 1),
				("miyouquan " + Json.str(current, "versionCode")).getBytes(StandardCharsets.UTF_8));

		// 首页微语: newest first, the page after the whisper the app names by "id"
		server.on("F00.14", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject w : store.table("whispers")) {
				if (!Views.hiddenFrom(store, w, r.user)) {
					JsonObject item = Views.whisper(store, w, r.user);
					// the feed tells followed ("1") from not followed ("0") only
					if ("2".equals(Json.str(item, "contact"))) {
						item.addProperty("contact", "1");
					}
					items.add(item);
				}
			}
			int from = 0;
			for (int i = 0; i < items.size() && !Json.empty(r.get("id")); i++) {
				if (r.get("id").equals(Json.str(items.get(i), "id"))) {
					from = i + 1;
				}
			}
			int size = r.pager == null ? 10 : Json.parse(Json.str(r.pager, "pagesize"), 10);
			JsonArray detail = new JsonArray();
			for (int i = from; i < Math.min(items.size(), from + size); i++) {
				detail.add(items.get(i));
			}
			JsonObject pager = Json.obj("currentPage", r.pager == null ? "1" : Json.str(r.pager, "currentPage"),
					"pagesize", String.valueOf(size), "totalRows", String.valueOf(items.size()));
			JsonObject body = r.user == null ? new JsonObject() : Json.pick(r.user, "times");
			body.add("detail", detail);
			body.add("pager", pager);
			JsonObject reply = Json.ok(body);
			reply.add("pager", pager);
			return reply;
		});
		// the photo of the followed user who posted last
		server.on("F00.49", r -> {
			if (r.user == null) {
				return Json.result("-199");
			}
			JsonObject body = new JsonObject();
			for (JsonObject w : store.table("whispers")) {
				if (store.first("follows", "userid", Json.str(r.user, "userid"), "fuid", Json.str(w, "userid")) != null) {
					body = Json.pick(store.userById(Json.str(w, "userid")), "photo");
					break;
				}
			}
			return Json.ok(body);
		});
		// 匹配图片: the reply carries only its header
		server.on("F00.24", r -> Json.result(r.user == null ? "-199" : "1"));
		// 关注 (type 1) / 取消关注 (type 0)
		server.on("F00.21", r -> {
			JsonObject other = store.userById(r.get("fuid"));
			if (r.user == null) {
				return Json.result("-199");
			}
			if (other == null || other == r.user) {
				return Json.result("-6");
			}
			String me = Json.str(r.user, "userid");
			JsonObject row = store.first("follows", "userid", me, "fuid", r.get("fuid"));
			if ("1".equals(r.get("type")) && row == null) {
				store.table("follows").add(Json.obj("userid", me, "fuid", r.get("fuid"), "time", Store.now()));
			} else if ("0".equals(r.get("type")) && row != null) {
				store.table("follows").remove(row);
			}
			return Json.ok(Json.obj("contact", Views.contact(store, r.user, other)));
		});
		// 侧滑菜单的统计: my whispers, the whispers I commented, the users I follow
		server.on("F00.26", r -> {
			if (r.user == null) {
				return Json.result("-199");
			}
			String me = Json.str(r.user, "userid");
			List<String> commented = new ArrayList<String>();
			for (JsonObject c : store.find("comments", "userid", me)) {
				if (!commented.contains(Json.str(c, "wid"))) {
					commented.add(Json.str(c, "wid"));
				}
			}
			JsonObject body = Json.obj("publish", String.valueOf(store.find("whispers", "userid", me).size()),
					"comment", String.valueOf(commented.size()),
					"follow", String.valueOf(store.find("follows", "userid", me).size()));
			JsonObject share = store.data.getAsJsonObject("share");
			for (String key : share.keySet()) {
				body.addProperty(key, url(store, Json.str(share, key)));
			}
			return Json.ok(body);
		});
		// 上传位置 "lat,lng": answers the user's city
		server.on("F00.01", r -> {
			if (r.user == null) {
				return Json.ok(new JsonObject());
			}
			r.user.addProperty("lbs", r.get("lbs"));
			return Json.ok(Json.pick(r.user, "city1", "city2"));
		});
		// 版本检测
		server.on("F00.50", r -> {
			JsonObject version = store.data.getAsJsonObject("version").deepCopy();
			version.addProperty("downurl", url(store, Json.str(version, "downurl")));
			return Json.ok(version);
		});
	}

	/** A path of this server as a full URL; other values as they are. */
	private static String url(Store store, String value) {
		return value.startsWith("/") ? store.baseUrl + value : value;
	}
}
