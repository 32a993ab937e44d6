package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 17300: ask for the current ad. Answered by AdInfoRsp (17301), with an empty picUrl when there is none. */
public class AdInfoReq extends MsgpackMsg.MsgHeader {
    public AdInfoReq() {
        msgId = 17300;
    }
}
