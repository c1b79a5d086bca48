/*
 * Stores chat friends and messages in one SQLite file per account. Friend rows are upserted from
 * ChatFriendVo, keeping existing values where the new object leaves a field unset, and loading
 * friends adds each one's unread count from the message table. Messages are inserted with their
 * send and read state, queried for one conversation in both directions, and updated by _id. Every
 * public method is synchronized on this helper, so calls from several threads run one at a time.
 */
package com.mivivik.miyouquan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.chat.MessageVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 聊天数据库，每个帐号一个文件：好友表和消息表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Any version change makes onUpgrade drop both tables, losing all chat data.
	 */
	private static final int DB_VERSION = 1;

	public static final String TABLE_FRIENDS = "friends";
	public static final String TABLE_MESSAGES = "messages";

	// 好友表
	private static final String F_USERID = "userid";
	private static final String F_NICKNAME = "nickname";
	private static final String F_SEX = "sex";
	private static final String F_AGE = "age";
	private static final String F_CITY1 = "city1";
	private static final String F_CITY2 = "city2";
	private static final String F_BIRTH = "birth";
	private static final String F_AVATAR_URL = "avatar_url";
	private static final String F_LEVEL = "level";
	private static final String F_NEW_FRIEND = "new_friend";
	private static final String F_LAST_MSG_TIME = "last_msg_time";

	// 消息表
	private static final String M_ID = "_id";
	private static final String M_FROM_ID = "from_id";
	private static final String M_TO_ID = "to_id";
	private static final String M_CONTENT = "content";
	private static final String M_DIRECTION = "direction";
	private static final String M_UNREAD = "unread";
	private static final String M_SEND_STATE = "send_state";
	private static final String M_TIMESTAMP = "timestamp";
	private static final String M_RECV_TIME = "recv_time";

	/** 已发送成功 */
	private static final int SEND_STATE_SENT = 3;

	public DatabaseHelper(Context context, String account) {
		// Characters other than letters, digits and underscore become underscores, so "a.b@c"
		// gives "miyouquan_chat_a_b_c.db". A null account gives the name "null".
		super(context, "miyouquan_chat_" + String.valueOf(account).replaceAll("[^0-9A-Za-z_]", "_") + ".db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// userid is unique, so each friend has one row; putOrUpdateFriend checks existence first
		// rather than relying on an insert conflict.
		db.execSQL("CREATE TABLE " + TABLE_FRIENDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ F_USERID + " TEXT NOT NULL UNIQUE, " + F_NICKNAME + " TEXT, " + F_SEX + " TEXT, "
				+ F_AGE + " TEXT, " + F_CITY1 + " TEXT, " + F_CITY2 + " TEXT, " + F_BIRTH + " TEXT, "
				+ F_AVATAR_URL + " TEXT, " + F_LEVEL + " TEXT, " + F_NEW_FRIEND + " INTEGER, "
				+ F_LAST_MSG_TIME + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (" + M_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ M_FROM_ID + " TEXT, " + M_TO_ID + " TEXT, " + M_CONTENT + " TEXT, "
				+ M_DIRECTION + " INTEGER, " + M_UNREAD + " INTEGER, " + M_SEND_STATE + " INTEGER, "
				+ M_TIMESTAMP + " INTEGER, " + M_RECV_TIME + " INTEGER)");
		// Serves the conversation lookups that filter by sender and receiver.
		db.execSQL("CREATE INDEX idx_messages_from_to ON " + TABLE_MESSAGES + " (" + M_FROM_ID + ", " + M_TO_ID + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIENDS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
		onCreate(db);
	}

	// ======================== 好友 ========================

	public synchronized boolean existFriend(String userid) {
		if (userid == null) {
			return false;
		}
		// Only the userid column is read; the presence of a row is the answer.
		Cursor c = getReadableDatabase().query(TABLE_FRIENDS, new String[] { F_USERID },
				F_USERID + "=?", new String[] { userid }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 已存在则更新其非空字段，否则插入
	 */
	public synchronized boolean putOrUpdateFriend(ChatFriendVo friend) {
		if (friend == null || StringUtil.isEmpty(friend.getUserid())) {
			return false;
		}
		// An existing friend is updated with only the fields friendValues collects.
		if (existFriend(friend.getUserid())) {
			return updateFriend(friend);
		}
		ContentValues values = friendValues(friend);
		values.put(F_USERID, friend.getUserid());
		// insert returns -1 on failure, which makes the check false.
		return getWritableDatabase().insert(TABLE_FRIENDS, null, values) >= 0;
	}

	public synchronized boolean updateFriendIfExist(ChatFriendVo friend) {
		if (friend == null || !existFriend(friend.getUserid())) {
			return false;
		}
		return updateFriend(friend);
	}

	/**
	 * Writes only the level column; the result is false when no friend row has this userid.
	 */
	public synchronized boolean updateFriendFocusTypeIfExist(String userid, int level) {
		if (userid == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(F_LEVEL, String.valueOf(level));
		return getWritableDatabase().update(TABLE_FRIENDS, values, F_USERID + "=?", new String[] { userid }) > 0;
	}

	/**
	 * level 为空时加载全部好友；按最后消息时间倒序，带各自的未读消息数
	 */
	public synchronized ArrayList<ChatFriendVo> loadFriends(String level) {
		String selection = null;
		String[] args = null;
		// An empty or null level means no filter.
		if (!StringUtil.isEmpty(level)) {
			selection = F_LEVEL + "=?";
			args = new String[] { level };
		}
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<ChatFriendVo> list = new ArrayList<ChatFriendVo>();
		// Newest conversation comes first. Rows with no last message time come last, since SQLite
		// sorts NULL lowest.
		Cursor c = db.query(TABLE_FRIENDS, null, selection, args, null, null, F_LAST_MSG_TIME + " DESC");
		try {
			while (c.moveToNext()) {
				ChatFriendVo f = new ChatFriendVo();
				f.setUserid(getString(c, F_USERID));
				f.setNickname(getString(c, F_NICKNAME));
				f.setSex(getString(c, F_SEX));
				f.setAge(getString(c, F_AGE));
				f.setCity1(getString(c, F_CITY1));
				f.setCity2(getString(c, F_CITY2));
				f.setBirth(getString(c, F_BIRTH));
				f.setAvatarUrl(getString(c, F_AVATAR_URL));
				f.setLevel(getString(c, F_LEVEL));
				int idx = c.getColumnIndex(F_NEW_FRIEND);
				// A NULL flag leaves the object's value as constructed.
				if (!c.isNull(idx)) {
					f.setNewFriend(c.getInt(idx) == 1);
				}
				f.setLastMsgTime(getDate(c, F_LAST_MSG_TIME));
				list.add(f);
			}
		} finally {
			c.close();
		}
		// The counts run after the friends cursor is closed, with one COUNT query per friend.
		for (ChatFriendVo f : list) {
			f.setUnreadMessages(countUnread(db, f.getUserid()));
		}
		return list;
	}

	public synchronized void removeFriendByUserId(String userid) {
		if (userid != null) {
			getWritableDatabase().delete(TABLE_FRIENDS, F_USERID + "=?", new String[] { userid });
		}
	}

	public synchronized void removeAllFriends() {
		getWritableDatabase().delete(TABLE_FRIENDS, null, null);
	}

	private boolean updateFriend(ChatFriendVo friend) {
		ContentValues values = friendValues(friend);
		// With nothing to write it reports success without touching the database, even if the row
		// does not exist.
		if (values.size() == 0) {
			return true;
		}
		return getWritableDatabase().update(TABLE_FRIENDS, values, F_USERID + "=?",
				new String[] { friend.getUserid() }) > 0;
	}

	/**
	 * 与 DataManager 更新缓存的规则相同：昵称、生日、新好友标记、最后消息时间非 null 即写，
	 * 其余字段非空才写
	 */
	private static ContentValues friendValues(ChatFriendVo f) {
		ContentValues values = new ContentValues();
		// Example: a nickname "" is written and clears the stored one, while a sex "" is skipped
		// and the stored value is kept.
		if (f.getNickname() != null)
			values.put(F_NICKNAME, f.getNickname());
		putIfNotEmpty(values, F_SEX, f.getSex());
		putIfNotEmpty(values, F_AGE, f.getAge());
		putIfNotEmpty(values, F_CITY1, f.getCity1());
		putIfNotEmpty(values, F_CITY2, f.getCity2());
		if (f.getBirth() != null)
			values.put(F_BIRTH, f.getBirth());
		putIfNotEmpty(values, F_AVATAR_URL, f.getAvatarUrl());
		putIfNotEmpty(values, F_LEVEL, f.getLevel());
		// Stored as 1 or 0; null leaves the stored value.
		if (f.isNewFriend() != null)
			values.put(F_NEW_FRIEND, f.isNewFriend() ? 1 : 0);
		if (f.getLastMsgTime() != null)
			values.put(F_LAST_MSG_TIME, f.getLastMsgTime().getTime());
		return values;
	}

	// ======================== 消息 ========================

	/**
	 * 插入一条消息，返回其 _id，失败返回 -1
	 */
	public synchronized long putMessage(MessageVo m) {
		if (m == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(M_FROM_ID, m.getFromId());
		values.put(M_TO_ID, m.getToId());
		values.put(M_CONTENT, m.getContent());
		values.put(M_DIRECTION, m.getDirection());
		// Booleans are stored as 1 and 0, and the other queries compare against those values.
		values.put(M_UNREAD, m.isUnread() ? 1 : 0);
		values.put(M_SEND_STATE, m.getSendState());
		if (m.getTimestamp() != null)
			values.put(M_TIMESTAMP, m.getTimestamp().getTime());
		if (m.getRecvTime() != null)
			values.put(M_RECV_TIME, m.getRecvTime().getTime());
		return getWritableDatabase().insert(TABLE_MESSAGES, null, values);
	}

	/**
	 * 与好友之间的消息 (双向)。unread 为 true 取未读的，按 _id 从新到旧；
	 * 否则取 _id 小于 msgId (msgId 小于 0 时不限) 的已读消息中最新的 count 条，按从旧到新。
	 * count 小于等于 0 时不限条数
	 */
	public synchronized ArrayList<MessageVo> loadMessagesByFriendId(String friendId, int count, boolean unread,
			long msgId, String userId) {
		// Matches both directions of the conversation, then filters on the read state.
		StringBuilder selection = new StringBuilder("((" + M_FROM_ID + "=? AND " + M_TO_ID + "=?) OR ("
				+ M_FROM_ID + "=? AND " + M_TO_ID + "=?)) AND " + M_UNREAD + "=?");
		ArrayList<String> args = new ArrayList<String>();
		// String.valueOf turns a null id into the text "null".
		args.add(String.valueOf(friendId));
		args.add(String.valueOf(userId));
		args.add(String.valueOf(userId));
		args.add(String.valueOf(friendId));
		args.add(unread ? "1" : "0");
		// msgId is the paging cursor: earlier pages pass the oldest _id already shown. Example:
		// count 20 and msgId 100 select read rows with _id below 100. The query takes the 20
		// highest by descending order, then they are reversed to oldest first.
		if (!unread && msgId >= 0) {
			selection.append(" AND " + M_ID + "<?");
			args.add(String.valueOf(msgId));
		}
		ArrayList<MessageVo> list = queryMessages(selection.toString(), args.toArray(new String[args.size()]),
				count > 0 ? String.valueOf(count) : null);
		// Unread messages keep the newest-first order of the query.
		if (!unread) {
			Collections.reverse(list);
		}
		return list;
	}

	/**
	 * 自己发给好友、已发送成功的消息，从新到旧
	 */
	public synchronized ArrayList<MessageVo> loadSendSuccessMessagesByFriendId(String friendId, String selfUserId) {
		// Only rows from self to the friend at SEND_STATE_SENT count, newest first, with no limit.
		return queryMessages(M_FROM_ID + "=? AND " + M_TO_ID + "=? AND " + M_SEND_STATE + "=?",
				new String[] { String.valueOf(selfUserId), String.valueOf(friendId), String.valueOf(SEND_STATE_SENT) },
				null);
	}

	public synchronized void removeMessageById(long id) {
		getWritableDatabase().delete(TABLE_MESSAGES, M_ID + "=?", new String[] { String.valueOf(id) });
	}

	public synchronized void removeAllMessagesOfFriendByUserId(String friendUserId) {
		if (friendUserId != null) {
			// Deletes rows with this id as sender or as receiver, whoever the other side is.
			getWritableDatabase().delete(TABLE_MESSAGES, M_FROM_ID + "=? OR " + M_TO_ID + "=?",
					new String[] { friendUserId, friendUserId });
		}
	}

	public synchronized void removeAllMessages() {
		getWritableDatabase().delete(TABLE_MESSAGES, null, null);
	}

	public synchronized boolean setMessageReadById(long id) {
		ContentValues values = new ContentValues();
		values.put(M_UNREAD, 0);
		return getWritableDatabase().update(TABLE_MESSAGES, values, M_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	public synchronized boolean setMessageSendStateById(long id, int sendState) {
		ContentValues values = new ContentValues();
		values.put(M_SEND_STATE, sendState);
		return getWritableDatabase().update(TABLE_MESSAGES, values, M_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * 收到的未读消息总数
	 */
	public synchronized int getUnreadMsgCountFromMsgTab() {
		// Counts across all friends; direction 1 is what this count treats as received.
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGES + " WHERE "
				+ M_UNREAD + "=1 AND " + M_DIRECTION + "=1", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Counts unread direction-1 messages sent by this friend, using the database the caller
	 * already opened.
	 */
	private int countUnread(SQLiteDatabase db, String friendId) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGES + " WHERE " + M_FROM_ID + "=? AND "
				+ M_UNREAD + "=1 AND " + M_DIRECTION + "=1", new String[] { String.valueOf(friendId) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private ArrayList<MessageVo> queryMessages(String selection, String[] args, String limit) {
		ArrayList<MessageVo> list = new ArrayList<MessageVo>();
		// Orders newest first by _id; a null limit returns every match.
		Cursor c = getReadableDatabase().query(TABLE_MESSAGES, null, selection, args, null, null, M_ID + " DESC", limit);
		try {
			while (c.moveToNext()) {
				MessageVo m = new MessageVo();
				m.setMsgId(c.getLong(c.getColumnIndex(M_ID)));
				m.setFromId(getString(c, M_FROM_ID));
				m.setToId(getString(c, M_TO_ID));
				m.setContent(getString(c, M_CONTENT));
				m.setDirection(c.getInt(c.getColumnIndex(M_DIRECTION)));
				// Only the value 1 counts as unread.
				m.setUnread(c.getInt(c.getColumnIndex(M_UNREAD)) == 1);
				int idx = c.getColumnIndex(M_SEND_STATE);
				if (!c.isNull(idx)) {
					m.setSendState(c.getInt(idx));
				}
				m.setTimestamp(getDate(c, M_TIMESTAMP));
				m.setRecvTime(getDate(c, M_RECV_TIME));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static void putIfNotEmpty(ContentValues values, String key, String value) {
		if (!StringUtil.isEmpty(value)) {
			values.put(key, value);
		}
	}

	private static String getString(Cursor c, String column) {
		// getColumnIndex returns -1 for an unknown column, so the names passed in must match the
		// schema.
		return c.getString(c.getColumnIndex(column));
	}

	private static Date getDate(Cursor c, String column) {
		int idx = c.getColumnIndex(column);
		// A NULL column becomes a null Date rather than the epoch.
		return c.isNull(idx) ? null : new Date(c.getLong(idx));
	}
}
