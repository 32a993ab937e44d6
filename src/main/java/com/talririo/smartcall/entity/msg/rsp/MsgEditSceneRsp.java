package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

/** 16205: ret 0 = the scene scene_id is added or changed; otherwise msg tells why not. */
public class MsgEditSceneRsp extends MsgpackMsg.MsgHeader {
    public int ret;
    public String msg;
    public int scene_id;

    public MsgEditSceneRsp() {
        msgId = 16205;
    }
}
