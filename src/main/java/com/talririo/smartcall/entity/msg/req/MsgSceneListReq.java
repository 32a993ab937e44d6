package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 16200: the signed-in account's scenes. Answered by MsgSceneListRsp. */
public class MsgSceneListReq extends MsgpackMsg.MsgHeader {
    public MsgSceneListReq() {
        msgId = 16200;
    }
}
