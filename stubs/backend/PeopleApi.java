/*
 * Registers the people handlers, all on the shared Store's users and tables. A profile view adds
 * contact, block and report flags and moves the viewer's visit to the front of visits; block and
 * unblock first remove any existing row, so there is at most one. The focus dynamics merge each
 * followed user's praises (type 6, reversed) with their comments (7, or 8 when the comment has a
 * duid) through dynamic, drop hidden or orphaned ones, and stable-sort by timestamp string, newest
 * first. Shake, honey friends and nearby start from others, which skips the viewer and anyone
 * blocked either way. Shake spends one of the user's times only when a whisper was found, and
 * nearby inserts each user in great-circle distance order, shown in metres under 1000, else in km
 * to one decimal.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * People: another user's profile and whispers, report, block, my focused users' whispers and their
 * dynamics, who praised a whisper, visitors, shake, honey friends, nearby, the mailing address.
 */
public class PeopleApi {

	private static final Random RANDOM = new Random();

	static void register(BackendServer server) {
		final Store store = server.store;
		// 他人详情: a logged-in viewer's visit is recorded
		server.on("F00.18", r -> {
			JsonObject other = store.userById(r.get("fuid"));
			if (other == null) {
				return Json.result("-6");
			}
			JsonObject body = Views.user(other);
			if (other.has("refuse")) {
				body.add("refuse", other.get("refuse"));
			}
			body.addProperty("contact", Views.contact(store, r.user, other));
			String me = r.user == null ? null : Json.str(r.user, "userid");
			String fuid = Json.str(other, "userid");
			body.addProperty("black", store.first("blacks", "userid", me, "fuid", fuid) == null ? "0" : "1");
			body.addProperty("report", store.first("reports", "userid", me, "fuid", fuid) == null ? "0" : "1");
			if (me != null && !me.equals(fuid)) {
				store.table("visits").removeAll(store.find("visits", "userid", me, "fuid", fuid));
				store.table("visits").add(0, Json.obj("userid", me, "fuid", fuid, "createtime", Store.now()));
			}
			return Json.ok(body);
		});
		// 他人的微语
		server.on("F00.19", r -> {
			return Json.page(r, Views.whispers(store, r.user, w -> Json.str(w, "userid").equals(r.get("fuid"))), "detail", null);
		});
		// 举报: fuid, type, a picture's pid
		server.onUser("F00.37", r -> {
			if (store.userById(r.get("fuid")) == null) {
				return Json.result("-7");
			}
			JsonObject report = Json.obj("userid", Json.str(r.user, "userid"), "fuid", r.get("fuid"), "type", r.get("type"),
					"pid", r.get("pid"), "time", Store.now());
			store.table("reports").add(report);
			return Json.ok();
		});
		// 拉黑 type 1, 取消拉黑 type 2
		server.onUser("F00.38", r -> {
			String me = Json.str(r.user, "userid");
			String fuid = r.get("fuid");
			if (store.userById(fuid) == null || fuid.equals(me)) {
				return Json.result("-7");
			}
			store.table("blacks").removeAll(store.find("blacks", "userid", me, "fuid", fuid));
			if ("1".equals(r.get("type"))) {
				store.table("blacks").add(0, Json.obj("userid", me, "fuid", fuid, "time", Store.now()));
			}
			return Json.ok();
		});
		// 关注的人的动态: their praises (6), comments (7) and replies (8), newest first
		server.onUser("F00.25", r -> {
			List<JsonObject> feed = new ArrayList<JsonObject>();
			for (JsonObject follow : store.find("follows", "userid", Json.str(r.user, "userid"))) {
				String fuid = Json.str(follow, "fuid");
				List<JsonObject> praises = store.find("praises", "userid", fuid);
				Collections.reverse(praises);
				for (JsonObject praise : praises) {
					feed.add(dynamic(store, r.user, "6", "p" + Json.str(praise, "wid") + "_" + fuid, praise, "time", null));
				}
				for (JsonObject comment : store.find("comments", "userid", fuid)) {
					feed.add(dynamic(store, r.user, Json.empty(Json.str(comment, "duid")) ? "7" : "8",
							Json.str(comment, "id"), comment, "createtime", Json.str(comment, "content")));
				}
			}
			feed.removeIf(o -> o == null);
			// newest first; within a second, each table's newest-first order is kept
			Collections.sort(feed, (a, b) -> String.valueOf(Json.str(b, "feedtime")).compareTo(String.valueOf(Json.str(a, "feedtime"))));
			return Json.page(r, feed, "feed", null);
		});
		// 关注的人的微语
		server.onUser("F00.20", r -> {
			String me = Json.str(r.user, "userid");
			return Json.page(r, Views.whispers(store, r.user,
					w -> store.first("follows", "userid", me, "fuid", Json.str(w, "userid")) != null), "detail", null);
		});
		// 谁赞了我: the users who praised a whisper, newest first
		server.onUser("F00.53", r -> {
			if (Json.empty(r.get("wid"))) {
				return Json.result("-21");
			}
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject praise : store.find("praises", "wid", r.get("wid"))) {
				JsonObject u = store.userById(Json.str(praise, "userid"));
				if (u != null) {
					JsonObject o = Views.user(u);
					o.addProperty("contact", Views.contact(store, r.user, u));
					users.add(0, o);
				}
			}
			return Json.page(r, users, "user", null);
		});
		// 我的访客, newest visit first
		server.onUser("F00.32", r -> {
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject visit : store.find("visits", "fuid", Json.str(r.user, "userid"))) {
				JsonObject o = Views.user(store.userById(Json.str(visit, "userid")));
				o.add("createtime", visit.get("createtime"));
				users.add(o);
			}
			return Json.page(r, users, "user", null);
		});
		// 摇一摇: another user and their newest whisper, one of the day's chances used
		server.onUser("F00.03", r -> {
			int times = Json.parse(Json.str(r.user, "times"), 0);
			if (times <= 0) {
				return Json.result("-8");
			}
			List<JsonObject> matches = new ArrayList<JsonObject>();
			for (JsonObject u : others(store, r.user)) {
				for (JsonObject w : store.find("whispers", "userid", Json.str(u, "userid"))) {
					if (!Views.hiddenFrom(store, w, r.user)) {
						matches.add(w);
						break;
					}
				}
			}
			if (matches.isEmpty()) {
				return Json.ok(Json.obj("times", String.valueOf(times)));
			}
			r.user.addProperty("times", String.valueOf(times - 1));
			JsonObject body = Views.whisper(store, matches.get(RANDOM.nextInt(matches.size())), r.user);
			body.addProperty("times", String.valueOf(times - 1));
			return Json.ok(body);
		});
		// 蜜友: other users, newest first, with their signature and the follow state
		server.on("F00.02", r -> {
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject u : others(store, r.user)) {
				JsonObject o = Views.user(u);
				o.add("summary", u.get("remark"));
				o.addProperty("contact", Views.contact(store, r.user, u));
				users.add(0, o);
			}
			return Json.page(r, users, "user", Json.pick(r.user == null ? new JsonObject() : r.user, "times"));
		});
		// 附近的人: others with a position (lbs "lat,lng" from F00.01 or here), nearest first
		server.on("F00.04", r -> {
			String lbs = r.get("lbs");
			if (r.user != null && !Json.empty(lbs)) {
				r.user.addProperty("lbs", lbs);
			}
			double[] here = position(Json.empty(lbs) && r.user != null ? Json.str(r.user, "lbs") : lbs);
			List<JsonObject> users = new ArrayList<JsonObject>();
			List<Double> distances = new ArrayList<Double>();
			for (JsonObject u : others(store, r.user)) {
				double[] there = position(Json.str(u, "lbs"));
				if (here != null && there != null) {
					double d = distance(here, there);
					int i = 0;
					while (i < distances.size() && distances.get(i) <= d) {
						i++;
					}
					JsonObject o = Views.user(u);
					o.addProperty("distance", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000));
					users.add(i, o);
					distances.add(i, d);
				}
			}
			return Json.page(r, users, "user", null);
		});
		// 收件地址: the last one saved
		server.onUser("F00.57", r -> {
			JsonObject address = SubjectApi.address(store, r.user);
			return Json.ok(address == null ? new JsonObject() : Json.pick(address, "username", "mobile", "address"));
		});
		// 保存收件地址, with the whisper (postcard) it goes with if any
		server.onUser("F00.58", r -> {
			if (Json.empty(r.get("username")) || Json.empty(r.get("mobile")) || Json.empty(r.get("address"))) {
				return Json.result("-5");
			}
			store.table("addresses").add(Json.obj("userid", Json.str(r.user, "userid"), "username", r.get("username"),
					"mobile", r.get("mobile"), "address", r.get("address"), "wid", r.get("wid"), "time", Store.now()));
			return Json.ok();
		});
	}

	/** Every user but the viewer and those either has blocked, in registration order. */
	private static List<JsonObject> others(Store store, JsonObject viewer) {
		String me = viewer == null ? null : Json.str(viewer, "userid");
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (JsonObject u : store.users) {
			String id = Json.str(u, "userid");
			if (!id.equals(me) && store.first("blacks", "userid", me, "fuid", id) == null
					&& store.first("blacks", "userid", id, "fuid", me) == null) {
				users.add(u);
			}
		}
		return users;
	}

	/** One dynamic of a followed user on a whisper: a praise, or a comment (reply when it has a duid). */
	private static JsonObject dynamic(Store store, JsonObject viewer, String type, String id, JsonObject action,
			String timeKey, String content) {
		JsonObject whisper = store.first("whispers", "wid", Json.str(action, "wid"));
		JsonObject actor = store.userById(Json.str(action, "userid"));
		if (whisper == null || actor == null || Views.hiddenFrom(store, whisper, viewer)) {
			return null;
		}
		JsonObject o = Views.whisper(store, whisper, viewer);
		o.addProperty("id", id);
		o.addProperty("type", type);
		o.add("fuid", actor.get("userid"));
		o.add("fnickname", actor.get("nickname"));
		o.add("fphoto", actor.get("photo"));
		o.addProperty("feedtime", Json.str(action, timeKey));
		o.addProperty("feedcontent", content);
		JsonObject replied = store.userById(Json.str(action, "duid"));
		if (replied != null) {
			o.add("repuid", replied.get("userid"));
			o.add("repname", replied.get("nickname"));
		}
		return o;
	}

	private static double[] position(String lbs) {
		try {
			String[] parts = lbs.split(",");
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (Exception e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[0]);
		double lat2 = Math.toRadians(b[0]);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
