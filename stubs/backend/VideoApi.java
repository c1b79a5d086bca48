package backend;

/** The codes of one area of the app. */
public class VideoApi {

	static void register(BackendServer server) {
	}
}
