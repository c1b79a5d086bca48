/*
 * Response wrapper that adds a single WhisperCommentReplyVo payload, held in body, to the fields
 * inherited from CommonResultBody.
 */
package com.mivivik.miyouquan.vo.whisper;

import com.mivivik.miyouquan.vo.base.CommonResultBody;

public class WhisperCommentReplyBody extends CommonResultBody {

    private WhisperCommentReplyVo body;

    public WhisperCommentReplyVo getBody() {
        return body;
    }

    public void setBody(WhisperCommentReplyVo body) {
        this.body = body;
    }
}
