package com.mivivik.miyouquan.vo.video;

/**
 * 进入视频直播间返回信息
 */
public class WatchVideoEnterVo {

	private String type;
	private String url;
	private String surl;
	private String shareurl;
	private String begintime;
	private String contact;
	private String opt1;
	private String opt3;
	private String opt4;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getSurl() {
		return surl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getContact() {
		return contact;
	}

	public String getOpt1() {
		return opt1;
	}

	public String getOpt3() {
		return opt3;
	}

	public String getOpt4() {
		return opt4;
	}
}
