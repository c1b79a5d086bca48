package com.mivivik.miyouquan.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.chat.MessageVo;
import com.mivivik.miyouquan.vo.push.XmppMessageVo;
import com.mivivik.miyouquan.xmpp.NotificationService;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Two users chat through the chat host (prosody) from ChatActivity, history kept in SQLite. */
public class ChatActivityTest extends AppTest {

	/**
	 * service and bobPhone are set only by tests that use them; hangUp checks for null.
	 */
	private ServiceController<NotificationService> service;
	/**
	 * Kept so a test can pause, stop and restart the open chat screen.
	 */
	private ActivityController<ChatActivity> screen;
	private XMPPConnection bobPhone;

	/** The chat host as .ci/run starts it; started here when nothing listens on 5222. */
	@BeforeClass
	public static void chatHost() throws Exception {
		if (listening()) {
			return;
		}
		// Server output is redirected into this directory tree, so it must exist before start().
		new File("/tmp/miyouquan-prosody/data").mkdirs();
		final Process prosody = new ProcessBuilder("prosody", "--config", "stubs/prosody.cfg.lua", "-F")
				.redirectErrorStream(true).redirectOutput(new File("/tmp/miyouquan-prosody/stdout")).start();
		// The hook stops the server when the JVM exits; nothing else holds the process.
		Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
		// At most 100 polls of 100 ms, about ten seconds; if the port never opens the method just
		// returns and tests fail on connecting.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		// Any accepted connection counts as up; a refusal or other IOException means not.
		try (Socket socket = new Socket("127.0.0.1", 5222)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@After
	public void hangUp() {
		if (service != null) {
			service.destroy();
		}
		if (bobPhone != null) {
			bobPhone.disconnect();
		}
	}

	/** amy is logged in on this phone; bob on another one. */
	private JsonObject amyAndBob() throws Exception {
		newUser("13900000001", "secret1", "amy");
		newUser("13900000002", "secret2", "bob");
		loginApp("13900000001", "secret1");
		// bob's login response is returned because tests need his userid and token; he never logs
		// into the app.
		return login("13900000002", "secret2");
	}

	private ChatActivity openChat(String userid, String nickname) throws Exception {
		// as OtherUserProfileFragment's "say hello" builds it
		ChatFriendVo friend = new ChatFriendVo();
		friend.setUserid(userid);
		friend.setNickname(nickname);
		friend.setLevel("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// The controller is kept in screen for later lifecycle steps.
		screen = Robolectric.buildActivity(ChatActivity.class, intent.putExtra("chatFriend", friend)).setup();
		ChatActivity chat = screen.get();
		// the input bar comes with the message list, once the history has loaded
		waitFor(() -> chat.findViewById(R.id.widgets_input_bar_edit) != null);
		return chat;
	}

	private static ListView list(ChatActivity chat) {
		return (ListView) ((LinearLayout) chat.findViewById(R.id.chat_container)).getChildAt(0);
	}

	private static String row(ChatActivity chat, int position) {
		ListView list = list(chat);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.msg_content)).getText().toString();
	}

	@Test
	public void messageReachesFriendsPhoneAndReplyAppears() throws Exception {
		// user ids apart from those of other runs on the same chat host
		for (int i = new Random().nextInt(1000000); i > 0; i--) {
			backend.store.nextId();
		}
		JsonObject bob = amyAndBob();
		String amyId = userid("13900000001");
		String bobId = bob.get("userid").getAsString();
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		// Encryption is off, and the domain localhost matches the address the reply below uses.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		bobPhone = new XMPPConnection(config);
		bobPhone.connect();
		// The user id and token serve as XMPP name and password, with resource ios, the same
		// resource the reply sends to.
		bobPhone.login(bobId, bob.get("token").getAsString(), "ios");
		// The collector exists before amy sends, so the message cannot arrive unseen;
		// String.valueOf covers a null body.
		PacketCollector inbox = bobPhone.createPacketCollector(
				p -> p instanceof Message && String.valueOf(((Message) p).getBody()).contains("hello bob"));
		// the chat service ServiceManager starts after login
		service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// The app's connection must be up first, or the send below fails and is kept unsent.
		waitFor(() -> NotificationService.getXmppManager().getConnection() != null);

		ChatActivity chat = openChat(bobId, "bob");
		// Waits for the contacts record opening the chat creates, so that back-end call has
		// finished before typing.
		waitFor(() -> backend.store.first("contacts", "userid", amyId, "fuid", bobId) != null);
		type(chat, R.id.widgets_input_bar_edit, "hello bob");
		click(chat, R.id.widgets_input_bar_send_btn);

		// nextResult waits up to 10 seconds; on timeout it gives null and getBody below fails.
		Message got = (Message) inbox.nextResult(10000);
		XmppMessageVo vo = new Gson().fromJson(got.getBody(), XmppMessageVo.class);
		assertEquals("hello bob", vo.getContent());
		assertEquals(amyId, vo.getUserid());
		assertEquals("amy", vo.getNickname());
		DataManager dm = DataManager.getInstance(chat);
		// State 3 once sent; the checks below show it becomes 4 after the reply.
		assertEquals(Integer.valueOf(3), dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId).get(0).getSendState());

		// bob's phone answers the way ChatActivity sends
		Message reply = new Message(amyId + "@localhost/ios", Message.Type.chat);
		// The reply keeps every other field of amy's body and replaces sender and content.
		JsonObject body = JsonParser.parseString(got.getBody()).getAsJsonObject();
		body.addProperty("userid", bobId);
		body.addProperty("nickname", "bob");
		body.addProperty("content", "hi amy");
		reply.setBody(body.toString());
		bobPhone.sendPacket(reply);
		// The message list is added asynchronously, so the child count is checked before its
		// adapter is read.
		waitFor(() -> ((LinearLayout) chat.findViewById(R.id.chat_container)).getChildCount() > 0
				&& ((ListView) ((LinearLayout) chat.findViewById(R.id.chat_container)).getChildAt(0)).getAdapter().getCount() == 2);
		assertEquals("hello bob", row(chat, 0));
		assertEquals("hi amy", row(chat, 1));

		// history: both kept, read; the sent one now state 4 (seen by the reply)
		ArrayList<MessageVo> history = dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId);
		assertEquals(2, history.size());
		assertEquals(Integer.valueOf(4), history.get(0).getSendState());
		assertEquals("hi amy", history.get(1).getContent());
		assertEquals(0, dm.getTotalUnreadMsgCount());
		assertEquals("bob", dm.loadFriends(null).get(0).getNickname());
	}

	@Test
	public void friendWhoClosedStrangerChatCannotBeWritten() throws Exception {
		JsonObject bob = amyAndBob();
		// refuse "0" sets bob's stranger chat off on the back end before the chat opens.
		call("F00.43", bob.get("token").getAsString(), "refuse", "0");
		ChatActivity chat = openChat(bob.get("userid").getAsString(), "bob");
		// the friend's status has come back when the box stops taking focus
		waitFor(() -> !chat.findViewById(R.id.widgets_input_bar_edit).isFocusable());

		// A click on the unfocusable box shows the refusal toast instead of focusing it.
		chat.findViewById(R.id.widgets_input_bar_edit).performClick();
		assertEquals(chat.getString(R.string.activity_chat_message_friend_refuse_tip), lastToast());
	}

	@Test
	public void ownClosedStrangerChatIsOpenedFromTheInputBox() throws Exception {
		JsonObject bob = amyAndBob();
		UserInfoPreUtil prefs = UserInfoPreUtil.getInstance(RuntimeEnvironment.getApplication());
		// Only the preference is set to 0; confirming the dialog the click raises makes both the
		// preference and the back-end record read 1.
		prefs.setSpUserChatRefuseStatus("0");
		ChatActivity chat = openChat(bob.get("userid").getAsString(), "bob");

		chat.findViewById(R.id.widgets_input_bar_edit).performClick();
		confirm();
		waitFor(() -> "1".equals(prefs.getSpUserChatRefuseStatus()));
		assertEquals("1", backend.store.userByMobile("13900000001").get("refuse").getAsString());
		assertEquals(chat.getString(R.string.activity_chat_friend_focus_open_chat_success), lastToast());
	}

	@Test
	public void numberBeforeAnEmoticonStaysTextAndOnlySentMessagesPastTheUnreadCountAreMarked() throws Exception {
		String bobId = amyAndBob().get("userid").getAsString();
		String amyId = userid("13900000001");
		ChatActivity chat = openChat(bobId, "bob");
		// "5/IMG010" is a digit then an emoticon code; the row shows 5 then one U+FFFC character,
		// so only the code was replaced by an object.
		type(chat, R.id.widgets_input_bar_edit, "5/IMG010");
		click(chat, R.id.widgets_input_bar_send_btn);
		type(chat, R.id.widgets_input_bar_edit, "again");
		click(chat, R.id.widgets_input_bar_send_btn);
		assertEquals("5\uFFFC", row(chat, 0));

		// both went out (no chat host here, so marked as sent), bob has not read the newest one
		// yet: only the older one is marked
		DataManager dm = DataManager.getInstance(chat);
		for (MessageVo sent : dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId)) {
			dm.setMessageSendStateById(sent.getMsgId(), 3);
		}
		// History lists oldest first; with an unread count of 1 the newest stays 3 and only the
		// older turns 4.
		dm.changeMessageSendStateByFriendsId(bobId, 1, amyId);
		ArrayList<MessageVo> history = dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId);
		assertEquals(Integer.valueOf(4), history.get(0).getSendState());
		assertEquals(Integer.valueOf(3), history.get(1).getSendState());
	}

	@Test
	public void blockingFromChatDropsLocalHistoryAndReturnsTheFlag() throws Exception {
		String bobId = amyAndBob().get("userid").getAsString();
		String amyId = userid("13900000001");
		ChatActivity chat = openChat(bobId, "bob");
		type(chat, R.id.widgets_input_bar_edit, "hello");
		click(chat, R.id.widgets_input_bar_send_btn);
		DataManager dm = DataManager.getInstance(chat);
		assertEquals(1, dm.loadFriends(null).size());
		// no chat host connection here: the message is kept unsent and the user is told
		assertEquals("连接聊天服务器失败, 请稍后重试.", lastToast());
		assertEquals(Integer.valueOf(1), dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId).get(0).getSendState());

		// The block button is in the moreMenu popup's content view; confirm() answers its dialog.
		chat.moreMenu.getContentView().findViewById(R.id.black_btn).performClick();
		confirm();
		// Waiting for finishing means blocking has run before the back-end and local checks.
		waitFor(chat::isFinishing);
		assertNotNull(backend.store.first("blacks", "fuid", bobId));
		assertEquals(0, dm.loadFriends(null).size());
		assertEquals(0, dm.loadReadMessagesByFriendId(bobId, 15, -1, amyId).size());
		assertEquals("1", ((ChatFriendVo) shadowOf((Activity) chat).getResultIntent().getSerializableExtra("chatFriend")).getBlack());
	}

	@Test
	public void olderHistoryLoadsOnceAndComesBackWholeAfterAnotherScreen() throws Exception {
		String bobId = amyAndBob().get("userid").getAsString();
		String amyId = userid("13900000001");
		DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
		// Twenty messages from amy to bob, state 3, go straight into SQLite before the screen
		// opens.
		for (int i = 0; i < 20; i++) {
			MessageVo msg = new MessageVo();
			msg.setContent("m" + i);
			msg.setFromId(amyId);
			msg.setToId(bobId);
			msg.setDirection(0);
			msg.setSendState(3);
			msg.setTimestamp(new Date());
			dm.putMessage(msg);
		}
		ChatActivity chat = openChat(bobId, "bob");
		ListView list = list(chat);
		// the loading row on top, bound twice in one layout pass, loads the 5 older ones once
		list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(0, null, list);
		// The screen first shows 15; one load of the 5 older gives 20, a second would give more,
		// so the sleeps leave time for a stray load before the exact count.
		Thread.sleep(300);
		waitFor(() -> list.getAdapter().getCount() >= 20);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("m0", row(chat, 0));

		// back from another screen: the list reloads whole, and a drag meanwhile finds no stale rows
		screen.pause().stop();
		screen.restart().resume();
		long t = SystemClock.uptimeMillis();
		// A drag down the list from y 100 to 300 at x 100, while the reload is pending.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, step[0], 100, step[1], 0));
		}
		waitFor(() -> list.getAdapter().getCount() >= 20);
		Thread.sleep(300);
		waitFor(() -> true);
		// Exactly 20 with m0 first again means the reload replaced the rows rather than adding to
		// them.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("m0", row(chat, 0));
	}
}
