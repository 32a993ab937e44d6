package com.talririo.smartcall.base;

import androidx.appcompat.app.AppCompatActivity;

import com.talririo.publicApi.MsgpackMsg;

/** Base of the app's screens: while resumed it receives the message channel's messages and connection events. */
public class RootActivity extends AppCompatActivity {

    public void handleMsgpackMsg(int msgId, MsgpackMsg.MsgHeader header) {
    }

    public void connectServer() {
    }

    public void disconnectServer() {
    }
}
