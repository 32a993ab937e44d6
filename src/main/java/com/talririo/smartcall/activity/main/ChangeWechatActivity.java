/*
 * Shows a screen with two options; tapping either one opens a one-button notice dialog with a
 * fixed message, and the cil_change tap also records a tracking event.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;

public class ChangeWechatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wechat);
        setTitle(R.string.Alarm_WeChat2);
        // Must follow setContentView, since binding looks up cil_unbind and cil_change and throws
        // if they are absent.
        ButterKnife.bind(this);
    }

    private void showDialog(String msg) {
        NotifyDialog dialog = new NotifyDialog(this);
        // Only the positive button remains; both labels are set to the same string.
        dialog.hideNegButton();
        dialog.setButtonText(R.string.I_KNOW, R.string.I_KNOW);
        dialog.show(msg, null, null);
    }

    @OnClick(R.id.cil_unbind) public void change() {
        showDialog(getString(R.string.SETTINGS_Wechat_Switch_Cancel));
    }

    @OnClick(R.id.cil_change) public void unbind() {
        showDialog(getString(R.string.SETTINGS_Wechat_Switch_Open));
        MtaManager.trackCustomEvent(this,"changeWeChatClicked","osType","0");
    }
}
