/*
 * Holds one visitor's id, photo, nickname, sex, age, two city fields and createtime, all as
 * read-only Strings; nothing in the class assigns them.
 */
package com.mivivik.miyouquan.vo;

/**
 * 访客信息
 */
public class VisitPersonVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String createtime;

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

	public String getCreatetime() {
		return createtime;
	}
}
