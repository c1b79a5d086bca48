package com.mivivik.miyouquan.vo.notice;

/**
 * 关注动态的照片
 */
public class MyFocusedDynamicPhotoVo {

	private String photo;

	public String getPhoto() {
		return photo;
	}
}
