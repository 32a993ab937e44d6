/*
 * One chat entry's text, time, isServer flag and optional image URL; the three-argument
 * constructor delegates with a null imgUrl.
 */
package com.talririo.smartcall.entity;

public class MsgChatItem {
    public String content;
    public long time;
    public boolean isServer;
    public String imgUrl;

    public MsgChatItem(String content, long time, boolean isServer) {
        this(content, time, isServer, null);
    }

    public MsgChatItem(String content, long time, boolean isServer, String imgUrl) {
        this.content = content;
        this.time = time;
        this.isServer = isServer;
        this.imgUrl = imgUrl;
    }
}
