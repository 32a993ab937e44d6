package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 17206: ask for the latest app version. Answered by AppversionRsp (17207). */
public class AppVersionReq extends MsgpackMsg.MsgHeader {
    public AppVersionReq() {
        msgId = 17206;
    }
}
