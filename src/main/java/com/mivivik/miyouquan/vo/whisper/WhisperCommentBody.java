/*
 * Response wrapper that adds a single WhisperCommentVo payload, held in body, to the fields
 * inherited from CommonResultBody.
 */
package com.mivivik.miyouquan.vo.whisper;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

public class WhisperCommentBody extends CommonResultBody {

    private WhisperCommentVo body;

    public WhisperCommentVo getBody() {
        return body;
    }

    public void setBody(WhisperCommentVo body) {
        this.body = body;
    }
}
