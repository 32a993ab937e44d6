package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.entity.msg.MsgSceneData;

import java.util.List;

/** 16201: the account's vid and its scenes with their devices. */
public class MsgSceneListRsp extends MsgpackMsg.MsgHeader {
    public long vid;
    public List<MsgSceneData> list;

    public MsgSceneListRsp() {
        msgId = 16201;
    }
}
