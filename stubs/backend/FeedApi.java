/*
 * Registers the main-screen handlers, and at registration puts the version's package bytes into
 * the store's files under the last segment of its download URL. The feed and the picture match
 * both build on Views.whispers. The feed pages after a cursor id and folds contact "2" into "1",
 * while the match keeps up to six pictures of others' whispers that share a word with the text,
 * each Han character being a word alone and other letter or digit runs whole.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			List<JsonObject> items = Views.whispers(store, r.user, w -> true);
			for (JsonObject item : items) {
				// the feed tells followed ("1") from not followed ("0") only
				if ("2".equals(Json.str(item, "contact"))) {
					item.addProperty("contact", "1");
				}
			}
			return Json.after(r, items, "id", "detail", r.user == null ? null : Json.pick(r.user, "times"));
		});
		// the photo of the followed user who posted last
		server.onUser("F00.49", r -> {
			JsonObject body = new JsonObject();
			for (JsonObject w : store.table("whispers")) {
				if (store.first("follows", "userid", Json.str(r.user, "userid"), "fuid", Json.str(w, "userid")) != null) {
					body = Json.pick(store.userById(Json.str(w, "userid")), "photo");
					break;
				}
			}
			return Json.ok(body);
		});
		// 匹配图片: the pictures of other users' newest whispers that share a word (a Chinese character) with the text
		server.onUser("F00.24", r -> {
			Set<String> words = words(r.get("content"));
			if (words.isEmpty()) {
				return Json.result("-5");
			}
			String me = Json.str(r.user, "userid");
			List<JsonObject> items = Views.whispers(store, r.user,
					w -> !me.equals(Json.str(w, "userid")) && !Collections.disjoint(words, words(Json.str(w, "content"))));
			JsonArray pictures = new JsonArray();
			for (JsonObject w : items.subList(0, Math.min(6, items.size()))) {
				pictures.add(w.get("bigUrl"));
			}
			return Json.ok(pictures);
		});
		// 关注 (type 1) / 取消关注 (type 0)
		server.onUser("F00.21", r -> {
			JsonObject other = store.userById(r.get("fuid"));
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
		server.onUser("F00.26", r -> {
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
				body.addProperty(key, store.url(Json.str(share, key)));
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
			version.addProperty("downurl", store.url(Json.str(version, "downurl")));
			return Json.ok(version);
		});
	}

	/** The words of a text, lower case, each Chinese character a word of its own; punctuation is no word. */
	static Set<String> words(String text) {
		Set<String> words = new HashSet<String>();
		Matcher m = WORD.matcher(text == null ? "" : text.toLowerCase());
		while (m.find()) {
			words.add(m.group());
		}
		return words;
	}

	private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}&&[^\\p{IsHan}]]+");
}
