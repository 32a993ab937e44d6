/*
 * Searches either people, through the face-manager presenter, or scenes and devices, from
 * DevicePropsManager, depending on the search type passed in the intent. onCreate reads the intent
 * extras, then initView builds one of two adapters from that type, and a preset key can start a
 * search at once. A scene or device search filters the in-memory data synchronously, while a
 * person search clears the list and waits for the presenter callbacks to fill personResult and
 * toggle the empty tip. After their creation the three result lists are only cleared and refilled,
 * each time followed by notifyDataSetChanged on the adapter that was given them.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.facemanager.FaceManagerPresenter;
import com.talririo.smartcall.activity.facemanager.FaceManagerProvider;
import com.talririo.smartcall.adapter.SearchResultAdapter;
import com.talririo.smartcall.adapter.SearchResultAdapters;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.SoftkeyboardUtils;
import com.talririo.smartcall.widget.SearchListDecoration;
import com.talririo.smartcall.widget.SearchListTitleDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the FaceManagerView callbacks, only onEmptyFaceManagerList and onReceiveFaceManagerList act;
 * the rest are empty.
 */
public class SearchActivity extends RootActivity implements FaceManagerPresenter.FaceManagerView {
    @BindView(com.talririo.jiafeigou.dobyrelease.R.id.search_icon) ImageView searchIcon;
    @BindView(R.id.search_input) EditText searchInput;
    @BindView(R.id.cancle_btn) TextView cancleBtn;
    @BindView(R.id.result_list) RecyclerView resultList;
    @BindView(R.id.empty_tips) TextView empty;
    @BindView(R.id.clear_icon) ImageView clearIcon;

    /**
     * Holds SEARCH_ALL, SEARCH_DEVICE or SEARCH_LOCATION, or whatever non-empty MODE_KEY extra was
     * passed; searchDevice uses it to skip scenes or devices and to decide whether to cap the
     * results.
     */
    private String searchMode = SEARCH_ALL;

    private SearchResultAdapter searchResultAdapter;

    private SearchResultAdapters searchResultAdapters;

    /**
     * Set from the SEARCH_TYPE extra, or "device" when that extra is absent; "person" switches the
     * whole screen to person search.
     */
    private String type = "";
    /**
     * Defaults to the PERSON_TYPE constant itself, so with no extra it holds "VIP"; it is only
     * handed to the title decoration.
     */
    private String person_type = "";

    private FaceManagerPresenter mPresenter;
    private FaceManagerProvider managerProvider;

    /**
     * Result lists for the person adapter and for the scene/device adapter respectively; they are
     * cleared and refilled in place rather than reassigned.
     */
    private List<FaceOperationPresenter.Person> personResult = new ArrayList<>();
    private List<MsgSceneData> sceneResult = new ArrayList<>();
    private List<MsgCidData> deviceResult = new ArrayList<>();

    private static final String TAG = "SearchActivity";

    public static final String SEARCH_TYPE = "search_type";

    /**
     * Serves both as the intent extra key and as the default value of person_type.
     */
    public static final String PERSON_TYPE = "VIP";

    public static final String MODE_KEY = "mode_key";

    public static final String SEARCH_KEY = "search_key";

    public static final String SEARCH_ALL = "search_all";
    public static final String SEARCH_DEVICE = "search_device";
    public static final String SEARCH_LOCATION = "search_location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        managerProvider = new FaceManagerProvider();
        mPresenter = new FaceManagerPresenter(this, managerProvider, this);

        // Reads the extra twice, once to null-check and once to use it.
        type = getIntent().getStringExtra(SEARCH_TYPE) == null ? "device" : getIntent().getStringExtra(SEARCH_TYPE);
        person_type = getIntent().getStringExtra(PERSON_TYPE) != null ? getIntent().getStringExtra(PERSON_TYPE) : PERSON_TYPE;
        String mode = getIntent().getStringExtra(MODE_KEY);
        // An empty or missing mode leaves searchMode at SEARCH_ALL.
        if (!TextUtils.isEmpty(mode)) searchMode = mode;
        // initView must come after type is set because it picks the adapter from it, and before
        // searchLocalByKey, which uses that adapter.
        initView();
        // A preset SEARCH_KEY is only honoured when a mode was also passed; with mode
        // "search_device" and key "cam", the box shows "cam" and the device search runs
        // immediately.
        if (!TextUtils.isEmpty(mode)) {
            String key = getIntent().getStringExtra(SEARCH_KEY);
            if (!TextUtils.isEmpty(key)) {
                searchInput.setText(key);
                searchLocalByKey(key);
                SoftkeyboardUtils.closeInoutDecorView(this);
            }
        }
    }

    private void initView() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; an input that is blank after trimming is
                // consumed without searching, so the keyboard stays open, and other actions return
                // false for default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String str = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        return true;
                    }

                    Log.d(TAG, "onEditorAction: search begin ==> key" + str);
                    searchLocalByKey(str);
                    SoftkeyboardUtils.closeInoutDecorView(SearchActivity.this);
                    return true;
                }

                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while there is text, so clearing the box through
                // clear_icon hides it again.
                clearIcon.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // "person" uses the person adapter with a title decoration; every other type uses the
        // scene/device adapter, which receives the type itself only for the three listed values
        // and "device" otherwise.
        if (type.equals("person")) {
            searchResultAdapters = new SearchResultAdapters(personResult, this);
            searchResultAdapters.setType(type);
            resultList.setLayoutManager(new LinearLayoutManager(this));
            resultList.addItemDecoration(new SearchListTitleDecoration(this, person_type));
            resultList.setAdapter(searchResultAdapters);

        } else {
            searchResultAdapter = new SearchResultAdapter(sceneResult, deviceResult, searchMode, this);
            if (type.equals("door_access_control") || type.equals("kaoqin_control") || type.equals("register_face")) {
                searchResultAdapter.setType(type);
            } else {
                searchResultAdapter.setType("device");
            }
            resultList.setLayoutManager(new LinearLayoutManager(this));
            resultList.addItemDecoration(new SearchListDecoration(this));
            resultList.setAdapter(searchResultAdapter);
        }

        // Touching the list hides the keyboard; returning false leaves scrolling and item clicks
        // to the normal handling.
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SoftkeyboardUtils.closeInoutDecorView(SearchActivity.this);
                return false;
            }
        });
    }

    @OnClick({com.talririo.jiafeigou.dobyrelease.R.id.search_icon, R.id.cancle_btn, R.id.clear_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.talririo.jiafeigou.dobyrelease.R.id.search_icon:
                break;
            // The search icon case does nothing; only cancel and clear act.
            case R.id.cancle_btn:
                finish();
                break;
            case R.id.clear_icon:
                searchInput.setText("");
                break;
        }
    }

    private void searchLocalByKey(String key) {
        if (type.equals("person")) {
            searchPerson(key, -1);
        } else {
            searchDevice(key);
        }
    }

    /**
     * Results arrive later through onReceiveFaceManagerList or onEmptyFaceManagerList; clearing
     * and notifying first removes the old results from view while the request runs.
     */
    private void searchPerson(String key, int deviceLimited) {
        personResult.clear();
        searchResultAdapters.notifyDataSetChanged();
        mPresenter.loadFaceManagerList(0, key);
    }

    /**
     * Matching is a case-sensitive substring test: scenes against scene_name, devices against
     * alias or cid, walking the devices of every scene.
     */
    private void searchDevice(String key) {
        sceneResult.clear();
        deviceResult.clear();
        List<MsgSceneData> tempScene = new ArrayList<>();
        List<MsgCidData> tempDevice = new ArrayList<>();

        for (MsgSceneData msgSceneData : DevicePropsManager.getInstance().getSceneDataList()) {
            if (msgSceneData.scene_name.contains(key)) {
                // Device mode collects no scenes, and location mode (checked below) collects no
                // devices.
                if (!SEARCH_DEVICE.equals(searchMode)) {
                    tempScene.add(msgSceneData);
                }
            }

            if (!SEARCH_LOCATION.equals(searchMode)) {
                List<MsgCidData> list = msgSceneData.getCidDataCompat();
                // Skipping a scene with no devices happens after its own name was tested, so such
                // a scene can still match.
                if (list == null || list.size() == 0)
                    continue;
                for (MsgCidData msgCidData : list) {
                    if (msgCidData.alias.contains(key) || msgCidData.cid.contains(key))
                        tempDevice.add(msgCidData);
                }
            }
        }

        // In "all" mode only the first three hits are shown, followed by a summary entry holding the total count
        if (SEARCH_ALL.equals(searchMode)) {
            int size;
            // With 5 matching scenes, the first 3 are kept and a marker follows with scene_id -1,
            // scene_name the key and vid 5, giving 4 entries; exactly 3 matches get no marker.
            if (tempScene.size() > 3) {
                size = tempScene.size();
                tempScene = tempScene.subList(0, 3);
                MsgSceneData msgSceneData = new MsgSceneData();
                msgSceneData.scene_id = -1;
                msgSceneData.scene_name = key;
                msgSceneData.vid = size;
                tempScene.add(msgSceneData);
            }

            if (tempDevice.size() > 3) {
                size = tempDevice.size();
                tempDevice = tempDevice.subList(0, 3);
                // The device marker is recognisable by os -1 and carries the total in err and the
                // key in cid.
                MsgCidData msgCidData = new MsgCidData();
                msgCidData.err = size;
                msgCidData.cid = key;
                msgCidData.os = -1;
                tempDevice.add(msgCidData);
            }
        }

        sceneResult.addAll(tempScene);
        deviceResult.addAll(tempDevice);
        // The tip shows only when both scenes and devices came up empty.
        empty.setVisibility(sceneResult.size() == 0 && deviceResult.size() == 0 ? View.VISIBLE : View.GONE);
        searchResultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFirstLoadFaceManagerList() {

    }

    @Override
    public void onEmptyFaceManagerList() {
        // personResult was cleared when the search began: show the list empty beside the tip.
        empty.setVisibility(View.VISIBLE);
        searchResultAdapters.notifyDataSetChanged();
    }

    @Override
    public void onReceiveFaceManagerList(FaceOperationPresenter.BodyHeader body) {
        // Both body kinds replace the list the same way; any other BodyHeader subtype is ignored,
        // so the list stays as searchPerson left it.
        if (body instanceof FaceOperationPresenter.ListPersonBody) {
            personResult.clear();
            personResult.addAll(((FaceOperationPresenter.ListPersonBody) body).data);
            empty.setVisibility(personResult.size() == 0 ? View.VISIBLE : View.GONE);
            searchResultAdapters.notifyDataSetChanged();

        } else if (body instanceof FaceOperationPresenter.ListCameraPersonBody) {
            personResult.clear();
            personResult.addAll(((FaceOperationPresenter.ListCameraPersonBody) body).data);
            empty.setVisibility(personResult.size() == 0 ? View.VISIBLE : View.GONE);
            searchResultAdapters.notifyDataSetChanged();
        }
    }

    /**
     * The timeout, bad-network and operation callbacks do nothing, so the list and the tip keep
     * their last state.
     */
    @Override
    public void onFaceManagerListTimeout() {

    }

    @Override
    public void onOperateSuccess(List<Integer> list) {

    }

    @Override
    public void onFaceDeleteSuccess(List<Integer> list) {

    }

    @Override
    public void onFaceDeleteFailed() {

    }

    @Override
    public void onBadNetwork() {

    }
}
