/*
 * Holds a list of FocusPersonVo entries and exposes it through both getUser and the inherited
 * getDataList contract.
 */
package com.mivivik.miyouquan.vo.listvo;

import com.mivivik.miyouquan.vo.FocusPersonVo;
import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表(数据)
 * 
 * 
 */
public class FocusPersonListVo extends CommonResultList {
	private ArrayList<FocusPersonVo> user;

	public ArrayList<FocusPersonVo> getUser() {
		return user;
	}

	public void setUser(ArrayList<FocusPersonVo> user) {
		this.user = user;
	}

	/**
	 * Returns the same reference as getUser, not a copy.
	 */
	@Override
	public List getDataList() {
		return user;
	}

}
