/*
 * Hosts a bottom bar of three tabs that swaps home, message and account fragments in one
 * container, and forwards server messages, connection events and scene callbacks to them.
 * Fragments are created lazily, by the tab listener or by onStart, and onStart also shows the
 * current fragment, or home if none has been shown yet. changeFragment reuses any fragment already
 * registered under the tag, hides the previous one and records the new one in current. The
 * activity registers as a scene observer in onCreate, removes itself in onDestroy, and passes
 * scene changes on to the home and account fragments.
 */
package com.talririo.smartcall.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.efamily.CaptureActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.engine.SdkInitializerProvider;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.idletask.AttributeCheckTask;
import com.talririo.smartcall.idletask.CheckApkVersion;
import com.talririo.smartcall.idletask.IdleManager;
import com.talririo.smartcall.push.ToseePushHelper;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class MyVideos extends RootActivity implements DevicePropsManager.SceneObserver {
    private static final String MTATAG = "MyVideos";

    /**
     * Set to this activity in onCreate; used as the context for intents, dialogs and the idle
     * tasks.
     */
    Context ctx;

    Window window;

    /**
     * The fragment last shown by changeFragment, null until the first call; it is hidden on the
     * next switch and decides where disconnectServer and onNewIntent act.
     */
    private Fragment current;

    /**
     * Filled by ButterKnife.bind in onCreate, so it is non-null only after that call and before
     * unbind.
     */
    @BindView(com.talririo.jiafeigou.dobyrelease.R.id.tab_rg_menu)
    RadioGroup tabGroup;

    @BindView(R.id.tab_rb_1)
    RadioButton homeRb;//首页

    @BindView(R.id.tab_rb_2)
    RadioButton messageRb;//消息

    @BindView(R.id.tab_rb_3)
    RadioButton accountRb;

    /**
     * Assigned in onCreate before initView, because every changeFragment call needs it.
     */
    private FragmentManager supportFragmentManager;

    /**
     * Each tab fragment is built once, by the tab listener or onStart, and the same instance is
     * reused afterwards.
     */
    private HomeFragment mHomeFragment;

    private MessageFragment mMessageFragment;

    private AccountFragment mAccountFragment;
    public static final int DEFAULT_PIC_INDEX = 1;
    //默认最小位图索引
    public static final int DEFAULT_MIN_PIC_INDEX = 1;

    //默认最大位图索引
    public static final int DEFAULT_MAX_PIC_INDEX = 10;

    public static final int DEFAULT_NULL_PIC_INDEX = -1;
    public static final int HANDLER_MSG_TOAST_GONE = 1;
    public static final int HANDLER_TO_SAVE_SCENE_COVER = 2;
    public static final int HANDLER_TO_SET_THEME = 3;
    public static final int HANDLER_HTTP_GET_LIST = 4;
    public static final int HANDLER_CLICK_BACK = 5;
    public static final int HANDLER_HOMECOVER_COMPLETE = 6;
    public static final int HANDLER_TO_SET_DEVICE = 7;
    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult.
     */
    public static final int RESULT_TO_SET_COVER = 1;
    public static final int RESULT_TO_ADD_SCENE = 2;
    public static final int RESULT_TO_ADD_IHOME_EXCEPTION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the time from the start time recorded by SdkInitializerProvider to this point.
        Log.e("START:", "create app cost:" + (System.currentTimeMillis() - SdkInitializerProvider.sAppStartedTimeInMillis) + "ms");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        supportFragmentManager = getSupportFragmentManager();
        // Binding must come before initView, which attaches a listener to tabGroup.
        ButterKnife.bind(this);
        ctx = MyVideos.this;
        initView();
        ImmersionBar.with(this)
                .addTag("PicAndColor")
                .init();
        //打印手机品牌
        DswLog.i("phone brand is:" + Build.BRAND);
        ToseePushHelper.getInstance().initDPSPush(this);

        IdleManager.launchIdleHandler(
                new CheckApkVersion(ctx),
                new AttributeCheckTask(ctx));
        // Paired with removeSceneObserver in onDestroy, so scene callbacks reach this activity
        // only while it exists.
        DevicePropsManager.getInstance().addSceneObserver(this);
    }

    @Override
    public void handleMsgpackMsg(int cmd, MsgpackMsg.MsgHeader header) {
        // The four listed message ids go to the message fragment and every other id goes to home;
        // if the target fragment is still null, the message is dropped.
        if (16601 == header.msgId ||
                16607 == header.msgId ||
                16605 == header.msgId ||
                16611 == header.msgId) { //交给消息页面处理
            if (this.mMessageFragment != null) {
                this.mMessageFragment.handleMsgpackMsg(cmd, header);
            }
        } else {
            if (this.mHomeFragment != null) {
                this.mHomeFragment.handleMsgpackMsg(cmd, header);
            }
        }

    }

    @Override
    public void connectServer() {
        // Only the home fragment is told to connect, whichever tab is showing.
        if (this.mHomeFragment != null) {
            this.mHomeFragment.connectServer();
        }
    }

    @Override
    public void disconnectServer() {
        // Only the visible fragment is told to disconnect; when the account tab is current,
        // nothing is called.
        if (this.current instanceof HomeFragment) {
            if (this.mHomeFragment != null) {
                this.mHomeFragment.disconnectServer();
            }
        } else if (this.current instanceof MessageFragment) {
            if (this.mMessageFragment != null) {
                this.mMessageFragment.disconnectServer();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for the new intent, so a visible message list is asked to
        // consider reloading.
        if (this.current instanceof MessageFragment) {
            this.mMessageFragment.considerReloadMessageList();
        }
        // A "changeScene" action carries scene_id; the default of -1 marks a missing id, and then
        // nothing is changed.
        if ("changeScene".equals(intent.getStringExtra("action"))) {
            int ruleId = intent.getIntExtra("scene_id", -1);
            if (ruleId != -1 && mAccountFragment != null) {
                mAccountFragment.changeSceneById(ruleId);
            }
        }
    }

    private void initView() {
        // Each tab creates its fragment on first selection, shows it, then restyles all three
        // buttons to highlight the chosen one.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.tab_rb_1:
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeFragment();
                    }
                    changeFragment("home", mHomeFragment);
                    setStatusBarStyle(1);
                    break;
                case R.id.tab_rb_2:
                    if (mMessageFragment == null) {
                        mMessageFragment = new MessageFragment();
                    }
                    changeFragment("message", mMessageFragment);
                    setStatusBarStyle(2);
                    break;
                case R.id.tab_rb_3:
                    if (mAccountFragment == null) {
                        mAccountFragment = new AccountFragment(MyVideos.this);
                    }
                    changeFragment("account", mAccountFragment);
                    setStatusBarStyle(3);
                    break;
            }
        });
    }

    /**
     * Sets the button's text color and its top compound drawable from resource ids.
     */
    private void setRbStyle(RadioButton rb, int color, int testImg) {
        rb.setTextColor(getResources().getColor(color));
        rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                getResources().getDrawable(testImg), null, null);
    }

    /**
     * Tag 1, 2 or 3 highlights the home, message or account button and resets the other two; any
     * other tag changes nothing.
     */
    private void setStatusBarStyle(int tag) {
        switch (tag) {
            case 1:
                setRbStyle(homeRb, R.color.header_blue, R.drawable.home_rb_sel);
                setRbStyle(messageRb, R.color.text_333333, R.drawable.home_msg_rb_unsel);
                setRbStyle(accountRb, R.color.text_333333, R.drawable.home_mine_rb_unsel);
                break;
            case 2:
                setRbStyle(homeRb, R.color.text_333333, R.drawable.home_rb_unsel);
                setRbStyle(messageRb, R.color.header_blue, R.drawable.home_msg_rb_sel);
                setRbStyle(accountRb, R.color.text_333333, R.drawable.home_mine_rb_unsel);
                break;
            case 3:
                setRbStyle(homeRb, R.color.text_333333, R.drawable.home_rb_unsel);
                setRbStyle(messageRb, R.color.text_333333, R.drawable.home_msg_rb_unsel);
                setRbStyle(accountRb, R.color.header_blue, R.drawable.home_mine_rb_sel);
                break;
        }
    }

    // 设置状态栏填充高度
    public void setBarPaddingHeight(View view) {
        // Looks up the platform "status_bar_height" dimension by name; a result of 0 means it was
        // not found, and then the padding is left as it was.
        int statusBarHeightRes = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (statusBarHeightRes > 0) {
            view.setPadding(0, getResources().getDimensionPixelSize(
                    statusBarHeightRes), 0, 0);
        }
    }

    // 设置状态栏高度
    public void setBarHeight(View view) {
        int statusBarHeightRes = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (statusBarHeightRes > 0) {
            int height = getResources()
                    .getDimensionPixelSize(statusBarHeightRes);
            // Replaces the view's layout params with LinearLayout params of full width and
            // status-bar height, which suit a view whose parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        }
    }

    public void changeFragment(String tag, Fragment frame) {
        // If the manager already holds a fragment under this tag, that instance is shown and the
        // passed one is ignored; otherwise the passed one is added to the container.
        Fragment findFragment = supportFragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (findFragment == null) {
            transaction.add(R.id.main_frameLayout, frame, tag);
        } else {
            frame = findFragment;
        }
        if (this.current != null) {
            transaction.hide(this.current);
        }
        transaction.show(frame);
        // Allowing state loss lets this run from onStart or a tab click without throwing when the
        // state was already saved.
        transaction.commitAllowingStateLoss();
        this.current = frame;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1010, each granted camera permission opens the QR capture screen, and every
        // other entry shows the settings prompt.
        if (requestCode == 1010) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(ctx, CaptureActivity.class), RESULT_TO_ADD_IHOME_EXCEPTION);
                } else {
                    showErrorDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4009 with RESULT_OK stores privacy acceptance; any other result for 4009 opens
        // SmartCall and finishes this activity.
        if (requestCode == 4009 && resultCode == Activity.RESULT_OK) {
            OEMConf.updatePrivacyAccepted(true);
        } else if (requestCode == 4009) {
            startActivity(new Intent(this, SmartCall.class));
            this.finish();
        }

        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only a successful cover change shows a success toast; a successful scene
                // addition shows nothing.
                if (requestCode == RESULT_TO_SET_COVER || requestCode == RESULT_TO_ADD_SCENE) {
                    if (requestCode == RESULT_TO_SET_COVER) {
                        ToastUtil.showSuccessToast(MyVideos.this, getString(R.string.PWD_OK_2));
                    }
                } else if (requestCode == RESULT_TO_ADD_IHOME_EXCEPTION) { // 智能设备二维码
                    // A QR capture that returns OK without data shows the permission prompt
                    // instead.
                    if (data == null) {
                        showErrorDialog();
                        break;
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    //提示授权相机权限
    private void showErrorDialog() {
        // The first button dismisses and opens this app's settings page; the second only
        // dismisses.
        final NotifyDialog mDialog = new NotifyDialog(MyVideos.this);
        mDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        mDialog.show(String.format(getString(R.string.permission_auth), Utils.getApplicationName(ctx), getString(R.string.camera_auth)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On GINGERBREAD and later the standard app-details action is used, with the
                // package passed as a "package" URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // All three fragments are made to exist before home is linked to account, so
        // setRelateFragment never receives null.
        if (this.mHomeFragment == null) {
            this.mHomeFragment = new HomeFragment();
        }
        if (this.mMessageFragment == null) {
            this.mMessageFragment = new MessageFragment();
        }
        if (this.mAccountFragment == null) {
            this.mAccountFragment = new AccountFragment(this);
        }
        this.mHomeFragment.setRelateFragment(this.mAccountFragment);
        // After a restart the last shown fragment is shown again through its own tag; on first
        // start home is shown, and the radio buttons are not restyled here.
        if (current != null) {
            changeFragment(current.getTag(), current);
        } else {
            changeFragment("home", mHomeFragment);
        }
    }

    public void jumpToSecene() {
        // Opens the scene editor for the enabled scene, or does nothing when there is none.
        final DevicePropsManager propsManager = DevicePropsManager.getInstance();
        MsgSceneData sceneData = propsManager.getEnableSceneData();
        if (sceneData == null) return;
        int defaultTheme = propsManager.getEnableSceneIndex();
        // The scene count comes from the account adapter and stays 0 if the account fragment or
        // its adapter does not exist yet.
        int nConut = 0;
        if (mAccountFragment != null && mAccountFragment.mSceneAdapter != null) {
            nConut = mAccountFragment.mSceneAdapter.getCount();
        }
        // Uses RESULT_TO_SET_COVER, so a successful edit ends in the success toast in
        // onActivityResult.
        startActivityForResult(new Intent(ctx, EditSceneActivity.class)
                .putExtra("SCENCINFO", sceneData)
                .putExtra("CurrentTheme", defaultTheme)
                .putExtra("flag", EditSceneActivity.FLAG_MODIFY)
                .putExtra("HomeCover", sceneData.image_id)
                .putExtra("scenc_count", nConut), RESULT_TO_SET_COVER);
    }

    @Override
    public void onEnabledSceneChanged(int prevEid, MsgSceneData eSceneData) {
        if (mHomeFragment != null) {
            mHomeFragment.onEnabledSceneChanged(eSceneData);
        }
        if (mAccountFragment != null) {
            // The account fragment receives the new scene's own id along with its data; eSceneData
            // must not be null here.
            mAccountFragment.onEnabledSceneChanged(eSceneData.scene_id, eSceneData);
        }
    }

    @Override
    public void onSceneDeleted(int sceneId) {
        if (mHomeFragment != null) {
            // After a deletion, home re-requests its data through Request(1, true); the deleted id
            // itself is not passed on.
            mHomeFragment.Request(1, true);
        }
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> data, long count) {
        if (mAccountFragment != null) {
            mAccountFragment.onSceneListChanged(data, count);
        }
    }

    @Override
    public void onSceneError(int code, String msg) {
        // The error message is shown as is in a failure toast, and the code is not used.
        ToastUtil.showFailToast(this, msg);
    }

    public void refreshReddot() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MyApp.releaseMemory();
                AppManager.getAppManager().finishAllActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scene callbacks to the destroyed activity and its fragments.
        DevicePropsManager.getInstance().removeSceneObserver(this);
    }

}
