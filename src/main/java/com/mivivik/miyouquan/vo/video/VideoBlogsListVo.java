/*
 * Video blog list page whose single field, user, backs getSubject, setSubject and getDataList
 * alike, so generic list code and typed callers see the same list.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * vo列表
 * 
 */
public class VideoBlogsListVo extends CommonResultList {

	/**
	 * subject
	 * 
	 */
	private ArrayList<VideoBlogsVo> user;

	public ArrayList<VideoBlogsVo> getSubject() {
		return user;
	}

	public void setSubject(ArrayList<VideoBlogsVo> user) {
		this.user = user;
	}

	@Override
	public ArrayList<VideoBlogsVo> getDataList() {
		return user;
	}
}
