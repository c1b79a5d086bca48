package backend;

/** The codes of one area of the app. */
public class ChatApi {

	static void register(BackendServer server) {
	}
}
