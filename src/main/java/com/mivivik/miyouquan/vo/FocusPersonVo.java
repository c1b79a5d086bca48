/*
 * Holds one followed user's id, photo, nickname, sex, age, remark and contact, all as Strings.
 * Only contact has a setter, so it is the one value that callers can change in place.
 */
package com.mivivik.miyouquan.vo;

/**
 * 关注的人信息
 */
public class FocusPersonVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String remark;
	private String contact;

	public String getUserid() {
		return userid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getRemark() {
		return remark;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
