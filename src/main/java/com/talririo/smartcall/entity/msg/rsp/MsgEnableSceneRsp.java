package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

/** 16203: ret 0 = scene_id is now the enabled scene; otherwise msg tells why not. */
public class MsgEnableSceneRsp extends MsgpackMsg.MsgHeader {
    public int ret;
    public String msg;
    public int scene_id;

    public MsgEnableSceneRsp() {
        msgId = 16203;
    }
}
