/*
 * Holds a user's profile together with userid, token, times and the host, port and domain values,
 * all as Strings. The profile fields have setters for local edits. The identity and connection
 * fields have only getters.
 */
package com.mivivik.miyouquan.vo;

/**
 * 用户个人信息
 */
public class UserVo {

	private String userid;
	private String token;
	private String nickname;
	private String sex;
	private String birthday;
	private String city1;
	private String city2;
	private String photo;
	private String remark;
	private String regtime;
	private String times;
	private String host;
	/**
	 * port is a String, so any use as a number needs parsing, which throws NumberFormatException
	 * on text that is not a number.
	 */
	private String port;
	private String domain;

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity1() {
		return city1;
	}

	public void setCity1(String city1) {
		this.city1 = city1;
	}

	public String getCity2() {
		return city2;
	}

	public void setCity2(String city2) {
		this.city2 = city2;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTimes() {
		return times;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}
}
