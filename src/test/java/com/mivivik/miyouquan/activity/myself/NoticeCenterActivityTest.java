/*
 * Drives the notice center against the back-end store the tests read and write. One test seeds a
 * whisper and has another account comment on it through F00.22, then checks the notice row's text
 * and shortened time, replies through the input bar and deletes the notice. The other feeds two
 * chat packets straight into NotificationPacketListener and checks the private-message list: its
 * unread counts, opening the chat, the long-press delete and a delete the back end refuses. Each
 * test creates its own users and logs one in before starting the activity, so the screen's first
 * load reads that user's data.
 */
package com.mivivik.miyouquan.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Json;

import com.google.gson.JsonObject;
import com.mivivik.miyouquan.AppTest;
import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.chat.ChatActivity;
import com.mivivik.miyouquan.activity.chat.DelChatFriendWrap;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.fragment.notice.NoticeFragment;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.xmpp.XmppManager;
import com.mivivik.miyouquan.xmpp.listener.NotificationPacketListener;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notice center: notices other users' actions left (list, reply, delete) and private messages. */
public class NoticeCenterActivityTest extends AppTest {

	@Test
	public void commentOnMyWhisperIsListedRepliedAndDeleted() throws Exception {
		newUser("13900000001", "secret1", "amy");
		String bobToken = newUser("13900000002", "secret2", "bob");
		String amyId = userid("13900000001");
		String bobId = userid("13900000002");
		String wid = backend.store.nextId();
		// The whisper is written into the store directly, owned by amyId, so the comment call
		// below needs only its wid.
		backend.store.table("whispers").add(Json.obj("wid", wid, "userid", amyId, "content", "sea", "createtime", "2024-01-01 10:00:00"));
		call("F00.22", bobToken, "wid", wid, "type", "3", "content", "nice sea");
		// Pins the first notice's time so the row's time text is known: "2015-06-01 12:30:00" must
		// come back at the check below as "06-01 12:30", month-day and hour-minute only.
		backend.store.first("notices", "userid", amyId).addProperty("niticetime", "2015-06-01 12:30:00");
		// Logging in after seeding means the notice already exists when the screen first asks for
		// notices.
		loginApp("13900000001", "secret1");

		// the main screen's notice button starts it so
		NoticeCenterActivity center = start(NoticeCenterActivity.class);
		ViewPager pager = (ViewPager) center.findViewById(R.id.view_pager);
		// Page 0 of the pager is taken as the notice list; the wait below polls its data until the
		// one comment notice has arrived.
		NoticeFragment notices = (NoticeFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
		waitFor(() -> notices.getViewListData().size() == 1);
		// The row is built through the adapter with no recycled view, so the reply and delete
		// buttons clicked later belong to this row.
		View notice = notices.getListAdapter().getView(0, null, notices.getListView());
		assertEquals("bob 评论你 nice sea", ((TextView) notice.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("06-01 12:30", ((TextView) notice.findViewById(R.id.comment_time)).getText().toString());

		// The row's reply button opens the shared input bar; typing and send then post the reply
		// and end with the success toast.
		notice.findViewById(R.id.comment_revert).performClick();
		type(center, R.id.widgets_input_bar_edit, "thanks");
		click(center, R.id.widgets_input_bar_send_btn);
		waitFor(() -> "回复成功".equals(lastToast()));
		// The reply is found by author amyId and duid bobId; its did must equal the id of bob's
		// comment, and a type "9" notice must now exist for bob.
		JsonObject reply = backend.store.first("comments", "userid", amyId, "duid", bobId);
		assertEquals("thanks", reply.get("content").getAsString());
		assertEquals(backend.store.first("comments", "userid", bobId).get("id"), reply.get("did"));
		assertNotNull(backend.store.first("notices", "userid", bobId, "type", "9"));

		// The wait is on the store, so the list-size check after it runs only once the back end
		// has removed the notice.
		notice.findViewById(R.id.notice_center_delete_btn).performClick();
		waitFor(() -> backend.store.find("notices", "userid", amyId).isEmpty());
		assertEquals(0, notices.getViewListData().size());
	}

	@Test
	public void privateMessagesShowUnreadCountsOpenTheChatAndAreDeleted() throws Exception {
		newUser("13900000001", "secret1", "amy");
		newUser("13900000002", "secret2", "bob");
		String bobId = userid("13900000002");
		// loginApp returns the logged-in user, whose id is needed to look up the contacts row
		// later.
		String amyId = loginApp("13900000001", "secret1").getUserid();
		// two chat messages from bob reach the chat service's packet listener
		NotificationPacketListener listener = new NotificationPacketListener(new XmppManager(RuntimeEnvironment.getApplication()));
		for (String text : new String[] { "hi", "are you there" }) {
			Message message = new Message();
			message.setBody("{\"type\":\"1\",\"userid\":\"" + bobId + "\",\"nickname\":\"bob\",\"content\":\"" + text
					+ "\",\"createtime\":\"2024-01-01 10:00:00\"}");
			listener.processPacket(message);
		}

		NoticeCenterActivity center = start(NoticeCenterActivity.class);
		ListView list = (ListView) center.findViewById(R.id.private_msg_list_view);
		// Two messages from one sender fold into one row with unread count 2, and the tab
		// indicator rec_indicator_text_2 shows the same total.
		assertEquals(1, list.getAdapter().getCount());
		View friend = row(list, 0);
		assertEquals("bob", ((TextView) friend.findViewById(R.id.private_msg_nickname)).getText().toString());
		assertEquals("2", ((TextView) friend.findViewById(R.id.private_msg_unread_count)).getText().toString());
		assertEquals("2", center.rec_indicator_text_2.getText().toString());

		// Clicking the row starts an intent carrying a serialized ChatFriendVo under "chatFriend";
		// starting ChatActivity with it must clear the unread total and leave a contacts row for
		// the pair, and the wait checks both.
		list.performItemClick(friend, 0, 0);
		Intent chat = nextStarted(center);
		assertEquals(bobId, ((ChatFriendVo) chat.getSerializableExtra("chatFriend")).getUserid());
		start(ChatActivity.class, chat);
		waitFor(() -> DataManager.getInstance(center).getTotalUnreadMsgCount() == 0
				&& backend.store.first("contacts", "userid", amyId, "fuid", bobId) != null);

		// long press, confirm: the friend goes on the back end (F00.36), then here
		list.getOnItemLongClickListener().onItemLongClick(list, friend, 0, 0);
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(backend.store.find("contacts", "userid", amyId).isEmpty());

		// a delete the back end refuses is reported to the wrap's delegate
		String[] failure = new String[1];
		new DelChatFriendWrap(center, new DelChatFriendWrap.DelChatFriendWrapDelegate() {
			public void delFriendSuccess(String fuid, int position) {}
			public void delFriendFinish() {}
			public void delFriendFailure(String result) { failure[0] = result; }
		}).deleteFriend(new WrapParams("999", -1, 0));
		waitFor(() -> failure[0] != null);
	}
}
