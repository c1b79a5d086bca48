/*
 * Holds one page of HomeHoneyFriendVo entries plus a times string; getDataList hands the same list
 * to code that only knows CommonResultList.
 */
package com.mivivik.miyouquan.vo.honeyfriend;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 首页密友列表(数据)
 * 
 * 
 */
public class HomeHoneyFriendListVo extends CommonResultList {
	private String times;
	private ArrayList<HomeHoneyFriendVo> user;

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public ArrayList<HomeHoneyFriendVo> getUser() {
		return user;
	}

	public void setUser(ArrayList<HomeHoneyFriendVo> user) {
		this.user = user;
	}

	/**
	 * Returns the user field itself, so this is null until setUser runs.
	 */
	@Override
	public ArrayList<HomeHoneyFriendVo> getDataList() {
		return user;
	}
}
