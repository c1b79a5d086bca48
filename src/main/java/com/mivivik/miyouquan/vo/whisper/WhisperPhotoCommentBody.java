/*
 * List response wrapper whose one WhisperPhotoCommentListVo field serves both getBody and
 * getCommonResultList.
 */
package com.mivivik.miyouquan.vo.whisper;

import com.mivivik.miyouquan.vo.base.CommonResultList;
import com.mivivik.miyouquan.vo.base.CommonResultListBody;

/**
 * 默默关注照片评论的下发body
 */
public class WhisperPhotoCommentBody extends CommonResultListBody {

    private WhisperPhotoCommentListVo body;

    @Override
    public WhisperPhotoCommentListVo getBody() {
        return body;
    }

    public void setBody(WhisperPhotoCommentListVo body) {
        this.body = body;
    }

    /**
     * The base class therefore sees the same object as its list as callers get from getBody.
     */
    @Override
    public CommonResultList getCommonResultList() {
        return body;
    }
}
