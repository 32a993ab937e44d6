package com.talririo.publicApi;

public interface CallMessageCallBack {
    /** Connection events of the message channel, also told to the foreground RootActivity. */
    enum MSG_TO_UI {
        CONNECT_SERVER_SUCCESS,
        DISCONNECT_SERVER
    }
}
