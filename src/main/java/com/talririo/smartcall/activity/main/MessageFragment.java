package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;

/**
 * The message tab. It holds no message list: it shows the empty message page, and the members
 * MyVideos forwards to have no work.
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    public void handleMsgpackMsg(int cmd, MsgpackMsg.MsgHeader header) {
    }

    public void disconnectServer() {
    }

    public void considerReloadMessageList() {
    }
}
