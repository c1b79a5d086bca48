/*
 * Registers the chat and notice handlers, all working on the shared Store. Registration and login
 * first take the server's own answer. Registration then drops the new user's old chat-host
 * account, and login registers the account with prosodyctl. The other handlers set the refuse
 * flag, add or remove contacts (refused when the friend has blocked the caller), and list or
 * delete the caller's notices joined with their whisper and sender.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat and notices: each user's account on the chat host (prosody), friend status and contacts,
 * the refuse-chat setting, the notice list. Chat messages themselves go through the chat host.
 */
public class ChatApi {

	/** prosody's config: accounts are set with prosodyctl against it (stubs/prosody.cfg.lua). */
	static final String XMPP_CONFIG = System.getProperty("backend.xmpp.config", "stubs/prosody.cfg.lua");

	static void register(BackendServer server) {
		final Store store = server.store;
		// A new user gets a fresh account on the chat host: one an earlier back end made for the same
		// id is dropped with its data. The app logs in to it as userid with the token of its last login.
		final BackendServer.Api register = server.api("F00.09");
		server.on("F00.09", r -> {
			JsonObject reply = register.answer(r);
			JsonObject user = store.userByToken(Json.str(reply.getAsJsonObject("body"), "token"));
			if (user != null) {
				prosodyctl("deluser", Json.str(user, "userid") + "@" + System.getProperty("backend.xmpp.domain", "localhost"));
			}
			return reply;
		});
		final BackendServer.Api login = server.api("F00.13");
		server.on("F00.13", r -> {
			JsonObject reply = login.answer(r);
			JsonObject body = reply.getAsJsonObject("body");
			if (body != null) {
				prosodyctl("register", Json.str(body, "userid"), Json.str(body, "domain"), Json.str(body, "token"));
			}
			return reply;
		});
		// 开启/关闭陌生人聊天: "1" open, "0" closed
		server.onUser("F00.43", r -> {
			if (!"0".equals(r.get("refuse")) && !"1".equals(r.get("refuse"))) {
				return Json.result("-5");
			}
			r.user.addProperty("refuse", r.get("refuse"));
			return Json.ok();
		});
		// 添加好友，返回好友状态: the chat screen opens with the friend
		server.onUser("F00.44", r -> {
			JsonObject friend = store.userById(r.get("fuid"));
			if (friend == null) {
				return Json.result("-7");
			}
			String me = Json.str(r.user, "userid");
			if (store.first("blacks", "userid", r.get("fuid"), "fuid", me) != null) {
				return Json.result("-13");
			}
			if (store.first("contacts", "userid", me, "fuid", r.get("fuid")) == null) {
				store.table("contacts").add(0, Json.obj("userid", me, "fuid", r.get("fuid"), "time", Store.now()));
			}
			return Json.ok(Json.obj("refuse", "0".equals(Json.str(friend, "refuse")) ? "0" : "1"));
		});
		// 删除好友
		server.onUser("F00.36", r -> {
			if (store.userById(r.get("fuid")) == null) {
				return Json.result("-7");
			}
			store.table("contacts").removeAll(store.find("contacts", "userid", Json.str(r.user, "userid"), "fuid", r.get("fuid")));
			return Json.ok();
		});
		// 通知列表: the notices other users' comments, replies and praises left for me (WhisperApi), newest first
		server.onUser("F00.47", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject notice : store.find("notices", "userid", Json.str(r.user, "userid"))) {
				JsonObject whisper = store.first("whispers", "wid", Json.str(notice, "wid"));
				JsonObject o = whisper == null ? new JsonObject() : Views.whisper(store, whisper, r.user);
				JsonObject from = store.userById(Json.str(notice, "fuid"));
				o.add("id", notice.get("id"));
				o.add("type", notice.get("type"));
				o.add("recid", notice.get("recid"));
				o.add("fuid", notice.get("fuid"));
				o.add("fnickname", from == null ? null : from.get("nickname"));
				o.add("fhead", from == null ? null : from.get("photo"));
				o.add("noticecontent", notice.get("content"));
				o.add("niticetime", notice.get("niticetime"));
				items.add(o);
			}
			return Json.page(r, items, "notice", null);
		});
		// 删除通知
		server.onUser("F00.48", r -> {
			JsonObject notice = store.first("notices", "userid", Json.str(r.user, "userid"), "id", r.get("id"));
			if (notice == null) {
				return Json.result("-29");
			}
			store.table("notices").remove(notice);
			return Json.ok();
		});
	}

	/** Runs prosodyctl against the chat host's config (register creates an account or sets its password). */
	static void prosodyctl(String... args) {
		if (!new File(XMPP_CONFIG).isFile()) {
			return;
		}
		List<String> command = new ArrayList<String>(List.of("prosodyctl", "--config", XMPP_CONFIG));
		command.addAll(List.of(args));
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			p.getInputStream().transferTo(out);
			if (p.waitFor() != 0 && !"deluser".equals(args[0])) {
				System.out.println("backend prosodyctl " + args[0] + " " + args[1] + ": " + out);
			}
		} catch (Exception e) {
			System.out.println("backend prosodyctl " + args[0] + " " + args[1] + ": " + e);
		}
	}
}
