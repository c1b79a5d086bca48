/*
 * Carries one read-only String, times, with no setter.
 */
package com.mivivik.miyouquan.vo;

/**
 * 完善个人资料结果
 */
public class CompleteUserInfoResultVo {

	private String times;

	public String getTimes() {
		return times;
	}
}
