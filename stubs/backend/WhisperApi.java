package backend;

/** The codes of one area of the app. */
public class WhisperApi {

	static void register(BackendServer server) {
	}
}
