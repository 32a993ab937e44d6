/*
 * The login button sends a request over the message channel, built from the trimmed account and
 * the untrimmed password. The answer comes later through handleMsgpackMsg. There a zero ret stores
 * the session and account and moves on to MyVideos. The storage permission check starts in
 * onCreate through SmartCallPermissionsDispatcher, and the grant results are handed back to it in
 * onRequestPermissionsResult.
 */
package com.talririo.smartcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.msg.req.MsgLoginReq;
import com.talririo.smartcall.entity.msg.rsp.MsgLoginRsp;
import com.talririo.smartcall.utils.PreferenceUtil;

/** Sign-in stand-in: account and password checked by the server over the message channel. */
public class SmartCall extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_call);
        PreferenceUtil.setNeedShowGuide(this, false);
        EditText account = findViewById(R.id.login_account);
        EditText password = findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(v -> MyApp.wsRequest(
                new MsgLoginReq(account.getText().toString().trim(), password.getText().toString(), "").toBytes()));
        SmartCallPermissionsDispatcher.storageWithCheck(this);
    }

    @Override
    public void handleMsgpackMsg(int msgId, MsgpackMsg.MsgHeader header) {
        // Only messages with id 16001 are handled here, and the cast assumes that this id always
        // carries a MsgLoginRsp.
        if (msgId != 16001) return;
        MsgLoginRsp rsp = (MsgLoginRsp) header;
        // Any nonzero ret only shows a toast and returns, so the typed fields stay in place for
        // another try.
        if (rsp.ret != 0) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Session and account are saved before MyVideos starts, and finish then removes this
        // screen from the back stack.
        PreferenceUtil.setSessionId(this, rsp.session);
        PreferenceUtil.setBindingPhone(this, rsp.account);
        startActivity(new Intent(this, MyVideos.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher only sees the answer to the request made in onCreate if it is forwarded
        // here.
        SmartCallPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void storage() {
    }

    void noAskStorage() {
        Toast.makeText(this, R.string.storage_denied, Toast.LENGTH_SHORT).show();
    }
}
