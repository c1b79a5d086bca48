package com.mivivik.miyouquan.vo.focusvo;

/**
 * 关注操作结果
 */
public class FocusActionVo {

	private String contact;

	public String getContact() {
		return contact;
	}
}
