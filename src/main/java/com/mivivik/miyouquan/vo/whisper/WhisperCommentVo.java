package com.mivivik.miyouquan.vo.whisper;

/**
 * 评论结果
 */
public class WhisperCommentVo {

	private String id;

	public String getId() {
		return id;
	}
}
