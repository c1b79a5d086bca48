/*
 * Registers settings handlers on the caller's user row: notice settings are read back over
 * NOTIFY_DEFAULTS and saved only if both switches are "0"/"1" and both hours parse to 1–24; the
 * blacklist pages the caller's blacks rows, and a password change also issues a new token.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Settings: notification settings (kept on the user row), the blacklist (table "blacks", block and
 * unblock F00.38 are PeopleApi's), feedback (table "feedbacks"), change password.
 */
public class SettingsApi {

	/** What a new account has until it saves its own, as the app's preferences start. */
	private static final String[] NOTIFY_DEFAULTS = { "message", "1", "shake", "1", "btime", "23", "etime", "7" };

	static void register(BackendServer server) {
		final Store store = server.store;
		// 读取消息提醒设置
		server.onUser("F00.41", r -> {
			JsonObject body = Json.obj(NOTIFY_DEFAULTS);
			for (String key : body.keySet()) {
				if (r.user.has(key)) {
					body.add(key, r.user.get(key));
				}
			}
			return Json.ok(body);
		});
		// 保存消息提醒设置: switches "0"/"1", quiet hours 1-24
		server.onUser("F00.40", r -> {
			for (String key : new String[] { "message", "shake" }) {
				if (!"0".equals(r.get(key)) && !"1".equals(r.get(key))) {
					return Json.result("-5");
				}
			}
			for (String key : new String[] { "btime", "etime" }) {
				int hour = Json.parse(r.get(key), 0);
				if (hour < 1 || hour > 24) {
					return Json.result("-5");
				}
			}
			for (String key : new String[] { "message", "shake", "btime", "etime" }) {
				r.user.addProperty(key, r.get(key));
			}
			return Json.ok();
		});
		// 黑名单, the last blocked first
		server.onUser("F00.39", r -> {
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject black : store.find("blacks", "userid", Json.str(r.user, "userid"))) {
				JsonObject u = store.userById(Json.str(black, "fuid"));
				if (u != null) {
					JsonObject o = Views.user(u);
					o.add("time", black.get("time"));
					users.add(o);
				}
			}
			return Json.page(r, users, "user", null);
		});
		// 用户反馈
		server.onUser("F00.42", r -> {
			if (Json.empty(r.get("content"))) {
				return Json.result("-23");
			}
			store.table("feedbacks").add(Json.obj("id", store.nextId(), "userid", Json.str(r.user, "userid"),
					"content", r.get("content"), "version", Json.str(r.header, "version"), "createtime", Store.now()));
			return Json.ok();
		});
		// 修改密码: the caller's new password, a new token
		server.onUser("F00.12", r -> {
			if (Json.empty(r.get("passwd"))) {
				return Json.result("-5");
			}
			r.user.addProperty("passwd", r.get("passwd"));
			r.user.addProperty("token", UUID.randomUUID().toString());
			return Json.ok(Json.pick(r.user, "token"));
		});
	}
}
