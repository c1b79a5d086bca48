/*
 * Wraps a WhisperNoticeListVo as a list result payload, typed through getBody and as
 * CommonResultList through getCommonResultList.
 */
package com.mivivik.miyouquan.vo.notice;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 好友私语列表(接口)
 * 
 * 
 */
public class WhisperNoticeBody extends CommonResultListBody {
	private WhisperNoticeListVo body;

	@Override
	public WhisperNoticeListVo getBody() {
		return body;
	}

	public void setBody(WhisperNoticeListVo body) {
		this.body = body;
	}

	/**
	 * Returns the same body object as getBody.
	 */
	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
