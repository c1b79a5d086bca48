package com.mivivik.miyouquan.vo.nearby;

/**
 * 首页附近的人信息
 */
public class HomeNearByVo {

	private String userid;
	private String photo;
	private String nickname;
	private String sex;
	private String age;
	private String remark;
	private String distance;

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

	public String getDistance() {
		return distance;
	}
}
