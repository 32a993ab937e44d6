package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 17100: ask for the server's feedback replies not yet delivered. Answered by MsgQueryFeedbackRsp (17101). */
public class MsgQueryFeedbackReq extends MsgpackMsg.MsgHeader {
    public MsgQueryFeedbackReq() {
        msgId = 17100;
    }
}
