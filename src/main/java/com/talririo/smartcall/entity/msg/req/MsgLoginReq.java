package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

/** 16000: sign in with account and password, or resume with a stored session. Answered by MsgLoginRsp. */
public class MsgLoginReq extends MsgpackMsg.MsgHeader {
    public String account;
    public String password;
    public String session;

    public MsgLoginReq(String account, String password, String session) {
        msgId = 16000;
        this.account = account;
        this.password = password;
        this.session = session;
    }
}
