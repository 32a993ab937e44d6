package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 17102: a feedback message; the server stores it and answers with a bare 17103 header. */
public class MsgSendFeedbackReq extends MsgpackMsg.MsgHeader {
    public long time;
    public String content;
    public boolean isLog;
    public int regType;

    public MsgSendFeedbackReq() {
        msgId = 17102;
    }
}
