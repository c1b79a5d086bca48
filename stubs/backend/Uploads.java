package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/** What an uploaded image is for, by the upload's "method" parameter. */
public class Uploads {

	static void uploaded(Store store, Map<String, String> params, String url, JsonObject reply) {
		JsonObject user = store.userByToken(params.get("token"));
		String method = params.get("method");
		if (user == null) {
			return;
		}
		if ("reg".equals(method) || "photo".equals(method)) {
			// a photo is asked for by size in its name: _100x100 (answered), _300x300 (kept by the app), _0_0
			String name = url.substring(url.lastIndexOf('/') + 1);
			for (String size : new String[] { "100x100", "300x300", "0_0" }) {
				store.files.put(name.replace(".jpg", "_" + size + ".jpg"), store.files.get(name));
			}
			url = url.replace(".jpg", "_100x100.jpg");
			reply.addProperty("url", url);
			user.addProperty("photo", url);
			for (String key : new String[] { "nickname", "birthday", "sex" }) {
				if (!Json.empty(params.get(key))) {
					user.addProperty(key, params.get(key));
				}
			}
		} else if ("video".equals(method)) {
			// the cover of a live video, a frame from its camera
			VideoApi.cover(store, user, params.get("id"), url, reply);
		} else if ("whisper".equals(method) || "reccard".equals(method)) {
			// a new whisper: the picture with its text drawn in, its label and words; a reply to a
			// subject carries the subject's id, a photo of a received postcard is marked "reccard"
			String subjectid = params.get("subjectid");
			JsonObject whisper = new JsonObject();
			String wid = store.nextId();
			whisper.addProperty("wid", wid);
			whisper.addProperty("userid", Json.str(user, "userid"));
			whisper.addProperty("url", url);
			whisper.addProperty("bigUrl", url);
			whisper.addProperty("content", params.get("content"));
			whisper.addProperty("labelid", params.get("labelid"));
			whisper.addProperty("subjectid", subjectid);
			if ("reccard".equals(method)) {
				whisper.addProperty("reccard", "1");
			}
			whisper.addProperty("createtime", Store.now());
			store.table("whispers").add(0, whisper);
			reply.addProperty("wid", wid);
			if (!Json.empty(subjectid)) {
				SubjectApi.replied(store, user, reply);
			}
		}
	}
}
