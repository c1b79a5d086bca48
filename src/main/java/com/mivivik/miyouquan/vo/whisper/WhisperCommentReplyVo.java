package com.mivivik.miyouquan.vo.whisper;

/**
 * 回复评论结果
 */
public class WhisperCommentReplyVo {

	private String did;
	private String duid;

	public String getDid() {
		return did;
	}

	public String getDuid() {
		return duid;
	}
}
