package com.talririo.smartcall.listener;

/**
 * Observer of the message channel (MyService.addObserver): what = msgId with arg the decoded
 * MsgpackMsg.MsgHeader, or a CallMessageCallBack.MSG_TO_UI ordinal with arg null on connect / disconnect.
 */
public interface RequestCallback {
    void handleMsg(int what, Object arg);
}
