package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Whispers: praise, share and comment (F00.22), replies, comment list, delete, my published,
 * commented and followed, search, recommended tags and labels. Praises, comments and replies
 * leave a row in "notices" for the user they concern (types as the app's Global
 * SHAKE_NOTIFICATION_TYPE_*: comment 6, praise 7, reply 9).
 */
public class WhisperApi {

	static void register(BackendServer server) {
		final Store store = server.store;
		// 图话操作: type 1 praise, 2 share, 3 comment
		server.onUser("F00.22", r -> {
			JsonObject whisper = store.first("whispers", "wid", r.get("wid"));
			if (whisper == null) {
				return Json.result(Json.empty(r.get("wid")) ? "-21" : "-24");
			}
			String me = Json.str(r.user, "userid");
			String wid = r.get("wid");
			String author = Json.str(whisper, "userid");
			String type = r.get("type");
			if ("1".equals(type)) {
				if (store.first("praises", "wid", wid, "userid", me) != null) {
					return Json.result("-22");
				}
				store.table("praises").add(Json.obj("wid", wid, "userid", me, "time", Store.now()));
				notice(store, author, "7", me, wid, null, null);
			} else if ("3".equals(type)) {
				if (Json.empty(r.get("content"))) {
					return Json.result("-23");
				}
				JsonObject comment = comment(store, wid, me, r.get("content"), null, null);
				notice(store, author, "6", me, wid, Json.str(comment, "id"), r.get("content"));
				return Json.ok(Json.pick(comment, "id"));
			} else if (!"2".equals(type)) {
				return Json.result("-5");
			}
			return Json.ok();
		});
		// 回复评论: did the comment replied to, duid its author
		server.onUser("F00.23", r -> {
			if (store.first("whispers", "wid", r.get("wid")) == null) {
				return Json.result(Json.empty(r.get("wid")) ? "-21" : "-24");
			}
			if (Json.empty(r.get("content"))) {
				return Json.result("-23");
			}
			if (store.first("comments", "id", r.get("did")) == null) {
				return Json.result("-26");
			}
			if (store.userById(r.get("duid")) == null) {
				return Json.result("-27");
			}
			String me = Json.str(r.user, "userid");
			JsonObject reply = comment(store, r.get("wid"), me, r.get("content"), r.get("did"), r.get("duid"));
			notice(store, r.get("duid"), "9", me, r.get("wid"), Json.str(reply, "id"), r.get("content"));
			// the app shows the reply as its own row: did its id, duid its author
			return Json.ok(Json.obj("did", Json.str(reply, "id"), "duid", me));
		});
		// 评论列表, newest first
		server.on("F00.17", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject c : store.find("comments", "wid", r.get("wid"))) {
				JsonObject o = Views.user(store.userById(Json.str(c, "userid")));
				o.add("id", c.get("id"));
				o.add("content", c.get("content"));
				o.add("createtime", c.get("createtime"));
				JsonObject replied = store.userById(Json.str(c, "duid"));
				if (replied != null) {
					o.add("rename", replied.get("nickname"));
				}
				items.add(o);
			}
			return Json.page(r, items, "comment", null);
		});
		// 删除自己的图话
		server.onUser("F00.33", r -> {
			JsonObject whisper = store.first("whispers", "wid", r.get("wid"));
			if (whisper == null) {
				return Json.result("-24");
			}
			if (!Json.str(r.user, "userid").equals(Json.str(whisper, "userid"))) {
				return Json.result("-19");
			}
			for (String table : new String[] { "whispers", "comments", "praises", "hidden", "notices" }) {
				store.table(table).removeAll(store.find(table, "wid", r.get("wid")));
			}
			return Json.ok();
		});
		// 我发表的 (or fuid's)
		server.on("F00.28", r -> {
			if (r.user == null && Json.empty(r.get("fuid"))) {
				return Json.result("-199");
			}
			String uid = Json.empty(r.get("fuid")) ? Json.str(r.user, "userid") : r.get("fuid");
			return whispers(store, r, w -> uid.equals(Json.str(w, "userid")));
		});
		// 我评论过的
		server.onUser("F00.30", r -> {
			String me = Json.str(r.user, "userid");
			return whispers(store, r, w -> store.first("comments", "wid", Json.str(w, "wid"), "userid", me) != null);
		});
		// 我关注的人, latest first
		server.onUser("F00.29", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject f : store.find("follows", "userid", Json.str(r.user, "userid"))) {
				JsonObject other = store.userById(Json.str(f, "fuid"));
				JsonObject o = Views.user(other);
				o.addProperty("contact", Views.contact(store, r.user, other));
				items.add(0, o);
			}
			return Json.page(r, items, "user", null);
		});
		// 搜索: whispers whose words hold the keyword
		server.on("F00.31", r -> {
			String key = r.get("content");
			if (Json.empty(key)) {
				return Json.result("-5");
			}
			return whispers(store, r, w -> contains(w, key.trim()));
		});
		// 推荐标签 (operator data), each shown with its newest whisper's picture
		server.on("F00.45", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement e : store.data.getAsJsonArray("recommendTags")) {
				JsonObject tag = e.getAsJsonObject().deepCopy();
				for (JsonObject w : store.table("whispers")) {
					if (Json.empty(Json.str(tag, "url")) && contains(w, Json.str(tag, "title"))) {
						tag.add("url", w.get("url"));
					}
				}
				items.add(tag);
			}
			return Json.page(r, items, "tag", null);
		});
		// 标签详情: the whispers that hold the tag's title
		server.on("F00.46", r -> {
			for (JsonElement e : store.data.getAsJsonArray("recommendTags")) {
				if (Json.str(e.getAsJsonObject(), "id").equals(r.get("labelid"))) {
					String title = Json.str(e.getAsJsonObject(), "title");
					return whispers(store, r, w -> contains(w, title));
				}
			}
			return Json.result("-33");
		});
		// 标签 1 抒个情, 2 求解忧, 3 搞个笑
		server.on("F00.15", r -> {
			if (Json.empty(r.get("labelid"))) {
				return Json.result("-33");
			}
			return whispers(store, r, w -> r.get("labelid").equals(Json.str(w, "labelid")));
		});
	}

	/** A page of the whispers the filter keeps and the caller has not hidden, newest first. */
	private static JsonObject whispers(Store store, BackendServer.Request r, Predicate<JsonObject> filter) {
		return Json.page(r, Views.whispers(store, r.user, filter), "detail", null);
	}

	private static boolean contains(JsonObject whisper, String key) {
		String content = Json.str(whisper, "content");
		return content != null && content.toLowerCase().contains(key.toLowerCase());
	}

	private static JsonObject comment(Store store, String wid, String userid, String content, String did, String duid) {
		JsonObject comment = Json.obj("id", store.nextId(), "wid", wid, "userid", userid, "content", content,
				"createtime", Store.now(), "did", did, "duid", duid);
		store.table("comments").add(0, comment);
		return comment;
	}

	/** A notice for the user concerned, unless it is the one who acted. */
	private static void notice(Store store, String to, String type, String from, String wid, String recid, String content) {
		if (to != null && !to.equals(from)) {
			store.table("notices").add(0, Json.obj("id", store.nextId(), "userid", to, "type", type, "fuid", from,
					"wid", wid, "recid", recid, "content", content, "niticetime", Store.now()));
		}
	}
}
