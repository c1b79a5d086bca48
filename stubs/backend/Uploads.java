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
		}
	}
}
