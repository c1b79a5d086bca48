package backend;

/** The codes of one area of the app. */
public class PeopleApi {

	static void register(BackendServer server) {
	}
}
