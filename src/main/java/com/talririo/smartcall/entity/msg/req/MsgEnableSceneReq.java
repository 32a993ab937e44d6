package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 16202: enable a scene of the account. Answered by MsgEnableSceneRsp. */
public class MsgEnableSceneReq extends MsgpackMsg.MsgHeader {
    public String account;
    public int scene_id;

    public MsgEnableSceneReq(String account, int scene_id) {
        msgId = 16202;
        this.account = account;
        this.scene_id = scene_id;
    }
}
