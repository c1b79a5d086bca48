/*
 * Reads a named multipart part by scanning the body as ISO-8859-1 text, so bytes round-trip, and
 * decodes query strings into a map.
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Reads a multipart/form-data body and a URL query string. */
public class Multipart {

	/** The bytes of the named part, or null. */
	public static byte[] part(byte[] data, String boundary, String name) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		int at = 0;
		while ((at = text.indexOf(boundary, at)) >= 0) {
			int headersEnd = text.indexOf("\r\n\r\n", at);
			if (headersEnd < 0) {
				return null;
			}
			String headers = text.substring(at, headersEnd);
			int next = text.indexOf("\r\n" + boundary, headersEnd);
			if (headers.contains("name=\"" + name + "\"") && next > 0) {
				return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			at = headersEnd;
		}
		return null;
	}

	public static Map<String, String> query(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return params;
	}
}
