/*
 * Response header with msgId 17101. Its list holds MessageRsp entries whose content, time and
 * image URL can only be read through getters, since no setters exist.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import java.io.Serializable;
import java.util.List;

/** 17101: the server's feedback replies not yet delivered to this account. */
public class MsgQueryFeedbackRsp extends MsgpackMsg.MsgHeader {
    /**
     * Has no default, so it stays null unless filled.
     */
    public List<MessageRsp> list;

    public MsgQueryFeedbackRsp() {
        msgId = 17101;
    }

    public static class MessageRsp implements Serializable {
        private String content;
        private long time;
        private String imgUrl;

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
