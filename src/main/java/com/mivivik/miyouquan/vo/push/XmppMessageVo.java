package com.mivivik.miyouquan.vo.push;

/**
 * XMPP消息内容
 */
public class XmppMessageVo {

	private String type;
	private String userid;
	private String nickname;
	private String photo;
	private String sex;
	private String age;
	private String city_1;
	private String city_2;
	private String follow;
	private String isfirst;
	private String content;
	private String createtime;
	// 直播间消息 (type 20): the video and its praise, viewer and comment counts
	private String video_id;
	private String opt1;
	private String opt2;
	private String opt3;

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCity_1() {
		return city_1;
	}

	public String getCity_2() {
		return city_2;
	}

	public String getFollow() {
		return follow;
	}

	public String getIsfirst() {
		return isfirst;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getOpt1() {
		return opt1;
	}

	public String getOpt2() {
		return opt2;
	}

	public String getOpt3() {
		return opt3;
	}
}
