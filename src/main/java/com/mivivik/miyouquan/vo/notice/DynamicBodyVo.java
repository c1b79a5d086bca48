package com.mivivik.miyouquan.vo.notice;

/**
 * 关注动态信息
 */
public class DynamicBodyVo {

	private String id;
	private String type;
	private String userid;
	private String fuid;
	private String fnickname;
	private String fphoto;
	private String repuid;
	private String repname;
	private String nickname;
	private String photo;
	private String wid;
	private String url;
	private String content;
	private String createtime;
	private String feedcontent;
	private String feedtime;
	private String opt1;
	private String opt3;
	private String myopt1;
	private String city1;
	private String city2;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getFuid() {
		return fuid;
	}

	public String getFnickname() {
		return fnickname;
	}

	public String getFphoto() {
		return fphoto;
	}

	public String getRepuid() {
		return repuid;
	}

	public String getRepname() {
		return repname;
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

	public String getFeedcontent() {
		return feedcontent;
	}

	public String getFeedtime() {
		return feedtime;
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

	public String getCity1() {
		return city1;
	}

	public String getCity2() {
		return city2;
	}
}
