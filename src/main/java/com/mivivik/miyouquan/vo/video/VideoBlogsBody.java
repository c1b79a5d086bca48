/*
 * List response for video blogs; the same VideoBlogsListVo comes back both as the typed body and
 * as the generic CommonResultList, so both views share one object.
 */
package com.mivivik.miyouquan.vo.video;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 视频博客body
 * 
 */
public class VideoBlogsBody extends CommonResultListBody {
	/**
	 * 视频博客列表
	 * 
	 */
	private VideoBlogsListVo body;

	@Override
	public VideoBlogsListVo getBody() {
		return body;
	}

	public void setBody(VideoBlogsListVo body) {
		this.body = body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}
}
