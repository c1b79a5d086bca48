/*
 * Lists the locally stored chat friends and keeps the list, the empty text and the host's
 * second-tab badge in step with DataManager. loadFriends is the single refresh path: it runs on
 * every resume, on each message broadcast received between onResume and onPause, and after any
 * delete. A tap opens ChatActivity with the friend. A long press deletes that friend on the server
 * through DelChatFriendWrap, and local data goes only in its success callback. The host's btn_next
 * clears all chats locally. The adapter and the click handlers all read the friendList field,
 * which each reload replaces.
 */
package com.mivivik.miyouquan.fragment.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.BaseFragmentActivity;
import com.mivivik.miyouquan.activity.chat.ChatActivity;
import com.mivivik.miyouquan.activity.chat.DelChatFriendWrap;
import com.mivivik.miyouquan.base.MessageReceiverHandle;
import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.focus.WrapParams;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 私信：本地聊天联系人列表（DataManager），每行显示未读数，点击进入聊天
 */
public class PrivateMsgFragment extends Fragment implements MessageReceiverHandle.MessageArrivedListener,
		DelChatFriendWrap.DelChatFriendWrapDelegate {

	/**
	 * Taken from getActivity() in onCreate and used for dialogs, intents and DataManager.
	 */
	private Context context;
	/**
	 * Kept from onCreateView so the adapter can inflate rows.
	 */
	private LayoutInflater inflater;

	private ListView listView;
	private TextView emptyText;
	private PrivateMsgAdapter adapter;

	/**
	 * Replaced rather than mutated by loadFriends; readers go through this field each time, so
	 * they see the new list once notifyDataSetChanged runs.
	 */
	private ArrayList<ChatFriendVo> friendList = new ArrayList<ChatFriendVo>();

	private MessageReceiverHandle msgReceiverHandle;
	private DelChatFriendWrap delChatFriendWrap;

	private DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	/**
	 * One formatter is shared by all rows; it is used only from getView.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The handler calls onNewMessageArrived; registration is paired with onResume and onPause.
		msgReceiverHandle = new MessageReceiverHandle(this);
		// Results come back through delFriendSuccess, delFriendFinish and delFriendFailure below.
		delChatFriendWrap = new DelChatFriendWrap(context, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_private_msg, container, false);
		listView = (ListView) view.findViewById(R.id.private_msg_list_view);
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		adapter = new PrivateMsgAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position indexes friendList directly, since no header view is added to this
				// list.
				startChat(friendList.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				showDeleteDialog(friendList.get(position));
				// Returning true consumes the long press, so no click fires after the dialog
				// opens.
				return true;
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// NoticeCenterActivity shows its right button on this page; here it clears all chats.
		((BaseFragmentActivity) getActivity()).btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearAllDialog();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		msgReceiverHandle.registMsgArrivedReceiver(getActivity());
		// Reloaded on every resume, so counts read inside the chat screen are cleared here too.
		loadFriends();
	}

	@Override
	public void onPause() {
		super.onPause();
		// No reloads run while the page is hidden; onResume reloads, so messages that arrive
		// meanwhile are still shown.
		msgReceiverHandle.unregistMsgArrivedReceiver(getActivity());
	}

	@Override
	public void onNewMessageArrived() {
		// A full reload, which also refreshes the tab badge.
		loadFriends();
	}

	/**
	 * All chat friends (no level filter), newest conversation first, each with its unread count.
	 */
	private void loadFriends() {
		DataManager dm = DataManager.getInstance(context);
		ArrayList<ChatFriendVo> friends = dm.loadFriends(null);
		// null when loading failed
		friendList = friends == null ? new ArrayList<ChatFriendVo>() : friends;
		adapter.notifyDataSetChanged();
		// A failed load also shows the empty text, because null was turned into an empty list.
		emptyText.setVisibility(friendList.isEmpty() ? View.VISIBLE : View.GONE);
		// The badge total comes from DataManager, not from summing friendList.
		updateUnreadIndicator(dm);
	}

	/**
	 * The second tab's badge shows the total unread private messages.
	 */
	private void updateUnreadIndicator(DataManager dm) {
		// The host must be a BaseFragmentActivity, or this cast throws.
		TextView indicator = ((BaseFragmentActivity) getActivity()).rec_indicator_text_2;
		int total = dm.getTotalUnreadMsgCount();
		// Zero or a negative total hides the badge.
		if (total > 0) {
			indicator.setText(String.valueOf(total));
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
	}

	private void startChat(ChatFriendVo friend) {
		Intent intent = new Intent(context, ChatActivity.class);
		// Passed whole as an extra, so ChatFriendVo must be Serializable or Parcelable.
		intent.putExtra("chatFriend", friend);
		startActivity(intent);
	}

	private void showDeleteDialog(final ChatFriendVo friend) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.fragment_private_msg_delete_tip);
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 服务器删除好友 (F00.36) 成功后再删除本地数据
				delChatFriendWrap.deleteFriend(new WrapParams(friend.getUserid(), -1, 0));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void delFriendSuccess(String fuid, int position) {
		DataManager dm = DataManager.getInstance(context);
		dm.removeFriendByUserId(fuid);
		// Messages are removed too, so the deleted friend's unread count drops out of the badge on
		// the reload below.
		dm.removeAllMessagesOfFriendByUserId(fuid);
		loadFriends();
	}

	@Override
	public void delFriendFinish() {
	}

	@Override
	public void delFriendFailure(String result) {
	}

	private void showClearAllDialog() {
		// With no friends there is nothing to clear, so no dialog is shown.
		if (friendList.isEmpty()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.fragment_private_msg_clear_all_tip);
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DataManager dm = DataManager.getInstance(context);
				// Only local data is cleared here; unlike the single delete, no server request is
				// made.
				dm.removeAllFriends();
				dm.removeAllMessages();
				loadFriends();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Reads the outer friendList on each call, so a swapped list needs only notifyDataSetChanged.
	 */
	private class PrivateMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row index, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is set on every call; otherwise a reused
				// row would keep another friend's values.
				convertView = inflater.inflate(R.layout.fragment_private_msg_listview_item, parent, false);
			}
			ChatFriendVo vo = friendList.get(position);
			ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
			TextView nickname = (TextView) convertView.findViewById(R.id.private_msg_nickname);
			TextView time = (TextView) convertView.findViewById(R.id.private_msg_time);
			TextView unread = (TextView) convertView.findViewById(R.id.private_msg_unread_count);

			nickname.setText(vo.getNickname());
			Date lastMsgTime = vo.getLastMsgTime();
			// A null time gives empty text, which clears any time left on a recycled row.
			time.setText(lastMsgTime == null ? "" : timeFormat.format(lastMsgTime));

			String url = vo.getAvatarUrl();
			if (!StringUtil.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
			} else {
				// The default image is set explicitly so a recycled row doesn't keep another
				// user's photo.
				userPhoto.setImageResource(R.drawable.user_default_photo);
			}

			int count = vo.getUnreadMessages();
			if (count > 0) {
				// Two digits at most, like the tab badges.
				unread.setText(count > 99 ? "99+" : String.valueOf(count));
				unread.setVisibility(View.VISIBLE);
			} else {
				unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
