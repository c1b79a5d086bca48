package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo;

/**
 * 微语匹配图片接口的返回结果(header)
 */
public class WhisperMatchPictureBody {

	private ResultHeaderVo header;

	public ResultHeaderVo getHeader() {
		return header;
	}

	public void setHeader(ResultHeaderVo header) {
		this.header = header;
	}
}
