/*
 * Result of an upload, passed in an Intent. It has getters only and nothing here sets a field, so
 * each value stays null unless something outside fills the private fields.
 */
package com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.vo;

import java.io.Serializable;

/**
 * 发表微语(上传图片)的返回结果，可放入Intent传递
 */
public class UploadWhisperPhotoResultVo implements Serializable {

	/**
	 * A fixed id keeps the serialized form stable when instances cross an Intent.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String wid;
	private String join;
	private String cardnums;
	private String username;
	private String mobile;
	private String address;

	public String getUrl() {
		return url;
	}

	public String getWid() {
		return wid;
	}

	public String getJoin() {
		return join;
	}

	public String getCardnums() {
		return cardnums;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
