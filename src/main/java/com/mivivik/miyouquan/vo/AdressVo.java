/*
 * Holds a recipient's name, mobile and address as three read-only Strings; nothing in the class
 * assigns them.
 */
package com.mivivik.miyouquan.vo;

/**
 * 收件地址信息
 */
public class AdressVo {

	private String username;
	private String mobile;
	private String address;

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
