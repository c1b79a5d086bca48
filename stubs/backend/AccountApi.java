package backend;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

/** Accounts: SMS codes, register, reset password, log in, visitor gender, base info. */
public class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(BackendServer server) {
		final Store store = server.store;
		// 注册验证码: the number must be new
		server.on("F00.08", r -> sendCode(store, r.get("mobile"), false));
		// 找回密码验证码: the number must be registered
		server.on("F00.10", r -> sendCode(store, r.get("mobile"), true));
		server.on("F00.09", r -> {
			String mobile = r.get("mobile");
			if (store.userByMobile(mobile) != null) {
				return Json.result("-16");
			}
			if (!checkCode(store, mobile, r.get("code"))) {
				return Json.result("-14");
			}
			JsonObject user = new JsonObject();
			user.addProperty("userid", store.nextId());
			user.addProperty("mobile", mobile);
			user.addProperty("passwd", r.get("passwd"));
			user.addProperty("regtime", Store.now());
			user.addProperty("times", "10");
			user.addProperty("token", UUID.randomUUID().toString());
			store.users.add(user);
			return Json.ok(Json.pick(user, "token", "times"));
		});
		server.on("F00.11", r -> {
			JsonObject user = store.userByMobile(r.get("mobile"));
			if (user == null) {
				return Json.result("-32");
			}
			if (!checkCode(store, r.get("mobile"), r.get("code"))) {
				return Json.result("-14");
			}
			user.addProperty("passwd", r.get("passwd"));
			user.addProperty("token", UUID.randomUUID().toString());
			return Json.ok(Json.pick(user, "token", "times"));
		});
		server.on("F00.13", r -> {
			JsonObject user = store.userByMobile(r.get("mobile"));
			if (user == null) {
				return Json.result("-32");
			}
			if (!user.get("passwd").getAsString().equals(r.get("passwd"))) {
				return Json.result("-10");
			}
			user.addProperty("token", UUID.randomUUID().toString());
			// the days a user logged in (postcards, SubjectApi)
			String day = Store.now().substring(0, 10);
			if (store.first("logins", "userid", Json.str(user, "userid"), "day", day) == null) {
				store.table("logins").add(Json.obj("userid", Json.str(user, "userid"), "day", day));
			}
			JsonObject body = Json.pick(user, "userid", "token", "nickname", "sex", "birthday", "city1", "city2",
					"photo", "remark", "regtime", "times");
			body.addProperty("host", System.getProperty("backend.xmpp.host", "127.0.0.1"));
			body.addProperty("port", System.getProperty("backend.xmpp.port", "5222"));
			body.addProperty("domain", System.getProperty("backend.xmpp.domain", "localhost"));
			return Json.ok(body);
		});
		server.on("F00.54", r -> {
			String sex = r.get("sex");
			if (!"1".equals(sex) && !"2".equals(sex)) {
				return Json.result("-5");
			}
			store.visitorGenders.put(Json.str(r.header, "imei"), sex);
			return Json.ok();
		});
		// 完善/修改个人资料
		server.onUser("F00.27", r -> {
			for (String key : new String[] { "nickname", "birthday", "sex", "remark", "city1", "city2" }) {
				if (!Json.empty(r.get(key))) {
					r.user.addProperty(key, r.get(key));
				}
			}
			return Json.ok(Json.pick(r.user, "times"));
		});
	}

	private static JsonObject sendCode(Store store, String mobile, boolean registered) {
		if (Json.empty(mobile)) {
			return Json.result("-11");
		}
		if (registered != (store.userByMobile(mobile) != null)) {
			return Json.result(registered ? "-32" : "-16");
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		store.smsCodes.put(mobile, code);
		// where a real server would send the SMS
		System.out.println("backend SMS to " + mobile + ": code " + code);
		return Json.ok();
	}

	/** A right code is used up. */
	private static boolean checkCode(Store store, String mobile, String code) {
		return code != null && code.equals(store.smsCodes.get(mobile)) && store.smsCodes.remove(mobile) != null;
	}
}
