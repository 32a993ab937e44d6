package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

/** A device's video config pushed by the server. */
public class MsgDeviceConfig extends MsgpackMsg.MsgHeader {
    public String cid = "";
    public int vid;

    public MsgDeviceConfig() {
        msgId = 16303;
    }
}
