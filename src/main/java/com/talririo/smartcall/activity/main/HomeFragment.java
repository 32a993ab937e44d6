/*
 * The home tab draws the enabled scene from DevicePropsManager: its name and cover as the title,
 * and its devices as a text list. It redraws when the view is created, when the server connection
 * comes back, and whenever onEnabledSceneChanged is called. Server messages reach it through
 * handleMsgpackMsg: an app-version reply sets the upgrade flag, and push notices and device
 * configs go on to the AccountFragment given through setRelateFragment.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

/** The home tab: the enabled scene's cover, name and devices; a tap on the name edits the scene. Device notices and configs from the server go on to the account tab. */
public class HomeFragment extends Fragment {
    /**
     * Null until setRelateFragment is called; notices and configs that arrive before then are
     * dropped.
     */
    private AccountFragment relateFragment;
    private ArrayAdapter<String> adapter;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        title = view.findViewById(R.id.home_title);
        // The host activity must be MyVideos, or this cast throws on tap.
        title.setOnClickListener(v -> ((MyVideos) requireActivity()).jumpToSecene());
        ListView list = view.findViewById(R.id.home_device_list);
        // The empty view shows whenever the adapter holds no rows, including when no scene is
        // enabled.
        list.setEmptyView(view.findViewById(R.id.home_empty));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        Request(1, true);
        return view;
    }

    public void setRelateFragment(AccountFragment fragment) {
        relateFragment = fragment;
    }

    /** Shows the enabled scene again as the scene manager holds it. */
    public void Request(int page, boolean refresh) {
        onEnabledSceneChanged(DevicePropsManager.getInstance().getEnableSceneData());
    }

    public void onEnabledSceneChanged(MsgSceneData scene) {
        // Calls that come before onCreateView, while adapter is null, are ignored.
        if (adapter == null) return;
        adapter.clear();
        // With no scene, the title falls back to the home string and its drawable is cleared.
        title.setText(scene != null ? scene.scene_name : getString(R.string.home));
        title.setCompoundDrawablesWithIntrinsicBounds(scene != null ? EditSceneActivity.coverRes(title.getContext(), scene.image_id) : 0, 0, 0, 0);
        if (scene == null) return;
        for (MsgCidData device : scene.getCidDataCompat()) {
            // A device with no alias is listed by its cid.
            adapter.add(TextUtils.isEmpty(device.alias) ? device.cid : device.alias);
        }
    }

    public void handleMsgpackMsg(int cmd, MsgpackMsg.MsgHeader header) {
        if (header instanceof AppversionRsp) {
            String newest = ((AppversionRsp) header).versionUpgrade;
            // An empty versionUpgrade clears the flag. Otherwise the flag is set only when
            // versionCompare rates the offered version above the installed version name.
            PreferenceUtil.setIsNeedUpgrade(MyApp.getContext(), !TextUtils.isEmpty(newest)
                    && UpdateDogState.versionCompare(newest, Utils.getAppVersionName(MyApp.getContext())) > 0);
        } else if (header instanceof MsgClientPushSimpleNotice && relateFragment != null) {
            relateFragment.onPushNotify((MsgClientPushSimpleNotice) header);
        } else if (header instanceof MsgDeviceConfig && relateFragment != null) {
            relateFragment.changeVideoVid((MsgDeviceConfig) header);
        }
    }

    public void connectServer() {
        // A reconnect redraws from the scene manager, like the first view creation.
        Request(1, true);
    }

    public void disconnectServer() {
    }
}
