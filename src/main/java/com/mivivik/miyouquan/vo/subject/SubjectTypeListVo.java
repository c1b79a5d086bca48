/*
 * Holds a list of SubjectTypeVo entries with three string fields alongside it; only the list is
 * exposed through the inherited getDataList.
 */
package com.mivivik.miyouquan.vo.subject;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;

/**
 * 话题列表(数据)
 * 
 * 
 */
public class SubjectTypeListVo extends CommonResultList {
	/**
	 * Kept as text with no parsing in this class; null until set.
	 */
	private String totals;
	private String logindays;
	private String cardnums;
	private ArrayList<SubjectTypeVo> subject;

	public String getTotals() {
		return totals;
	}

	public void setTotals(String totals) {
		this.totals = totals;
	}

	public String getLogindays() {
		return logindays;
	}

	public void setLogindays(String logindays) {
		this.logindays = logindays;
	}

	public String getCardnums() {
		return cardnums;
	}

	public void setCardnums(String cardnums) {
		this.cardnums = cardnums;
	}

	public ArrayList<SubjectTypeVo> getSubject() {
		return subject;
	}

	public void setSubject(ArrayList<SubjectTypeVo> subject) {
		this.subject = subject;
	}

	/**
	 * Narrows the return type to the concrete list and returns the same reference as getSubject.
	 */
	@Override
	public ArrayList<SubjectTypeVo> getDataList() {
		return subject;
	}

}
