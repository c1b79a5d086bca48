/*
 * Holds all state in memory: data parsed from the data.json resource, the users list, maps for SMS
 * codes, visitor genders and files, and lazily created tables of JSON rows. find scans a table for
 * rows matching every key/value pair, where a null value never matches, and first takes the
 * earliest such row. saveFile and url both prefix baseUrl.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The back end's state, in memory. */
public class Store {

	String baseUrl;
	/** Operator data: subjects, recommended tags, the current app version. */
	public final JsonObject data;
	public final List<JsonObject> users = new ArrayList<JsonObject>();
	/** Codes sent by SMS, by mobile number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Visitors' genders (F00.54), by device. */
	public final Map<String, String> visitorGenders = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Every other kind of record, by table name (whispers, comments, follows, praises ...). */
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int lastId = 0;

	Store() {
		data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public List<JsonObject> table(String name) {
		List<JsonObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JsonObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** The rows of a table whose fields have the given values (key, value, key, value ...). */
	public List<JsonObject> find(String name, String... keyValues) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table(name)) {
			boolean match = true;
			for (int i = 0; i + 1 < keyValues.length && match; i += 2) {
				match = keyValues[i + 1] != null && keyValues[i + 1].equals(Json.str(row, keyValues[i]));
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	public JsonObject first(String name, String... keyValues) {
		List<JsonObject> rows = find(name, keyValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public String nextId() {
		return String.valueOf(++lastId);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String saveFile(byte[] bytes, String suffix) {
		String name = UUID.randomUUID().toString().replace("-", "") + suffix;
		files.put(name, bytes);
		return baseUrl + "/files/" + name;
	}

	/** A path of this server as a full URL; other values as they are. */
	public String url(String value) {
		return value.startsWith("/") ? baseUrl + value : value;
	}

	public JsonObject userByToken(String token) {
		if (Json.empty(token)) {
			return null;
		}
		for (JsonObject u : users) {
			if (token.equals(Json.str(u, "token"))) {
				return u;
			}
		}
		return null;
	}

	public JsonObject userById(String id) {
		for (JsonObject u : users) {
			if (u.get("userid").getAsString().equals(id)) {
				return u;
			}
		}
		return null;
	}

	public JsonObject userByMobile(String mobile) {
		for (JsonObject u : users) {
			if (u.get("mobile").getAsString().equals(mobile)) {
				return u;
			}
		}
		return null;
	}
}
