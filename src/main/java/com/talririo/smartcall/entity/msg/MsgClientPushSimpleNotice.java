package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

/** Notice count pushed for a device (caller = the device's cid). */
public class MsgClientPushSimpleNotice extends MsgpackMsg.MsgHeader {
    public int push_type;
    public int count;

    public MsgClientPushSimpleNotice() {
        msgId = 16301;
    }
}
