/*
 * Applies a pushed message to local data. For type "1" it writes the sender's contact record,
 * stores the message and broadcasts Global.MESSAGE_ARRIVED. For type "20" it rebroadcasts selected
 * fields as a "video_msg" intent. Other types are dropped. In the chat path the contact is put or
 * updated first. processMessage then builds the MessageVo, copies its send time onto that contact
 * through updateFriendIfExist, and stores the message. All storage goes through
 * DataManager.getInstance(context).
 */
package com.mivivik.miyouquan.utils;

import android.content.Context;
import android.content.Intent;

import com.mivivik.miyouquan.dao.DataManager;
import com.mivivik.miyouquan.global.Global;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;
import com.mivivik.miyouquan.vo.chat.MessageVo;
import com.mivivik.miyouquan.vo.push.XmppMessageVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 处理推送来的新消息，更新本地联系人和消息数据
 */
public class XmppMessageHandleUtil {

	/**
	 * Builds an incoming unread MessageVo (direction 1) and, before returning it, writes its send
	 * time onto the sender's contact record.
	 */
	private static MessageVo generateMessageVoFromUnread(
			XmppMessageVo xmppMessageVo, String toUserId, Context context) {
		String content = xmppMessageVo.getContent();
		String time = xmppMessageVo.getCreatetime();

		MessageVo messageVo = new MessageVo();
		messageVo.setContent(content);

		// A new formatter on each call keeps push threads from sharing one, since SimpleDateFormat
		// is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			Date sendTime = dateFormat.parse(time);
			messageVo.setTimestamp(sendTime);
		} catch (ParseException e) {
			// If createtime does not parse, no timestamp is set here, and the contact's
			// last-message time is copied from that unset value.
			e.printStackTrace();
		}
		messageVo.setRecvTime(new Date());
		// 接收方向
		messageVo.setDirection(1);
		// toId is left unset when no access id is saved; isEmpty also treats the text "null" as
		// empty.
		if (!StringUtil.isEmpty(toUserId)) {
			messageVo.setToId(toUserId);
		}

		messageVo.setFromId(xmppMessageVo.getUserid());
		messageVo.setUnread(true);

		saveMessageToDb(messageVo, context);

		return messageVo;
	}

	/**
	 * 更新本地数据库中联系人的最后消息时间
	 * 
	 * @param messageVo
	 * @param context
	 */
	private static void saveMessageToDb(MessageVo messageVo, Context context) {
		// Only the user id and last-message time are filled; every other field is left as a new
		// ChatFriendVo has it.
		ChatFriendVo chatFriendVo = new ChatFriendVo();
		chatFriendVo.setLastMsgTime(messageVo.getTimestamp());
		chatFriendVo.setUserid(messageVo.getFromId());

		DataManager dataManager = DataManager.getInstance(context);
		dataManager.updateFriendIfExist(chatFriendVo);
	}

	public static void processMessage(XmppMessageVo xmppMessageVo,
			Context context, UserInfoPreUtil preUtil) {
		String toUserId = preUtil.getSpUserAccessId();
		MessageVo messageVo = generateMessageVoFromUnread(xmppMessageVo,
				toUserId, context);

		DataManager dm = DataManager.getInstance(context);
		if (messageVo != null && dm != null) {
			dm.putMessage(messageVo);
		}
	}

	private static ChatFriendVo generateChatFriendVo(XmppMessageVo xmppMessageVo) {
		ChatFriendVo chatFriendVoNew = new ChatFriendVo();

		chatFriendVoNew.setUserid(xmppMessageVo.getUserid());
		chatFriendVoNew.setNickname(xmppMessageVo.getNickname());
		chatFriendVoNew.setCity1(xmppMessageVo.getCity_1());
		chatFriendVoNew.setCity2(xmppMessageVo.getCity_2());
		chatFriendVoNew.setAvatarUrl(xmppMessageVo.getPhoto());
		chatFriendVoNew.setAge(xmppMessageVo.getAge());
		chatFriendVoNew.setSex(xmppMessageVo.getSex());
		chatFriendVoNew.setLevel(xmppMessageVo.getFollow());
		// isfirst defaults to 0 when it is missing or not a number, since parseInt(null) or bad
		// text throws and is caught. Only a value that parses to 1 marks a new friend.
		int isFirst = 0;
		try {
			isFirst = Integer.parseInt(xmppMessageVo.getIsfirst());
		} catch (Exception e) {
		}
		chatFriendVoNew.setNewFriend(isFirst == 1 ? true : false);
		
		return chatFriendVoNew;
	}

	private static void processFriendInfo(XmppMessageVo xmppMessageVo, Context context, UserInfoPreUtil preUtil) {
		ChatFriendVo cfvNew = generateChatFriendVo(xmppMessageVo);
		DataManager dm = DataManager.getInstance(context);
		if (dm != null && cfvNew != null) {
			dm.putOrUpdateFriend(cfvNew);
		}
	}
	
	public static void handleXmppMessage(XmppMessageVo xmppMessageVo, Context context, UserInfoPreUtil preUtil) {
		// The literal is compared with equals, so a null type matches neither branch and the push
		// is ignored.
		if ("1".equals(xmppMessageVo.getType())) {//聊天
			updateLocalDatabase(xmppMessageVo, context, preUtil);
		} else if ("20".equals(xmppMessageVo.getType())) {//直播间消息，观看和直播界面接收
			// Receivers register for action "video_msg". The message content is sent as "opt4"
			// alongside opt1 to opt3.
			Intent intent = new Intent("video_msg");
			intent.putExtra("video_id", xmppMessageVo.getVideo_id());
			intent.putExtra("opt1", xmppMessageVo.getOpt1());
			intent.putExtra("opt2", xmppMessageVo.getOpt2());
			intent.putExtra("opt3", xmppMessageVo.getOpt3());
			intent.putExtra("opt4", xmppMessageVo.getContent());
			intent.putExtra("userid", xmppMessageVo.getUserid());
			intent.putExtra("nickname", xmppMessageVo.getNickname());
			context.sendBroadcast(intent);
		}
		// 其他类型忽略
	}

	public static void updateLocalDatabase(XmppMessageVo xmppMessageVo, Context context, UserInfoPreUtil preUtil) {
		// A follow value of "0" raises the red indicator flag; the same follow value is also
		// stored as the contact's level.
		if ("0".equals(xmppMessageVo.getFollow())) {
			// 显示小红点
			preUtil.setSpShowRedIndicator("1");
		}
		// The broadcast is sent only after both DataManager writes have returned.
		processFriendInfo(xmppMessageVo, context, preUtil);
		processMessage(xmppMessageVo, context, preUtil);

		Intent intent = new Intent();
		intent.setAction(Global.MESSAGE_ARRIVED);
		context.sendBroadcast(intent);
	}

}
