/*
 * Keeps the app's single chat-server connection, built from credentials stored in UserInfoPreUtil.
 * connect and disconnect only queue work on one single-thread executor, so doConnect and
 * doDisconnect run in call order and never overlap, and connection and loginUser are written only
 * there. doConnect returns early when already logged in as the same user. Otherwise it drops the
 * old connection, builds a new one, registers NotificationPacketListener for Message packets and
 * logs in. disconnect also shuts the executor down, so this instance rejects later connect calls.
 */
package com.mivivik.miyouquan.xmpp;

import android.content.Context;
import android.util.Log;

import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.xmpp.config.LogUtil;
import com.mivivik.miyouquan.xmpp.listener.NotificationPacketListener;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天服务器连接：用登录时保存的 host、port、domain 连接，以用户 id 和 token 登录，
 * 收到的 Message 交给 NotificationPacketListener。连接和断开都在单独的线程中依次执行
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private static final int DEFAULT_PORT = 5222;
	// 聊天界面按 userid@domain/ios 发送消息，这里用同一个 resource 登录
	private static final String RESOURCE = "ios";

	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * volatile because getConnection is read from other threads while the worker thread replaces
	 * the connection.
	 */
	private volatile XMPPConnection connection;
	private String loginUser;

	public XmppManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 未连接或帐号已变时重新连接并登录
	 */
	public void connect() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doConnect();
			}
		});
	}

	public void disconnect() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doDisconnect();
			}
		});
		// shutdown still lets the already queued disconnect task run before the thread ends.
		executor.shutdown();
	}

	private void doConnect() {
		UserInfoPreUtil prefUtil = UserInfoPreUtil.getInstance(context);
		String host = prefUtil.getSpXmppHost();
		String domain = prefUtil.getSpDomain();
		String user = prefUtil.getSpUserAccessId();
		String password = prefUtil.getSpUserAccessToken();
		if (StringUtil.isEmpty(host) || StringUtil.isEmpty(user) || StringUtil.isEmpty(password)) {
			Log.w(LOGTAG, "xmpp: no host or user saved");
			return;
		}
		if (StringUtil.isEmpty(domain)) {
			// With no saved domain, the host is also used as the service name.
			domain = host;
		}
		XMPPConnection conn = connection;
		// The check against loginUser means a different account saved in preferences forces a
		// fresh login even while connected.
		if (conn != null && conn.isConnected() && conn.isAuthenticated() && user.equals(loginUser)) {
			return;
		}
		doDisconnect();

		ConnectionConfiguration config = new ConnectionConfiguration(host, parsePort(prefUtil.getSpXmppPort()), domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(true);
		conn = new XMPPConnection(config);
		try {
			conn.connect();
			// The type filter lets only Message packets reach the listener, so presence and IQ
			// packets are not passed to it.
			conn.addPacketListener(new NotificationPacketListener(this), new PacketTypeFilter(Message.class));
			conn.login(user, password, RESOURCE);
			// connection is set only after a successful login, so after a failure it stays null
			// from the earlier doDisconnect.
			connection = conn;
			loginUser = user;
			Log.i(LOGTAG, "xmpp: logged in as " + user + "@" + domain);
		} catch (XMPPException e) {
			Log.e(LOGTAG, "xmpp: connect/login failed", e);
			if (conn.isConnected()) {
				conn.disconnect();
			}
		} catch (RuntimeException e) {
			Log.e(LOGTAG, "xmpp: connect/login failed", e);
		}
	}

	private void doDisconnect() {
		XMPPConnection conn = connection;
		// Fields are cleared before the socket is closed, so readers see null rather than a
		// closing connection.
		connection = null;
		loginUser = null;
		if (conn != null && conn.isConnected()) {
			conn.disconnect();
		}
	}

	private static int parsePort(String port) {
		try {
			// A null, blank or non-numeric port falls back to 5222 (null throws on trim and is
			// caught). For example, " 5223 " gives 5223.
			return Integer.parseInt(port.trim());
		} catch (Exception e) {
			return DEFAULT_PORT;
		}
	}
}
