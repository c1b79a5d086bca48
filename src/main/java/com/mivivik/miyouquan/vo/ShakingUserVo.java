/*
 * Holds one user found by a shake together with one of their whispers, all as Strings: profile
 * fields, then the whisper's wid, url, content, createtime, option values and times. Every field
 * is read-only, and nothing in the class assigns them. It shares many field names with
 * HomeWhisperVo but is a separate class, and no conversion between the two is defined here.
 */
package com.mivivik.miyouquan.vo;

/**
 * 摇一摇摇到的用户及其微语
 */
public class ShakingUserVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String wid;
	private String url;
	private String content;
	private String createtime;
	private String opt1;
	private String opt3;
	private String myopt1;
	private String times;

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

	public String getWid() {
		return wid;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getOpt1() {
		return opt1;
	}

	public String getOpt3() {
		return opt3;
	}

	public String getMyopt1() {
		return myopt1;
	}

	public String getTimes() {
		return times;
	}
}
