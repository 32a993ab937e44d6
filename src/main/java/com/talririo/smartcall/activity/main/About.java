package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.entity.msg.req.AppVersionReq;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MarketUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

public class About extends BaseActivity implements View.OnClickListener {
    /**
     * Final and created with the activity, so handleMsgpackMsg and onDestroy can cancel the
     * timeout through it; it holds the activity only weakly.
     */
    private final AboutHandler handler = new AboutHandler(this);
    /**
     * Wait dialog for the update check, created at the end of onCreate before any click can reach
     * it.
     */
    private ProgressDialogUtil progressDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_about);
        setTitle(R.string.ABOUT);
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.version_hint, Utils.getVersion(About.this)));
        TextView agreement = findViewById(R.id.agreement);
        LinearLayout netLy = findViewById(R.id.net);
        ImageView remind = findViewById(R.id.new_version_remind);
        // The remind dot follows a flag saved by an earlier check, so it shows before any new
        // check runs on this screen.
        if (PreferenceUtil.getIsNeedUpgrade(About.this)) {
            remind.setVisibility(View.VISIBLE);
        }
        agreement.setOnClickListener(this);
        netLy.setOnClickListener(this);
        findViewById(R.id.check_updata).setOnClickListener(this);
        findViewById(R.id.layout_help).setOnClickListener(this);
        findViewById(R.id.service_hotline).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        if (!OEMConf.showCopyright()) {
            findViewById(R.id.copyrightEn).setVisibility(View.GONE);
        }
        if (!OEMConf.showWeb()) {
            findViewById(R.id.net).setVisibility(View.GONE);
            findViewById(R.id.net_line).setVisibility(View.GONE);
        }
        if (!OEMConf.showServelTel()) {
            findViewById(R.id.hotline_line).setVisibility(View.GONE);
            findViewById(R.id.service_hotline).setVisibility(View.GONE);
        }
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    @Override
    public void handleMsgpackMsg(int senId, MsgpackMsg.MsgHeader msg) {
        super.handleMsgpackMsg(senId, msg);
        switch (msg.msgId) {
            // app version response
            case 17207:
                // Removes every pending message 0, including ones queued by repeated taps, so no
                // timeout toast follows a response that already arrived.
                handler.removeMessages(0);
                if (progressDialogUtil.isShow()) {
                    progressDialogUtil.dismissDialog();
                }
                // The cast relies on this msgId always carrying an AppversionRsp.
                AppversionRsp appversionRsp = (AppversionRsp) msg;
                // An upgrade is offered only when the server version string is non-empty and
                // versionCompare against the installed name returns a positive result; an empty
                // string, zero or a negative result falls through to the toast.
                if (!TextUtils.isEmpty(appversionRsp.versionUpgrade)
                        && UpdateDogState.versionCompare(appversionRsp.versionUpgrade, Utils.getAppVersionName(About.this
                )) > 0) {
                    // The saved flag makes the remind dot in onCreate show on later visits, even
                    // after this dialog is dismissed.
                    PreferenceUtil.setIsNeedUpgrade(this, true);
                    PreferenceUtil.showUpgrade(About.this);
                    showNoticeDialog();
                } else {
                    ToastUtil.showToast(this, getString(R.string.NEW_VERSION));
                }
                break;
        }
    }

    /**
     * Confirm passes this package name to MarketUtils.toMarket and closes the dialog, cancel only
     * closes it, and any other view id leaves it open.
     */
    private void showNoticeDialog() {
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.UPGRADE_NOW, R.string.NEXT_TIME);
        dialog.setTitle(getString(R.string.UPGRADE));

        dialog.show(R.string.UPGRADE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.confirm:
                        MarketUtils.toMarket(About.this, getPackageName());
                        dialog.dismiss();
                        break;
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("load_from_cache", true)
                        .putExtra("web_url", HtmlUrlGetter.getUserPrivacy())
                        .putExtra("page_title", getString(R.string.TERM_OF_USE)));
                break;
            case R.id.check_updata:
                MtaManager.trackCustomEvent(this, "Android_Upgrade", "Android_Upgrade_About_CheckUpgrade");
                // Only the wait dialog depends on the network check; the request and the timeout
                // are sent either way, so offline the timeout toast appears after 30 seconds.
                if (Utils.isNetworkConnected(About.this))
                    progressDialogUtil.showDialog(R.string.PLEASE_WAIT);
                MyApp.wsRequest(new AppVersionReq().toBytes());
                // 30000 ms is the wait for the version response; AboutHandler turns message 0 into
                // requqestTimeout.
                handler.sendEmptyMessageDelayed(0, 30000);
                break;
            case R.id.layout_help:
                startActivity(new Intent(About.this, WebViewActivity.class)
                        .putExtra("load_from_cache", true)
                        .putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(About.this)));
                break;
            case R.id.net:
                startActivity(new Intent(About.this, WebViewActivity.class)
                        .putExtra("load_from_cache", true)
                        .putExtra("web_url", HtmlUrlGetter.getOfficeWeb(About.this))
                        .putExtra("page_title", getString(R.string.WEB)));
                break;
            case R.id.service_hotline:
                // CALL_PHONE is checked first because callPhone starts ACTION_CALL, which dials
                // directly.
                AboutPermissionsDispatcher.callPhoneWithCheck(About.this);
                break;
            case R.id.privacy:
                OEMConf.openPrivacy(About.this);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher so a grant places the call and a lasting denial shows
        // the authorize dialog.
        AboutPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher, once CALL_PHONE is held.
     */
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_phonenum)));
        startActivity(intent);
    }

    /**
     * AuthDialog receives the pending request; its proceed method asks the system for CALL_PHONE
     * again.
     */
    public void showRationalePhone(PermissionRequest request) {
        DswLog.e("showRationalePhone");
        showAuth(request);
    }

    /**
     * Reached when the permission was denied and the system will no longer prompt, so AuthDialog
     * gets no request to proceed with.
     */
    public void noAskPhone() {
        DswLog.e("noAskPhone");
        showAuth(null);
    }

    private void showAuth(PermissionRequest request) {
        AuthDialog.show(About.this, request, getString(R.string.AUTHORIZE_PHONE));
    }

    /**
     * Runs 30 seconds after a check that got no response: closes the wait dialog if it is still up
     * and reports the timeout.
     */
    void requqestTimeout() {
        if (progressDialogUtil != null && progressDialogUtil.isShow())
            progressDialogUtil.dismissDialog();
        ToastUtil.showToast(this, getString(R.string.Request_TimeOut));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it cannot fire against a finished activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static and holding only a weak reference, so a queued timeout does not keep a destroyed
     * activity in memory; once the reference is cleared, the message does nothing.
     */
    private static class AboutHandler extends Handler {
        private final WeakReference<About> instance;

        public AboutHandler(About about) {
            instance = new WeakReference<>(about);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    About about = instance.get();
                    if (about != null)
                        about.requqestTimeout();
                    break;
            }

        }
    }
}
