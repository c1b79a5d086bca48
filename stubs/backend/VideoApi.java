package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Live video. The video bloggers (星播客, who may broadcast) are operator data: data.json
 * "videoBloggers" by mobile. A blogger starts a broadcast (F00.60: a "videos" row and the stream
 * URL to push to), its cover comes through the image upload (method "video"), it ends with F00.65.
 * A video is type "1" while live, "2" (a record that can be replayed) for 24 hours after its end,
 * "3" after that. Viewers (F00.61), praises and comments (F00.62) are rows of videoviews,
 * videopraises and videocomments; a comment's "time" is its second in the video. Entering,
 * praising and commenting in a live video are told to the others in its room over the chat host
 * (tellRoom). The stream and record host (backend.live.host) stands in for the streaming server.
 */
public class VideoApi {

	static void register(BackendServer server) {
		final Store store = server.store;
		// 视频首页: live, then records to replay, then old records; "recording" is the caller's right to broadcast
		server.on("F00.59", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject v : store.table("videos")) {
				items.add(view(store, v));
			}
			items.sort(Comparator.comparing(v -> Json.str(v, "type")));
			JsonObject body = Json.obj("recording", blogger(store, r.user) == null ? "0" : "1",
					"shownums", String.valueOf(bloggers(store).size()));
			return Json.after(r, items, "id", "video", body);
		});
		// 星播客列表, newest first, the page after the "createtime" named
		server.on("F00.69", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject b : bloggers(store)) {
				JsonObject user = store.userByMobile(Json.str(b, "mobile"));
				JsonObject o = Views.user(user);
				o.add("recommend", b.get("recommend"));
				o.add("createtime", b.get("createtime"));
				o.addProperty("contact", Views.contact(store, r.user, user));
				items.add(0, o);
			}
			return Json.after(r, items, "createtime", "user", null);
		});
		// 发起直播: a new live video of a blogger, answered with the stream URL to push to
		server.onUser("F00.60", r -> {
			if (blogger(store, r.user) == null) {
				return Json.result("-19");
			}
			String me = Json.str(r.user, "userid");
			for (JsonObject v : store.find("videos", "userid", me)) {
				if (Json.empty(Json.str(v, "endtime"))) {
					v.addProperty("endtime", Store.now());
				}
			}
			String id = store.nextId();
			JsonObject video = Json.obj("id", id, "userid", me, "title", r.get("title"), "network", r.get("network"),
					"begintime", Store.now());
			store.table("videos").add(0, video);
			JsonObject body = view(store, video);
			body.addProperty("url", stream(id));
			return Json.ok(body);
		});
		// 进入 (join 1) / 退出 (0) 观看, 2 asks whether the video is still live
		server.on("F00.61", r -> {
			JsonObject video = store.first("videos", "id", r.get("id"));
			if (video == null || "2".equals(r.get("join")) && !"1".equals(type(video))) {
				return Json.result("-24");
			}
			String viewer = r.user == null ? Json.str(r.header, "imei") : Json.str(r.user, "userid");
			if ("1".equals(r.get("join"))) {
				store.table("videoviews").add(Json.obj("videoid", r.get("id"), "viewer", viewer, "time", Store.now()));
				tellRoom(server, video, r.user, null);
			} else if ("0".equals(r.get("join"))) {
				for (JsonObject row : store.find("videoviews", "videoid", r.get("id"), "viewer", viewer)) {
					row.addProperty("quittime", Store.now());
				}
			}
			JsonObject body = counts(store, video);
			String type = type(video);
			body.addProperty("type", type);
			if (!"3".equals(type)) {
				body.addProperty("url", "1".equals(type) ? stream(Json.str(video, "id")) : record(Json.str(video, "id")));
			}
			body.addProperty("begintime", String.valueOf(seconds(video)));
			body.addProperty("contact", Views.contact(store, r.user, store.userById(Json.str(video, "userid"))));
			body.addProperty("shareurl", store.url(Json.str(store.data.getAsJsonObject("share"), "shareurl")));
			return Json.ok(body);
		});
		// 直播中点赞 (type 1), 分享 (2), 评论 (3); a comment on a record carries its second in "time"
		server.onUser("F00.62", r -> {
			JsonObject video = store.first("videos", "id", r.get("id"));
			if (video == null) {
				return Json.result("-24");
			}
			String me = Json.str(r.user, "userid");
			if ("1".equals(r.get("type")) && store.first("videopraises", "videoid", r.get("id"), "userid", me) == null) {
				store.table("videopraises").add(Json.obj("videoid", r.get("id"), "userid", me));
			} else if ("3".equals(r.get("type"))) {
				if (Json.empty(r.get("content"))) {
					return Json.result("-23");
				}
				String time = "1".equals(type(video)) ? String.valueOf(seconds(video)) : r.get("time");
				store.table("videocomments").add(Json.obj("id", store.nextId(), "videoid", r.get("id"), "userid", me,
						"content", r.get("content"), "time", Json.empty(time) ? "0" : time, "createtime", Store.now()));
			}
			if ("1".equals(r.get("type")) || "3".equals(r.get("type"))) {
				tellRoom(server, video, r.user, "3".equals(r.get("type")) ? r.get("content") : null);
			}
			return Json.ok(counts(store, video));
		});
		// 直播记录 of a user (fuid, else the caller), newest first
		server.on("F00.63", r -> {
			String uid = !Json.empty(r.get("fuid")) ? r.get("fuid") : r.user == null ? null : Json.str(r.user, "userid");
			if (uid == null) {
				return Json.result("-199");
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject v : store.find("videos", "userid", uid)) {
				items.add(view(store, v));
			}
			return Json.after(r, items, "id", "video", null);
		});
		// 视频的评论 (showid) in the order of their second in the video
		server.on("F00.64", r -> {
			if (store.first("videos", "id", r.get("showid")) == null) {
				return Json.result("-24");
			}
			return Json.after(r, comments(store, r.get("showid")), "id", "subject", null);
		});
		// the comment list of a record past its 24 hours (F00.17 of the whispers, "wid" naming the video)
		final BackendServer.Api whisperComments = server.api("F00.17");
		server.on("F00.17", r -> store.first("videos", "id", r.get("wid")) == null ? whisperComments.answer(r)
				: Json.page(r, comments(store, r.get("wid")), "comment", null));
		// 结束直播
		server.onUser("F00.65", r -> {
			JsonObject video = own(store, r);
			if (video == null) {
				return Json.result("-24");
			}
			video.addProperty("endtime", Store.now());
			return Json.ok();
		});
		// 直播心跳: wifi "0" when the broadcast was started on another network than WiFi (4)
		server.onUser("F00.66", r -> {
			JsonObject video = own(store, r);
			if (video == null) {
				return Json.result("-24");
			}
			return Json.ok(Json.obj("wifi", "4".equals(Json.str(video, "network")) ? "1" : "0"));
		});
	}

	/** The cover of the caller's live video (the image upload's "id"). */
	static void cover(Store store, JsonObject user, String id, String url, JsonObject reply) {
		JsonObject video = store.first("videos", "id", id, "userid", Json.str(user, "userid"));
		if (video == null || !"1".equals(type(video))) {
			reply.remove("url");
			return;
		}
		video.addProperty("url", url);
	}

	/**
	 * Tells the others in a live video's room (its host and the users who entered and have not quit)
	 * what one did there: a chat message of type "20" (no other message of the app has it) from the
	 * chat host's system account, with the video's praise (opt1), viewer (opt2) and comment (opt3)
	 * counts and the comment's text (content) and author. The app hands it on as "video_msg".
	 */
	private static void tellRoom(BackendServer server, JsonObject video, JsonObject user, String content) {
		Store store = server.store;
		String id = Json.str(video, "id");
		if (!"1".equals(type(video))) {
			return;
		}
		Set<String> room = new LinkedHashSet<String>();
		room.add(Json.str(video, "userid"));
		for (JsonObject view : store.find("videoviews", "videoid", id)) {
			if (!view.has("quittime") && store.userById(Json.str(view, "viewer")) != null) {
				room.add(Json.str(view, "viewer"));
			}
		}
		room.remove(Json.str(user, "userid"));
		JsonObject counts = counts(store, video);
		server.chatHost.send(room, Json.obj("type", "20", "video_id", id, "opt1", Json.str(counts, "opt1"),
				"opt2", Json.str(counts, "opt4"), "opt3", Json.str(counts, "opt3"), "content", content,
				"userid", Json.str(user, "userid"), "nickname", Json.str(user, "nickname")));
	}

	/** The caller's own live video named by "id", or null. */
	private static JsonObject own(Store store, BackendServer.Request r) {
		JsonObject video = store.first("videos", "id", r.get("id"));
		if (video == null || !"1".equals(type(video))
				|| !Json.str(r.user, "userid").equals(Json.str(video, "userid"))) {
			return null;
		}
		return video;
	}

	/** The operator's bloggers whose accounts exist, with a createtime. */
	private static List<JsonObject> bloggers(Store store) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonElement all = store.data.get("videoBloggers");
		for (int i = 0; all != null && i < all.getAsJsonArray().size(); i++) {
			JsonObject b = all.getAsJsonArray().get(i).getAsJsonObject();
			JsonObject user = store.userByMobile(Json.str(b, "mobile"));
			if (user != null) {
				b = b.deepCopy();
				if (!b.has("createtime")) {
					b.add("createtime", user.get("regtime"));
				}
				list.add(b);
			}
		}
		return list;
	}

	private static JsonObject blogger(Store store, JsonObject user) {
		for (JsonObject b : bloggers(store)) {
			if (user != null && Json.str(user, "mobile").equals(Json.str(b, "mobile"))) {
				return b;
			}
		}
		return null;
	}

	/** A video's comments in the order of their second in the video. */
	private static List<JsonObject> comments(Store store, String videoid) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : store.find("videocomments", "videoid", videoid)) {
			JsonObject o = Views.user(store.userById(Json.str(c, "userid")));
			for (String key : new String[] { "id", "content", "time", "createtime" }) {
				o.add(key, c.get(key));
			}
			items.add(o);
		}
		items.sort(Comparator.comparing(c -> Json.parse(Json.str(c, "time"), 0)));
		return items;
	}

	/** A video as the app's VideoVo reads it. */
	private static JsonObject view(Store store, JsonObject video) {
		JsonObject o = Views.user(store.userById(Json.str(video, "userid")));
		o.remove("remark");
		for (String key : new String[] { "id", "title", "url", "begintime", "endtime" }) {
			if (video.has(key)) {
				o.add(key, video.get(key));
			}
		}
		o.addProperty("type", type(video));
		JsonObject counts = counts(store, video);
		o.add("opt3", counts.get("opt3"));
		o.add("opt4", counts.get("opt4"));
		return o;
	}

	private static JsonObject counts(Store store, JsonObject video) {
		String id = Json.str(video, "id");
		return Json.obj("opt1", String.valueOf(store.find("videopraises", "videoid", id).size()),
				"opt3", String.valueOf(store.find("videocomments", "videoid", id).size()),
				"opt4", String.valueOf(store.find("videoviews", "videoid", id).size()));
	}

	static String type(JsonObject video) {
		String end = Json.str(video, "endtime");
		if (Json.empty(end)) {
			return "1";
		}
		return System.currentTimeMillis() - time(end) < 24 * 3600 * 1000L ? "2" : "3";
	}

	/** Seconds from the video's start to now, or to its end. */
	private static long seconds(JsonObject video) {
		String end = Json.str(video, "endtime");
		long to = Json.empty(end) ? System.currentTimeMillis() : time(end);
		return (to - time(Json.str(video, "begintime"))) / 1000;
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String stream(String id) {
		return "rtmp://" + System.getProperty("backend.live.host", "127.0.0.1") + "/live/" + id;
	}

	private static String record(String id) {
		return "http://" + System.getProperty("backend.live.host", "127.0.0.1") + "/record/" + id + ".mp4";
	}
}
