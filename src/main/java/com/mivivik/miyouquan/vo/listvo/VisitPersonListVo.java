/*
 * Holds a list of VisitPersonVo entries, reachable either through getUser or through the inherited
 * getDataList.
 */
package com.mivivik.miyouquan.vo.listvo;

import com.mivivik.miyouquan.vo.VisitPersonVo;
import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的访客列表(数据)
 * 
 * 
 */
public class VisitPersonListVo extends CommonResultList {
	private ArrayList<VisitPersonVo> user;

	public ArrayList<VisitPersonVo> getUser() {
		return user;
	}

	public void setUser(ArrayList<VisitPersonVo> user) {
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
