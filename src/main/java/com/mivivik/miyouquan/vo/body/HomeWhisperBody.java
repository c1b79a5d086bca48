/*
 * List reply whose body is a HomeWhisperListVo; both getters return the same field, so the base
 * getList reads the whisper rows.
 */
package com.mivivik.miyouquan.vo.body;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;
import com.mivivik.miyouquan.vo.listvo.HomeWhisperListVo;

/**
 * 微语列表返回参数封装
 */
public class HomeWhisperBody extends CommonResultListBody {

	private HomeWhisperListVo body;

	@Override
	public HomeWhisperListVo getBody() {
		return body;
	}

	@Override
	public CommonResultList getCommonResultList() {
		return body;
	}

}
