package com.mivivik.miyouquan.vo.video;

/**
 * 视频博客用户信息
 */
public class VideoBlogsVo {

	private String userid;
	private String photo;
	private String nickname;
	private String recommend;
	private String createtime;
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

	public String getRecommend() {
		return recommend;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
