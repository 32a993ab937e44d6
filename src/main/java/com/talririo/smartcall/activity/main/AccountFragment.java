/*
 * Builds the 'me' tab of MyVideos: menu rows that open account, settings, feedback, help, access
 * control, face manager, more-service and OSS pages, red dots decided by FeatureReddotManger, and
 * a collapsible scene grid. The grid's SceneAdapter holds the scenes plus one trailing empty
 * MsgSceneData as an add tile, so every scene loop stops one short of getCount(). A list that
 * arrives before onCreateView is parked in sceneDataList and vid. Public methods edit the
 * adapter's MsgCidData in place, and switching scene sends MsgEnableSceneReq.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;
import com.talririo.smartcall.activity.main.FeatureReddotManger.FeatrueEvent;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.adapter.SceneAdapter;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgEnableSceneReq;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.oss.OssJumper;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.scene_grid)
    MyGridView mSceneGrid;
    /**
     * Null until onCreateView calls init; most update methods check for null before touching it.
     */
    public SceneAdapter mSceneAdapter;

    /**
     * Holds a scene list that arrived while mSceneAdapter was still null, for onCreateView to
     * apply.
     */
    List<MsgSceneData> sceneDataList = new ArrayList<>();

    /**
     * Narrowed from the long passed to onSceneListChanged and sent as ACCOUNT_VID to the account
     * and settings pages.
     */
    private int vid;
    @BindView(R.id.feeback_red_hint)
    ImageView feedbackReddot;

    @BindView(R.id.feedback)
    TextView feedbackAchor;
    @BindView(R.id.access_manager_red_hint)
    ImageView accessMangerReddot;
    @BindView(R.id.face_manager_red_hint)
    ImageView faceMangerReddot;
    @BindView(R.id.oss_new_event_hint)
    ImageView ossActiviNewReddot;
    @BindView(R.id.setting_event_hint)
    ImageView settingReddot;
    @BindView(R.id.more_service_red_hint)
    ImageView moreServiceReddot;

    @BindView(R.id.scenc)
    LinearLayout sceneView;
    @BindView(R.id.more_service)
    View moreServiceView;
    private View barLayout;

    /**
     * Root of the inflated layout, kept so the scene toggle can find the arrow icon later.
     */
    private View mSlidingMenuView;
    private MyVideos activity;
    private ImageView backIcon;
    private TextView title;

    /**
     * The host is used to start every page and to size the top bar.
     */
    public AccountFragment(MyVideos activity) {
        this.activity = activity;
    }

    /** For the framework, which re-creates the fragment after a configuration change. */
    public AccountFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework re-created takes the activity it is attached to.
        if (activity == null) activity = (MyVideos) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads every dot on resume, so a dot cleared while another page was open is updated on
        // return.
        refreshReddot();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSlidingMenuView = inflater.inflate(R.layout.fragment_account_layout, container, false);
        ButterKnife.bind(this, mSlidingMenuView);
        backIcon = mSlidingMenuView.findViewById(R.id.ico_back);
        title = mSlidingMenuView.findViewById(R.id.titleview);
        backIcon.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.me));

        // init replaces any earlier adapter with an empty one, so a list parked in sceneDataList
        // has to be applied right after it.
        init();
        if (sceneDataList != null && sceneDataList.size() > 0) {
            onSceneListChanged(sceneDataList, vid);
        }
        barLayout = mSlidingMenuView.findViewById(R.id.top_view);
        barLayout.setBackgroundColor(Color.parseColor("#00ADF2"));
        activity.setBarHeight(barLayout);
        return mSlidingMenuView;
    }

    private void init() {
        // Starts empty and is attached to the grid only when onSceneListChanged gets a non-null
        // list.
        mSceneAdapter = new SceneAdapter(activity, new ArrayList<>());
        mSceneGrid.setOnItemClickListener(this);
    }

    private void jumpToMoreService() {
        // With AI login, the more-service page opens as a web view with muti_page set; otherwise
        // the native MoreServiceActivity opens.
        if (Oss.getInstance().isAiLogin()) {
            activity.startActivity(new Intent(activity, WebViewActivity.class)
                    .putExtra("page_title", activity.getString(R.string.VALUE_ADDED_SERVICES_3_4_0))
                    .putExtra("web_url", HtmlUrlGetter.getMoreserviceUrl(activity))
                    .putExtra("muti_page", true));
        } else {
            activity.startActivity(new Intent(activity, MoreServiceActivity.class));
        }
        // The red dot is hidden on every tap, whichever page opens.
        FeatureReddotManger.hideFeatureInApp(FeatrueEvent.MORE_SERVICE_ITEM);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each dot is visible exactly when FeatureReddotManger still holds its event; GONE also
     * removes it from the layout.
     */
    public void refreshReddot() {
        accessMangerReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.ACCESS_MANAGER_ITEM) ? View.VISIBLE : View.GONE);
        faceMangerReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.FACE_MANAGER_ITEM) ? View.VISIBLE : View.GONE);
        ossActiviNewReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.OSS_ACTIVITY) ? View.VISIBLE : View.GONE);
        settingReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.SETING_ITEM) ? View.VISIBLE : View.GONE);
        moreServiceReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.MORE_SERVICE_ITEM) ? View.VISIBLE : View.GONE);
        feedbackReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatrueEvent.FEED_BACK) ? View.VISIBLE : View.GONE);
    }

    @OnClick({
            R.id.feedback_view,
            R.id.setting,
            R.id.account,
            R.id.access_control,
            R.id.oss_activity,
            R.id.web_help,
            R.id.kaoqin_control,
            R.id.more_service,
            R.id.face_manager,
            R.id.scenc
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.access_control:
                Intent doorAccessIntent = new Intent(activity, AccessControlActivity.class);
                doorAccessIntent.putExtra("type", "door_access_control");
                activity.startActivity(doorAccessIntent);
                break;
            case R.id.kaoqin_control:
                Intent kaoqinIntent = new Intent(activity, AccessControlActivity.class);
                kaoqinIntent.putExtra("type", "kaoqin_control");
                activity.startActivity(kaoqinIntent);
                break;
            case R.id.oss_activity:
                clickOssActivityLayout();
                break;
            case R.id.feedback_view:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.account:
                activity.startActivity(new Intent(activity, MyAccountActivity.class).putExtra("ACCOUNT_VID", vid));
                break;
            case R.id.web_help:
                MtaManager.trackCustomEvent(activity, "userHelpCount");
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("page_title", activity.getString(R.string.USER_HELP))
                        .putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(activity)));
                break;
            case R.id.more_service:
                jumpToMoreService();
                break;
            case R.id.setting:
                activity.startActivity(new Intent(activity, SettingActivity.class).putExtra("ACCOUNT_VID", vid));
                break;
            case R.id.face_manager:
                Intent intentFaceManager = new Intent(activity, FaceManagerActivity.class);
                activity.startActivity(intentFaceManager);
                break;
            case R.id.scenc:
                // Grid and arrow change together: a visible grid collapses and shows the unexpand
                // arrow, a hidden one expands and shows the expand arrow.
                if (mSceneGrid.getVisibility() == View.VISIBLE) {
                    mSceneGrid.setVisibility(View.GONE);
                    ((ImageView) mSlidingMenuView.findViewById(R.id.arrows)).setImageResource(R.drawable.menu_unexpand_arrow_grey);
                } else {
                    mSceneGrid.setVisibility(View.VISIBLE);
                    ((ImageView) mSlidingMenuView.findViewById(R.id.arrows)).setImageResource(R.drawable.menu_expand_arrow_grey);
                }
                break;
        }
    }

    private void clickOssActivityLayout() {
        // Without network nothing opens and the red dot stays; otherwise OssJumper opens page type
        // 5, and only then is the dot hidden.
        if (!Oss.getInstance().hasNetWord()) {
            return;
        }
        OssJumper.OssJumperBuilder builder = new OssJumper.OssJumperBuilder(activity);
        builder.setPageType(5);
        OssJumper jumper = builder.build();
        jumper.jump();
        FeatureReddotManger.hideFeatureInApp(FeatrueEvent.OSS_ACTIVITY);
    }


    private void clickOssLayout() {
        if (!Oss.getInstance().hasNetWord()) {
            return;
        }
        MtaManager.trackCustomEvent(activity, "CloudStorage_Service", "CloudStorage_Service_Device List");
        OssJumper.OssJumperBuilder builder = new OssJumper.OssJumperBuilder(activity);
        builder.setPageType(1);
        OssJumper jumper = builder.build();
        jumper.jump();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while logged out.
        if (!MyApp.getIsLogin()) {
            return;
        }
        // The last position is the add tile. It opens EditSceneActivity in add mode, and the
        // result returns to the activity with RESULT_TO_ADD_SCENE.
        if (position == mSceneAdapter.getCount() - 1) {
            activity.startActivityForResult(new Intent(activity,
                            EditSceneActivity.class).putExtra("flag", EditSceneActivity.FLAG_ADD),
                    MyVideos.RESULT_TO_ADD_SCENE);
        } else {
            // Any other position is a real scene, whose scene_id goes to changeSceneById.
            changeSceneById(mSceneAdapter.getItem(position).scene_id);
        }
    }

    /**
     * Set only by onEnabledSceneChanged and starting at 0, so it follows the last confirmed scene,
     * not the last request.
     */
    private int currentScenceId;

    /**
     * Skips the scene already confirmed; otherwise sends MsgEnableSceneReq with the bound phone as
     * the account, and leaves currentScenceId for onEnabledSceneChanged to update.
     */
    public void changeSceneById(int scene_id) {
        if (scene_id == currentScenceId) {
            return;
        }
        String account = PreferenceUtil.getBindingPhone(activity);
        MyApp.wsRequest(new MsgEnableSceneReq(account, scene_id).toBytes());
    }

    /**
     * Removes the cached relay mask entry for every device in every real scene; the loop bound
     * skips the add tile, and a scene with no device list adds nothing.
     */
    public void clearRelayMaskInfo() {
        if (mSceneAdapter != null) {

            int scnesCount = mSceneAdapter.getCount();
            for (int i = 0; i < scnesCount - 1; i++) {
                MsgSceneData mCurSceneInfo = mSceneAdapter.getItem(i);
                int len = 0;
                if (mCurSceneInfo != null && mCurSceneInfo.getCidDataCompat() != null) {
                    len = mCurSceneInfo.getCidDataCompat().size();
                }
                for (int l = 0; l < len; l++) {
                    CacheUtil.remove(CacheUtil.getCID_RELAYMASKINFO_KEY(mCurSceneInfo.getCidDataCompat().get(l).cid));
                }
            }
        }
    }

    // 选择场景成功
    public void onEnabledSceneChanged(int scene_id, MsgSceneData sceneInfo) {
        // Redraws the grid for the new enable state, then records scene_id so changeSceneById can
        // skip repeats.
        if (mSceneAdapter != null) {
            mSceneAdapter.notifyDataSetChanged();
        }
        currentScenceId = scene_id;
    }

    // 刷新场景列表
    public void onSceneListChanged(List<MsgSceneData> sceneList, long vid) {
        // With an adapter, the grid is cleared, refilled, given the trailing add tile and
        // re-attached; a null list leaves it empty. Without one, the list and vid are parked for
        // onCreateView. Example: 3 scenes give getCount() of 4, and position 3 is the add tile.
        if (mSceneAdapter != null) {
            mSceneAdapter.clear();
            this.vid = (int) vid;
            if (sceneList != null) {
                mSceneAdapter.addAll(sceneList);
                mSceneAdapter.add(new MsgSceneData());
                mSceneGrid.setAdapter(mSceneAdapter);
            }
        } else {
            this.vid = (int) vid;
            sceneDataList = sceneList;
        }
    }

    // 返回该设备在启用场景中的位置： -1表示改别名对应的摄像头不在启用场景内
    public int onAliceChange(String mCid, String newAlias) {
        // Renames the device in every scene that holds it, stopping at the first match in each
        // scene. The result is its index in a scene whose enable is 1, else -1; for example, index
        // 2 in the enabled scene and index 0 in another returns 2.
        int ret = -1;
        if (mSceneAdapter != null) {
            for (int i = 0; i < mSceneAdapter.getCount() - 1; i++) {
                List<MsgCidData> cidDataList = mSceneAdapter.getItem(i).getCidDataCompat();
                int size = cidDataList.size();
                for (int j = 0; j < size; j++) {
                    if (cidDataList.get(j).cid.equals(mCid)) {
                        cidDataList.get(j).alias = newAlias;
                        if (mSceneAdapter.getItem(i).enable == 1) {
                            ret = j;
                        }
                        break;
                    }
                }
            }

        }
        return ret;
    }

    // 返回被删除设备在启用场景中的位置： -1表示该摄像头不在启用场景内
    public int onDeviceDelete(String mCid) {
        // Removes the device from every scene that holds it and returns the index it had in an
        // enabled scene, or -1; for example, 1 if it was second there.
        int ret = -1;
        if (mSceneAdapter != null) {
            int le = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < le; i++) {
                List<MsgCidData> cidDataList = mSceneAdapter.getItem(i).getCidDataCompat();
                int size = cidDataList.size();
                for (int j = 0; j < size; j++) {
                    if (cidDataList.get(j).cid.equals(mCid)) {
                        // Breaking right after the removal keeps the loop from reading the
                        // shortened list with its old size.
                        cidDataList.remove(j);
                        if (mSceneAdapter.getItem(i).enable == 1) {
                            ret = j;
                        }
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void onPushNotify(MsgClientPushSimpleNotice notify) {

        // Sets the missed-call count on the caller's entry in each scene: push types 4 and 1 take
        // notify.count, and any other type resets it to 0. The grid is not redrawn here;
        // notifySceneChange does that.
        if (mSceneAdapter != null) {
            int le = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < le; i++) {
                List<MsgCidData> cidDataList = mSceneAdapter.getItem(i).getCidDataCompat();
                int size = cidDataList.size();

                for (int j = 0; j < size; j++) {
                    if (cidDataList.get(j).cid.equals(notify.caller)) {
                        if (notify.push_type == 4 || notify.push_type == 1)
                            cidDataList.get(j).noAnswerBC = notify.count;
                        else cidDataList.get(j).noAnswerBC = 0;
                        break;
                    }
                }
            }
        }
    }

    public void changeVideoVid(MsgDeviceConfig msg) {
        String caller = msg.cid;
        // Copies msg.vid into every entry with a matching cid, in every scene and without stopping
        // at the first, and caches msg under that cid's video config key on each match.
        if (mSceneAdapter != null) {
            int le = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < le; i++) {
                List<MsgCidData> cidDataList = mSceneAdapter.getItem(i).getCidDataCompat();
                int size = cidDataList.size();
                for (int j = 0; j < size; j++) {
                    if (caller.equals(cidDataList.get(j).cid)) {
                        cidDataList.get(j).vid = msg.vid;
                        CacheUtil.saveObject(msg, CacheUtil.getMSG_VIDEO_CONFIG_KEY(msg.cid));
                    }
                }
            }
        }

    }

    public void notifySceneChange() {
        // Unlike the other update methods, this one has no null check, so it needs onCreateView to
        // have run first.
        mSceneAdapter.notifyDataSetChanged();
    }
}
