/*
 * Base for single-object replies: it holds the shared header, and each subclass adds its own body
 * field with a typed getBody.
 */
package com.mivivik.miyouquan.vo.base;

import com.obnovan.paging.vo.ResultHeaderVo;

/**
 * 接口返回结果(只有header)，子类自己定义body
 */
public class CommonResultBody {

	private ResultHeaderVo header;

	public ResultHeaderVo getHeader() {
		return header;
	}

	public void setHeader(ResultHeaderVo header) {
		this.header = header;
	}

}
