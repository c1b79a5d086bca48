/*
 * Holds a list of WhisperNoticeVo entries plus a newnum string.
 */
package com.mivivik.miyouquan.vo.notice;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友私语列表(数据)
 * 
 * 
 */
public class WhisperNoticeListVo extends CommonResultList {
	private String newnum;
	/**
	 * Written by setWhisper and read by getNotice and getDataList; all three work on this one
	 * reference, which is null until setWhisper runs.
	 */
	private ArrayList<WhisperNoticeVo> notice;

	public ArrayList<WhisperNoticeVo> getNotice() {
		return notice;
	}

	public void setWhisper(ArrayList<WhisperNoticeVo> notice) {
		this.notice = notice;
	}

	public String getNewnum() {
		return newnum;
	}

	public void setNewnum(String newnum) {
		this.newnum = newnum;
	}

	@Override
	public List getDataList() {
		return notice;
	}

}
