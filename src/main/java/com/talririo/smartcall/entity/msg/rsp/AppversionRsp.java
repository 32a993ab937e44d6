package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

/** 17207: the latest app version on the server. */
public class AppversionRsp extends MsgpackMsg.MsgHeader {
    public String versionUpgrade;

    public AppversionRsp() {
        msgId = 17207;
    }
}
