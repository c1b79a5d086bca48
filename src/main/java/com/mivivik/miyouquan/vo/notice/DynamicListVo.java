/*
 * Holds a list of DynamicBodyVo entries and a newnum string.
 */
package com.mivivik.miyouquan.vo.notice;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注动态列表(数据)
 * 
 * 
 */
public class DynamicListVo extends CommonResultList {

	/**
	 * Read and written through getDetail and setDetail, and also returned by getDataList, so all
	 * three share one reference.
	 */
	private ArrayList<DynamicBodyVo> feed;

	private String newnum;

	public ArrayList<DynamicBodyVo> getDetail() {
		return feed;
	}

	public void setDetail(ArrayList<DynamicBodyVo> feed) {
		this.feed = feed;
	}

	public String getNewnum() {
		return newnum;
	}

	public void setNewnum(String newnum) {
		this.newnum = newnum;
	}

	@Override
	public List getDataList() {
		return feed;
	}

}
