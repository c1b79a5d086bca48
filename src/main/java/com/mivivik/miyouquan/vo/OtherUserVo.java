/*
 * Holds another user's profile plus the relation flags refuse, black and report, all as Strings.
 * The profile fields are read-only. contact, black and report have setters so that callers can
 * change them in place, while refuse can only be read.
 */
package com.mivivik.miyouquan.vo;

/**
 * 他人详情信息
 */
public class OtherUserVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String remark;
	private String contact;
	/**
	 * The flags are Strings, so comparisons must use equals, not ==.
	 */
	private String refuse;
	private String black;
	private String report;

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

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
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

	public String getRefuse() {
		return refuse;
	}

	public String getBlack() {
		return black;
	}

	public void setBlack(String black) {
		this.black = black;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}
}
