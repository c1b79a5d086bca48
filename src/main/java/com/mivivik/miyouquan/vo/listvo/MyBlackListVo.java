/*
 * Holds a list of MyBlackVo entries, reachable either through getUser or through the inherited
 * getDataList.
 */
package com.mivivik.miyouquan.vo.listvo;

import com.mivivik.miyouquan.vo.MyBlackVo;
import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的黑名单列表(数据)
 * 
 * 
 */
public class MyBlackListVo extends CommonResultList {
	private ArrayList<MyBlackVo> user;

	public ArrayList<MyBlackVo> getUser() {
		return user;
	}

	public void setUser(ArrayList<MyBlackVo> user) {
		this.user = user;
	}

	/**
	 * Same reference as getUser; null until setUser is called.
	 */
	@Override
	public List getDataList() {
		return user;
	}

}
