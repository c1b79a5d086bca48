/*
 * Plain bean that a reply's header maps onto, as used by WhisperMatchPictureBody.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo;

/**
 * 返回结果头部(header)，result 为结果码，解析后替换为提示文字
 */
public class ResultHeaderVo {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
