package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

/** 17301: the current ad (empty picUrl when none); endTime in seconds. */
public class AdInfoRsp extends MsgpackMsg.MsgHeader {
    public String picUrl = "";
    public String picHrefUrl = "";
    public long endTime;

    public AdInfoRsp() {
        msgId = 17301;
    }
}
