/*
 * Immutable holder pairing a phone number with a password for the phone login request.
 */
package com.mivivik.miyouquan.activity.userguide;

/**
 * 手机登录请求参数封装：手机号码和密码
 */
public class PhoneLoginParamsWrap {

	private String phoneNum;
	private String password;

	public PhoneLoginParamsWrap(String phoneNum, String password) {
		this.phoneNum = phoneNum;
		this.password = password;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPassword() {
		return password;
	}
}
