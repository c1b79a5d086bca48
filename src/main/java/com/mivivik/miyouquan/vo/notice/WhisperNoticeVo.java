package com.mivivik.miyouquan.vo.notice;

/**
 * 通知信息
 */
public class WhisperNoticeVo {

	private String id;
	private String type;
	private String recid;
	private String fuid;
	private String fnickname;
	private String fhead;
	private String noticecontent;
	private String niticetime;
	private String userid;
	private String nickname;
	private String photo;
	private String wid;
	private String url;
	private String content;
	private String createtime;
	private String opt1;
	private String opt3;
	private String myopt1;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getRecid() {
		return recid;
	}

	public String getFuid() {
		return fuid;
	}

	public String getFnickname() {
		return fnickname;
	}

	public String getFhead() {
		return fhead;
	}

	public String getNoticecontent() {
		return noticecontent;
	}

	public String getNiticetime() {
		return niticetime;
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
}
