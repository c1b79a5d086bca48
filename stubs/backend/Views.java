package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Shapes shared by many answers: a user's public fields, the follow state between two users and
 * a whisper as the app's HomeWhisperVo reads it.
 */
public class Views {

	/** The public fields of a user, "age" holding the birthday as the app stores it. */
	public static JsonObject user(JsonObject user) {
		JsonObject o = Json.pick(user, "userid", "nickname", "photo", "sex", "city1", "city2", "remark");
		if (user.has("birthday")) {
			o.add("age", user.get("birthday"));
		}
		return o;
	}

	/** "0" not following, "1" a follows b, "2" they follow each other. */
	public static String contact(Store store, JsonObject a, JsonObject b) {
		if (a == null || b == null) {
			return "0";
		}
		String ida = Json.str(a, "userid");
		String idb = Json.str(b, "userid");
		if (store.first("follows", "userid", ida, "fuid", idb) == null) {
			return "0";
		}
		return store.first("follows", "userid", idb, "fuid", ida) == null ? "1" : "2";
	}

	/** A whisper for the viewer (null for a visitor): author, counts and the viewer's own state. */
	public static JsonObject whisper(Store store, JsonObject whisper, JsonObject viewer) {
		String wid = Json.str(whisper, "wid");
		JsonObject author = store.userById(Json.str(whisper, "userid"));
		JsonObject o = user(author);
		for (String key : whisper.keySet()) {
			o.add(key, whisper.get(key));
		}
		o.addProperty("id", wid);
		o.addProperty("labelname", Json.str(store.data.getAsJsonObject("labels"), Json.str(whisper, "labelid") + ""));
		o.addProperty("opt1", String.valueOf(store.find("praises", "wid", wid).size()));
		o.addProperty("opt3", String.valueOf(store.find("comments", "wid", wid).size()));
		o.addProperty("myopt1", viewer != null
				&& store.first("praises", "wid", wid, "userid", Json.str(viewer, "userid")) != null ? "1" : "0");
		o.addProperty("contact", contact(store, viewer, author));
		return o;
	}

	/** The whispers the filter keeps and the viewer has not hidden, newest first, as the viewer sees them. */
	public static List<JsonObject> whispers(Store store, JsonObject viewer, Predicate<JsonObject> filter) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject w : store.table("whispers")) {
			if (filter.test(w) && !hiddenFrom(store, w, viewer)) {
				items.add(whisper(store, w, viewer));
			}
		}
		return items;
	}

	/** Whether the viewer has hidden this whisper (F00.22) or blocked its author. */
	public static boolean hiddenFrom(Store store, JsonObject whisper, JsonObject viewer) {
		if (viewer == null) {
			return false;
		}
		String me = Json.str(viewer, "userid");
		return store.first("hidden", "userid", me, "wid", Json.str(whisper, "wid")) != null
				|| store.first("blacks", "userid", me, "fuid", Json.str(whisper, "userid")) != null;
	}
}
