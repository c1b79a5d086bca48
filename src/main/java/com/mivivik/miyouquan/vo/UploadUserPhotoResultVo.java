/*
 * Carries one read-only url String from the photo upload reply.
 */
package com.mivivik.miyouquan.vo;

/**
 * 上传头像结果
 */
public class UploadUserPhotoResultVo {

	private String url;

	public String getUrl() {
		return url;
	}
}
