package com.mivivik.miyouquan.vo.whisper;

/**
 * 微语照片评论信息
 */
public class WhisperPhotoCommentVo {

	private String id;
	private String userid;
	private String nickname;
	private String photo;
	private String content;
	private String rename;
	private String createtime;
	private String time;

	public WhisperPhotoCommentVo() {
	}

	/**
	 * rename is the nickname of the comment replied to, or null for a plain comment.
	 */
	public WhisperPhotoCommentVo(String id, String userid, String content, String rename) {
		this.id = id;
		this.userid = userid;
		this.content = content;
		this.rename = rename;
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRename() {
		return rename;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTime() {
		return time;
	}
}
