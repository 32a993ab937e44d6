package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

/** 16001: ret 0 = signed in (session to store), 1 = wrong account or password, 2 = unknown session. */
public class MsgLoginRsp extends MsgpackMsg.MsgHeader {
    public int ret;
    public String account;
    public String session;

    public MsgLoginRsp() {
        msgId = 16001;
    }
}
