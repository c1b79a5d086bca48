package backend;

/** The codes of one area of the app. */
public class SubjectApi {

	static void register(BackendServer server) {
	}
}
