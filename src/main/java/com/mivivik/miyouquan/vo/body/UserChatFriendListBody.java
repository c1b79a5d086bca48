/*
 * List reply for friends, with its list body declared as a nested class in the same file. Both
 * getters return the same field, so the base getList can read the rows.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;
import com.mivivik.miyouquan.vo.chat.ChatFriendVo;

import java.util.ArrayList;

/**
 * 好友列表返回参数封装
 */
public class UserChatFriendListBody extends CommonResultListBody {

	private ChatFriendListVo body;

	@Override
	public ChatFriendListVo getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

	/**
	 * 好友列表(数据)
	 */
	public static class ChatFriendListVo extends CommonResultList {

		private ArrayList<ChatFriendVo> user;

		/**
		 * Narrows the base's raw List to an ArrayList<ChatFriendVo>, backed by the field named
		 * user.
		 */
		@Override
		public ArrayList<ChatFriendVo> getDataList() {
			return user;
		}
	}

}
