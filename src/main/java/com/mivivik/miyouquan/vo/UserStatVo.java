/*
 * Holds the publish, comment and follow counts as Strings, plus a share link, a share title and an
 * icon link. The counts have setters so they can be changed in place; the share fields are
 * read-only.
 */
package com.mivivik.miyouquan.vo;

/**
 * 用户统计数(发表、评论、关注)及分享信息
 */
public class UserStatVo {

	private String publish;
	private String comment;
	private String follow;
	private String shareurl;
	private String sharetitle;
	private String iconurl;

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public String getIconurl() {
		return iconurl;
	}
}
