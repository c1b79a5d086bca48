/*
 * Sends a JSON body as chat messages to users over one shared XMPP connection, reopened with a
 * fresh random password set through prosodyctl whenever it is unauthenticated; XMPP failures are
 * only logged.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * The back end's own account on the chat host, "system": it sends users chat messages that the
 * app's NotificationPacketListener reads (VideoApi's live video rooms). The account gets a fresh
 * password with prosodyctl when the first message goes out; when the chat host can't be reached
 * the messages are logged and dropped.
 */
public class ChatHost {

	static final String ACCOUNT = "system";

	private XMPPConnection connection;

	/** Sends the JSON body as one chat message to each of these users. */
	synchronized void send(Collection<String> userids, JsonObject body) {
		String domain = System.getProperty("backend.xmpp.domain", "localhost");
		try {
			if (connection == null || !connection.isAuthenticated()) {
				String password = UUID.randomUUID().toString();
				ChatApi.prosodyctl("register", ACCOUNT, domain, password);
				ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("backend.xmpp.host", "127.0.0.1"),
						Integer.parseInt(System.getProperty("backend.xmpp.port", "5222")), domain);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				close();
				connection = new XMPPConnection(config);
				connection.connect();
				connection.login(ACCOUNT, password, "backend");
			}
			for (String userid : userids) {
				Message message = new Message(userid + "@" + domain, Message.Type.chat);
				message.setBody(body.toString());
				connection.sendPacket(message);
			}
		} catch (XMPPException e) {
			System.out.println("backend chat host: " + e + ", not sent to " + userids + ": " + body);
		}
	}

	synchronized void close() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}
}
