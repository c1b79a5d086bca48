/*
 * Holds a list of HomeNearByVo entries; getDataList narrows its return type to that list and
 * returns the same reference as getUser.
 */
package com.mivivik.miyouquan.vo.nearby;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 首页附近好友(数据)
 * 
 * 
 */
public class HomeNearByListVo extends CommonResultList {
	private ArrayList<HomeNearByVo> user;

	public ArrayList<HomeNearByVo> getUser() {
		return user;
	}

	public void setUser(ArrayList<HomeNearByVo> user) {
		this.user = user;
	}

	@Override
	public ArrayList<HomeNearByVo> getDataList() {
		return user;
	}
}
