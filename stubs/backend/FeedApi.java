package backend;

/** The codes of one area of the app. */
public class FeedApi {

	static void register(BackendServer server) {
	}
}
