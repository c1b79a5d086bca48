package com.mivivik.miyouquan.vo.honeyfriend;

/**
 * 首页密友信息
 */
public class HomeHoneyFriendVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String summary;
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

	public String getSummary() {
		return summary;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
