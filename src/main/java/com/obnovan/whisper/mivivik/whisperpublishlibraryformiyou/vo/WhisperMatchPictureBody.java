/*
 * Plain bean for a reply whose header carries the result and whose body is a list of strings;
 * either is null until set.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo;

import java.util.List;

/**
 * 微语匹配图片接口的返回结果(header)，body 为匹配图片的地址列表
 */
public class WhisperMatchPictureBody {

	private ResultHeaderVo header;
	private List<String> body;

	public ResultHeaderVo getHeader() {
		return header;
	}

	public void setHeader(ResultHeaderVo header) {
		this.header = header;
	}

	public List<String> getBody() {
		return body;
	}

	public void setBody(List<String> body) {
		this.body = body;
	}
}
