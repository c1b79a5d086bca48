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
			user.addProperty("photo", url);
			for (String key : new String[] { "nickname", "birthday", "sex" }) {
				if (!Json.empty(params.get(key))) {
					user.addProperty(key, params.get(key));
				}
			}
		} else if ("whisper".equals(method)) {
			// a new whisper: the picture with its text drawn in, its label and words
			JsonObject whisper = new JsonObject();
			String wid = store.nextId();
			whisper.addProperty("wid", wid);
			whisper.addProperty("userid", Json.str(user, "userid"));
			whisper.addProperty("url", url);
			whisper.addProperty("bigUrl", url);
			whisper.addProperty("content", params.get("content"));
			whisper.addProperty("labelid", params.get("labelid"));
			whisper.addProperty("createtime", Store.now());
			store.table("whispers").add(0, whisper);
			reply.addProperty("wid", wid);
		}
	}
}
