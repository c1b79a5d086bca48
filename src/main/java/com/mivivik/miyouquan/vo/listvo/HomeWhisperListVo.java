/*
 * Holds a list of HomeWhisperVo entries together with seven string fields that travel alongside
 * it; only the list is exposed to base-class callers through getDataList, while the strings are
 * reached only through their own getters.
 */
package com.mivivik.miyouquan.vo.listvo;

import com.mivivik.miyouquan.vo.HomeWhisperVo;
import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态列表(数据)
 * 
 * 
 */
public class HomeWhisperListVo extends CommonResultList {
	/**
	 * All seven scalar fields are kept as text, so any numeric use must parse them at the caller;
	 * a null means the value was never set.
	 */
	private String mynums;
	private String join;
	private String days;
	private String joinnums;
	private String recnums;
	private String times;
	private String newactive;
	private ArrayList<HomeWhisperVo> detail;

	public String getMynums() {
		return mynums;
	}

	public void setMynums(String mynums) {
		this.mynums = mynums;
	}

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getJoinnums() {
		return joinnums;
	}

	public void setJoinnums(String joinnums) {
		this.joinnums = joinnums;
	}

	public String getRecnums() {
		return recnums;
	}

	public void setRecnums(String recnums) {
		this.recnums = recnums;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getNewactive() {
		return newactive;
	}

	public void setNewactive(String newactive) {
		this.newactive = newactive;
	}

	public ArrayList<HomeWhisperVo> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<HomeWhisperVo> detail) {
		this.detail = detail;
	}

	/**
	 * Returns the detail list itself, the same reference as getDetail.
	 */
	@Override
	public List getDataList() {
		return detail;
	}
}
