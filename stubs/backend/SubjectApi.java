package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Talk subjects and the postcard activity. The subjects and the activity's first day are operator
 * data (data.json). A user is given one postcard per day they logged in; a reply to a subject (a
 * whisper row with its subjectid, posted through the image upload) uses one. Photos of received
 * postcards are whisper rows marked "reccard".
 */
public class SubjectApi {

	static void register(BackendServer server) {
		final Store store = server.store;
		// 明信片话题列表 and the caller's postcard counts
		server.on("F00.55", r -> {
			List<JsonObject> subjects = new ArrayList<JsonObject>();
			for (JsonElement e : store.data.getAsJsonArray("subjects")) {
				subjects.add(e.getAsJsonObject());
			}
			JsonObject body = Json.obj("logindays", String.valueOf(loginDays(store, r.user)),
					"totals", String.valueOf(loginDays(store, r.user)), "cardnums", String.valueOf(posts(store, r.user).size()));
			return Json.page(r, subjects, "subject", body);
		});
		// 晒明信片: the photos of received postcards and the activity's counts
		server.on("F00.56", r -> {
			Set<String> joined = new HashSet<String>();
			for (JsonObject w : store.table("whispers")) {
				if (!Json.empty(Json.str(w, "subjectid"))) {
					joined.add(Json.str(w, "userid"));
				}
			}
			LocalDate start = LocalDate.parse(Json.str(store.data.getAsJsonObject("postcard"), "start"));
			JsonObject body = Json.obj("days", String.valueOf(ChronoUnit.DAYS.between(start, LocalDate.now()) + 1),
					"joinnums", String.valueOf(joined.size()), "recnums", String.valueOf(store.find("whispers", "reccard", "1").size()),
					"join", canShowCard(store, r.user) ? "1" : "0", "mynums", String.valueOf(posts(store, r.user).size()));
			return Json.page(r, Views.whispers(store, r.user, w -> "1".equals(Json.str(w, "reccard"))), "detail", body);
		});
		// 话题详情: the subject's replies, the people who replied and the caller's postcards left
		server.on("F00.07", r -> {
			if (subject(store, r.get("sid")) == null) {
				return Json.result("-28");
			}
			Set<String> people = new HashSet<String>();
			for (JsonObject w : store.find("whispers", "subjectid", r.get("sid"))) {
				people.add(Json.str(w, "userid"));
			}
			JsonObject body = Json.obj("join", String.valueOf(cardsLeft(store, r.user)), "joinnum", String.valueOf(people.size()));
			return Json.page(r, Views.whispers(store, r.user, w -> r.get("sid").equals(Json.str(w, "subjectid"))), "detail", body);
		});
	}

	/** What the publish screen reads after a reply to a subject: postcards left and used, the address. */
	static void replied(Store store, JsonObject user, JsonObject reply) {
		reply.addProperty("join", String.valueOf(cardsLeft(store, user)));
		reply.addProperty("cardnums", String.valueOf(posts(store, user).size()));
		JsonObject address = address(store, user);
		if (address != null) {
			for (String key : new String[] { "username", "mobile", "address" }) {
				reply.addProperty(key, Json.str(address, key));
			}
		}
	}

	private static JsonObject subject(Store store, String id) {
		for (JsonElement e : store.data.getAsJsonArray("subjects")) {
			if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The days the user logged in (F00.13), the day they registered counting as one. */
	private static int loginDays(Store store, JsonObject user) {
		if (user == null) {
			return 0;
		}
		Set<String> days = new HashSet<String>();
		days.add(Json.str(user, "regtime").substring(0, 10));
		for (JsonObject login : store.find("logins", "userid", Json.str(user, "userid"))) {
			days.add(Json.str(login, "day"));
		}
		return days.size();
	}

	/** The user's replies to subjects: the postcards they used. */
	private static List<JsonObject> posts(Store store, JsonObject user) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		if (user != null) {
			for (JsonObject w : store.find("whispers", "userid", Json.str(user, "userid"))) {
				if (!Json.empty(Json.str(w, "subjectid"))) {
					posts.add(w);
				}
			}
		}
		return posts;
	}

	private static int cardsLeft(Store store, JsonObject user) {
		return Math.max(0, loginDays(store, user) - posts(store, user).size());
	}

	/** A postcard is on its way once an address was sent (F00.58) with one of the user's replies. */
	private static boolean canShowCard(Store store, JsonObject user) {
		for (JsonObject post : posts(store, user)) {
			if (store.first("addresses", "userid", Json.str(user, "userid"), "wid", Json.str(post, "wid")) != null) {
				return true;
			}
		}
		return false;
	}

	/** The mailing address the user saved last (F00.58, PeopleApi). */
	static JsonObject address(Store store, JsonObject user) {
		List<JsonObject> rows = user == null ? new ArrayList<JsonObject>() : store.find("addresses", "userid", Json.str(user, "userid"));
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}
}
