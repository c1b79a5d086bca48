/*
 * Holds a list of HomeWhisperVo entries with join and joinnum strings; these are the same entries
 * that HomeWhisperListVo uses.
 */
package com.mivivik.miyouquan.vo.subject;

import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 话题详情页面列表(数据)
 * 
 * 
 */
public class SubjectItemListVo extends CommonResultList {
	private String join;

	private String joinnum;
	/**
	 * Read and written through getSubject and setSubject, and also returned by getDataList; all
	 * three share this reference.
	 */
	private ArrayList<HomeWhisperVo> detail;

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	public String getJoinnum() {
		return joinnum;
	}

	public void setJoinnum(String joinnum) {
		this.joinnum = joinnum;
	}

	public ArrayList<HomeWhisperVo> getSubject() {
		return detail;
	}

	public void setSubject(ArrayList<HomeWhisperVo> detail) {
		this.detail = detail;
	}

	/**
	 * Narrows the return type to the concrete list.
	 */
	@Override
	public ArrayList<HomeWhisperVo> getDataList() {
		return detail;
	}

}
