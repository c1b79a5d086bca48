/*
 * Adds an UploadLBSVo body, which holds two city fields, to the shared header; body has no setter.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.UploadLBSVo;
import com.mivivik.miyouquan.vo.base.CommonResultBody;

/**
 * 上传LBS信息返回参数封装
 */
public class UploadLBSBody extends CommonResultBody {

	private UploadLBSVo body;

	public UploadLBSVo getBody() {
		return body;
	}
}
