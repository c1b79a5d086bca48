package backend;

/** The codes of one area of the app. */
public class SettingsApi {

	static void register(BackendServer server) {
	}
}
