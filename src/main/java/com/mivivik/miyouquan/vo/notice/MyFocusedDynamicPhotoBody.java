/*
 * Carries one MyFocusedDynamicPhotoVo payload alongside the result fields inherited from
 * CommonResultBody, with no list accessor.
 */
package com.mivivik.miyouquan.vo.notice;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 关注动态包含的照片列表(接口)
 */
public class MyFocusedDynamicPhotoBody extends CommonResultBody {
	private MyFocusedDynamicPhotoVo body;

	public MyFocusedDynamicPhotoVo getBody() {
		return body;
	}

	public void setBody(MyFocusedDynamicPhotoVo body) {
		this.body = body;
	}

}
