/*
 * Robolectric tests that drive the app's launch, home, account, scene, About, settings and service
 * screens against a local stub cloud. Each test gets a fresh CloudServer in up(), which down()
 * stops; a test that needs different server data swaps it through serve() before building any
 * activity. Helpers build activities, click views and then drain the main looper so queued UI work
 * runs before assertions, and they read the next started Intent to check where a screen navigates.
 * Results from the stub arrive asynchronously, so they are awaited with TestCloud.waitFor, and its
 * result is asserted so that a condition never reported met fails the test.
 */
package com.talririo.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.talririo.TestCloud;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.AdActivity;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.SplashActivity;
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity;
import com.talririo.smartcall.activity.efamily.CaptureActivity;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;
import com.talririo.smartcall.activity.main.*;
import com.talririo.smartcall.activity.main.FeatureReddotManger.FeatrueEvent;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgLoginReq;
import com.talririo.smartcall.entity.msg.req.MsgSceneListReq;
import com.talririo.smartcall.entity.msg.rsp.MsgSceneListRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubcloud.CloudServer;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Stub cloud for the current test; serve() replaces it, so down() stops whichever instance is
     * current.
     */
    CloudServer server;
    /**
     * Application context, used for preferences and for string and color resources.
     */
    Context ctx;

    @Before public void up() throws Exception { ctx = RuntimeEnvironment.getApplication(); server = TestCloud.start(); }

    @After public void down() throws Exception { server.stop(); }

    /**
     * Stops the running stub and starts one from TestCloud.startWithChannel with the two
     * fragments, which the tests use to change one field of the served data (for example "\"ad\":
     * null" to an ad object). The field must be reassigned so down() stops the new server, and
     * this must run before building the activities that should see the changed data.
     */
    void serve(String from, String to) throws Exception {
        server.stop();
        server = TestCloud.startWithChannel(from, to);
    }

    /**
     * Runs the tasks already due on the main looper, so click handlers and posted UI updates
     * finish before the next assertion.
     */
    static void idle() { shadowOf(getMainLooper()).idle(); }

    /**
     * Advances the main looper's clock by s seconds and runs the tasks that come due, such as the
     * ad's timed hand-off and the update check's timeout.
     */
    static void idleFor(int s) { shadowOf(getMainLooper()).idleFor(s, TimeUnit.SECONDS); }

    /**
     * Clicks the view with this id and drains the looper; it throws NullPointerException if the
     * activity has no such view.
     */
    static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    /**
     * Takes the next Intent the activity started from Robolectric's record, or null when none is
     * left; each call consumes one, which matters when one click starts two activities.
     */
    static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Class name of the Intent's explicit component; it throws NullPointerException for a null
     * Intent or one without a component.
     */
    static String cls(Intent i) { return i.getComponent().getClassName(); }

    static String text(Object v) { return ((TextView) v).getText().toString(); }

    /**
     * Stores a session id and bound phone; the first test shows that launch routing changes from
     * SmartCall to MyVideos once these are set.
     */
    void signIn() { PreferenceUtil.setSessionId(ctx, "demo-session"); PreferenceUtil.setBindingPhone(ctx, "demo"); }

    /**
     * Builds the splash, waits until it finishes by itself and returns the Intent it routed to.
     * The tests call it only after privacy has been accepted.
     */
    static Intent splash() throws Exception {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestCloud.waitFor(a::isFinishing));
        return next(a);
    }

    /**
     * Clicks a button inside the view of the fragment tagged "privacy" and drains the looper; used
     * for the agree and disagree buttons.
     */
    static void privacy(Activity a, int id) {
        a.getFragmentManager().findFragmentByTag("privacy").getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Signs in, opens MyVideos and waits until the home list shows four rows and the scene list
     * singleton holds a different object, so the data comes from a fresh server response and not
     * from an earlier test. Returns the controller so tests can drive lifecycle steps.
     */
    ActivityController<MyVideos> home() throws Exception {
        signIn();
        Object before = DevicePropsManager.getInstance().getSceneDataList();
        ActivityController<MyVideos> c = Robolectric.buildActivity(MyVideos.class).setup();
        ListView l = c.get().findViewById(R.id.home_device_list);
        // Comparing with != tests whether the list reference was replaced, not whether its
        // contents changed.
        assertTrue(TestCloud.waitFor(() -> l.getCount() == 4 && DevicePropsManager.getInstance().getSceneDataList() != before));
        return c;
    }

    @Test public void launchPrivacyThenSignInOrMyVideos() throws Exception {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Disagreeing finishes the splash and leaves privacy unaccepted.
        privacy(a, R.id.privacy_disagree);
        assertTrue(a.isFinishing());
        assertFalse(OEMConf.checkPrivacyAccepted());
        SplashActivity b = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Agreeing records acceptance and flags the settings-item feature for a red dot; while
        // signed out, the splash then routes to SmartCall.
        privacy(b, R.id.privacy_agree);
        assertTrue(OEMConf.checkPrivacyAccepted() && FeatureReddotManger.hasFeatureForType(FeatrueEvent.SETING_ITEM));
        assertTrue(TestCloud.waitFor(b::isFinishing));
        assertEquals(SmartCall.class.getName(), cls(next(b)));
        // With a stored session, a fresh splash routes to MyVideos instead.
        signIn();
        assertEquals(MyVideos.class.getName(), cls(splash()));
    }

    @Test public void adDownloadedThenShownUpToThreeTimesWhileValid() throws Exception {
        // A local HTTP server on a port the OS picks (0) answers every path with the bytes of a
        // bundled PNG, so the ad image download succeeds.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_alexa.png"));
        HttpServer img = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        img.createContext("/", ex -> { ex.sendResponseHeaders(200, png.length); ex.getResponseBody().write(png); ex.close(); });
        img.start();
        String url = "http://127.0.0.1:" + img.getAddress().getPort() + "/ad.png", ad = AdActivity.class.getName(), main = MyVideos.class.getName();
        // The ad's image and link both point at the local server; the link is the image URL plus
        // "/go", which the click check below expects in the web_url extra.
        serve("\"ad\": null", "\"ad\": {\"picUrl\": \"" + url + "\", \"picHrefUrl\": \"" + url + "/go\", \"endTime\": 4102444800}");
        OEMConf.updatePrivacyAccepted(true);
        signIn();
        PreferenceUtil.setNeedShowGuide(ctx, false);
        try {
            // The first launch routes to AdActivity and stores the ad URL and end time in
            // preferences.
            assertEquals(ad, cls(splash()));
            assertEquals(url, PreferenceUtil.getAdUrl(ctx));
            assertEquals(4102444800L, PreferenceUtil.getAdEndtime(ctx));
            AdActivity a = Robolectric.buildActivity(AdActivity.class).setup().get();
            assertNotNull(((ImageView) a.findViewById(R.id.ad_image)).getDrawable());
            // Showing the ad counts one display; after 3 seconds of looper time it hands off to
            // MyVideos.
            assertEquals(1, PreferenceUtil.getAdtimes(ctx));
            idleFor(3);
            assertEquals(main, cls(next(a)));
            a = Robolectric.buildActivity(AdActivity.class).setup().get();
            // A tap starts two activities in order, first a page carrying the link in "web_url",
            // then MyVideos, and next() reads them in that order.
            click(a, R.id.ad_image);
            assertEquals(url + "/go", next(a).getStringExtra("web_url"));
            assertEquals(main, cls(next(a)));
            // With an empty link a tap starts nothing.
            PreferenceUtil.setAdHrefUrl(ctx, "");
            a = Robolectric.buildActivity(AdActivity.class).setup().get();
            click(a, R.id.ad_image);
            assertNull(next(a));
            // The stored display count gates the splash: at 2 the ad is shown again, and at 3 it
            // is skipped.
            PreferenceUtil.setAdShowTimes(ctx, 2);
            assertEquals(ad, cls(splash()));
            PreferenceUtil.setAdShowTimes(ctx, 3);
            assertEquals(main, cls(splash()));
            PreferenceUtil.setAdShowTimes(ctx, 0);
            // With the count reset to 0 but an end time of 1, the ad is treated as expired and the
            // splash goes to MyVideos.
            PreferenceUtil.setAdEndtime(ctx, 1);
            assertEquals(main, cls(splash()));
            // With an unreachable cached URL, a valid end time and the image server stopped, the
            // splash still routes to AdActivity and the stored URL stays as set.
            PreferenceUtil.setAdUrl(ctx, "http://127.0.0.1:1/old.png");
            PreferenceUtil.setAdEndtime(ctx, 4102444800L);
            img.stop(0);
            assertEquals(ad, cls(splash()));
            assertEquals("http://127.0.0.1:1/old.png", PreferenceUtil.getAdUrl(ctx));
        } finally {
            // Shuts the image server down even when an assertion fails before the stop inside the
            // try.
            img.stop(0);
        }
    }

    @Test public void mainTabsRestyleRouteCameraAndBack() throws Exception {
        MyVideos m = home().get();
        assertEquals("Home", text(m.findViewById(R.id.home_title)));
        // The tabs are clicked from last to first; after each click only the selected tab's text
        // is header_blue.
        RadioButton[] rb = {m.findViewById(R.id.tab_rb_1), m.findViewById(R.id.tab_rb_2), m.findViewById(R.id.tab_rb_3)};
        for (int t = 2; t >= 0; t--) {
            rb[t].performClick();
            idle();
            for (int i = 0; i < 3; i++) assertEquals(i == t, rb[i].getCurrentTextColor() == ctx.getColor(R.color.header_blue));
        }
        // A push notice with push_type 1 and count 5 sets noAnswerBC on the first device of the
        // enabled scene.
        MsgClientPushSimpleNotice n = new MsgClientPushSimpleNotice();
        n.caller = "290000000001";
        n.push_type = 1;
        n.count = 5;
        m.handleMsgpackMsg(n.msgId, n);
        // d keeps a reference to that device object, so the second check sees any later write to
        // it.
        MsgCidData d = DevicePropsManager.getInstance().getEnableSceneData().getCidDataCompat().get(0);
        assertEquals(5, d.noAnswerBC);
        // When the notice is resent under msgId 16601 with count 7, the count stays at 5.
        n.msgId = 16601;
        n.count = 7;
        m.handleMsgpackMsg(n.msgId, n);
        assertEquals(5, d.noAnswerBC);
        // For request code 1010, a granted camera result (0) opens CaptureActivity and a denied
        // one (-1) shows a NotifyDialog.
        m.onRequestPermissionsResult(1010, new String[]{CAMERA}, new int[]{0});
        assertEquals(CaptureActivity.class.getName(), cls(next(m)));
        m.onRequestPermissionsResult(1010, new String[]{CAMERA}, new int[]{-1});
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog && ShadowDialog.getLatestDialog().isShowing());
        // Back on the home screen finishes the activity.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    @Test public void accountRowsRedDotsAndScenes() throws Exception {
        // Marks every feature event as new before home is built, so all five red-dot views start
        // visible.
        for (FeatrueEvent e : FeatrueEvent.values()) FeatureReddotManger.addNewFeature(e);
        ActivityController<MyVideos> c = home();
        MyVideos m = c.get();
        click(m, R.id.tab_rb_3);
        int[] dots = {R.id.setting_event_hint, R.id.feeback_red_hint, R.id.more_service_red_hint, R.id.oss_new_event_hint, R.id.face_manager_red_hint};
        for (int d : dots) assertEquals(View.VISIBLE, m.findViewById(d).getVisibility());
        // Each row id is paired with the screen it must open. Row 2 (account) must also carry
        // ACCOUNT_VID 1, and rows 0, 1 and 8 are built from their Intent to check that those
        // screens start.
        Object[][] rows = {{R.id.setting, SettingActivity.class}, {R.id.feedback_view, FeedbackActivity.class},
                {R.id.account, MyAccountActivity.class}, {R.id.web_help, WebViewActivity.class}, {R.id.more_service, MoreServiceActivity.class},
                {R.id.oss_activity, WebViewActivity.class}, {R.id.access_control, AccessControlActivity.class},
                {R.id.kaoqin_control, AccessControlActivity.class}, {R.id.face_manager, FaceManagerActivity.class}};
        for (int k = 0; k < rows.length; k++) {
            click(m, (int) rows[k][0]);
            Intent i = next(m);
            assertEquals(((Class<?>) rows[k][1]).getName(), cls(i));
            if (k == 2) assertEquals(1, i.getIntExtra("ACCOUNT_VID", 0));
            // The cast is unchecked; building from the captured Intent runs the target screen's
            // setup with the extras that home passed.
            if (k < 2 || k == 8) Robolectric.buildActivity((Class<Activity>) rows[k][1], i).setup();
        }
        // Once every row has been opened, a pause and resume leaves all dots hidden.
        c.pause().resume();
        for (int d : dots) assertEquals(View.GONE, m.findViewById(d).getVisibility());
        GridView g = m.findViewById(R.id.scene_grid);
        // The grid has four cells; position 3 opens the add-scene editor further down.
        assertEquals(4, g.getAdapter().getCount());
        // The scenc view toggles the grid between hidden and shown.
        click(m, R.id.scenc);
        assertEquals(View.GONE, g.getVisibility());
        click(m, R.id.scenc);
        assertEquals(View.VISIBLE, g.getVisibility());
        // Tapping position 1 enables scene 2 and retitles home "Office"; a raw scene list request
        // then confirms that the server marks the second entry enabled.
        g.performItemClick(null, 1, 1);
        assertTrue(TestCloud.waitFor(() -> DevicePropsManager.getInstance().getEnableSceneData().scene_id == 2));
        assertEquals("Office", text(m.findViewById(R.id.home_title)));
        MsgSceneListRsp[] got = {null};
        // Records any MsgSceneListRsp delivered to service observers; it is removed once the
        // response has arrived.
        RequestCallback r = (w, a) -> { if (a instanceof MsgSceneListRsp) got[0] = (MsgSceneListRsp) a; };
        MyService.addObserver(r);
        MyApp.wsRequest(new MsgSceneListReq().toBytes());
        assertTrue(TestCloud.waitFor(() -> got[0] != null));
        MyService.delObserver(r);
        assertEquals(1, got[0].list.get(1).enable);
        g.performItemClick(null, 0, 0);
        assertTrue(TestCloud.waitFor(() -> DevicePropsManager.getInstance().getEnableSceneData().scene_id == 1));
        // A changeScene intent naming an unknown scene id (99) produces the "No such scene" toast.
        c.newIntent(new Intent().putExtra("action", "changeScene").putExtra("scene_id", 99));
        assertTrue(TestCloud.waitFor(() -> "No such scene".equals(ShadowToast.getTextOfLatestToast())));
        // Position 3 starts EditSceneActivity for result with request code 2 and flag FLAG_ADD.
        g.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(2, add.requestCode);
        assertEquals(EditSceneActivity.FLAG_ADD, add.intent.getIntExtra("flag", 0));
        // After recreate, the account fragment is restored with a view.
        c.recreate();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("account").getView());
    }

    /**
     * Builds the editor from a captured Intent, sets the name, passes cover straight to
     * RadioGroup.check as a view id and taps the right button. The saved image_id later equals
     * that value (Garden with 4 gives "Garden4").
     */
    static EditSceneActivity editScene(ShadowActivity.IntentForResult i, String name, int cover) {
        EditSceneActivity e = Robolectric.buildActivity(EditSceneActivity.class, i.intent).setup().get();
        ((EditText) e.findViewById(R.id.scene_name)).setText(name);
        ((RadioGroup) e.findViewById(R.id.scene_covers)).check(cover);
        click(e, R.id.right_btn);
        return e;
    }

    @Test public void sceneAddedFromAccountTabIsKept() throws Exception {
        MyVideos m = home().get();
        click(m, R.id.tab_rb_3);
        GridView g = m.findViewById(R.id.scene_grid);
        g.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult add = shadowOf(m).getNextStartedActivityForResult();
        // A blank name is rejected with the scene_name_empty toast and the editor stays open; the
        // same Intent is reused for the second attempt.
        EditSceneActivity e = editScene(add, " ", 4);
        assertEquals(ctx.getString(R.string.scene_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        e = editScene(add, "Garden", 4);
        // Saving grows the grid to five cells, returns RESULT_OK and shows "Garden" at position 3.
        assertTrue(TestCloud.waitFor(() -> g.getAdapter().getCount() == 5));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals("Garden", text(g.getAdapter().getView(3, null, g)));
        Object before = DevicePropsManager.getInstance().getSceneDataList();
        // Logs in again and refetches the scene list through the websocket request path, then
        // checks that the server kept both the name and the cover.
        MyApp.wsRequest(new MsgLoginReq("demo", "demo123", "").toBytes());
        MyApp.wsRequest(new MsgSceneListReq().toBytes());
        assertTrue(TestCloud.waitFor(() -> DevicePropsManager.getInstance().getSceneDataList() != before));
        MsgSceneData garden = DevicePropsManager.getInstance().getSceneDataList().get(3);
        assertEquals("Garden4", garden.scene_name + garden.image_id);
    }

    @Test public void homeTitleEditsEnabledScene() throws Exception {
        MyVideos m = home().get();
        // Tapping the title opens the editor for the enabled scene with request code
        // RESULT_TO_SET_COVER.
        click(m, R.id.home_title);
        ShadowActivity.IntentForResult edit = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MyVideos.RESULT_TO_SET_COVER, edit.requestCode);
        EditSceneActivity e = editScene(edit, "House", 5);
        assertTrue(TestCloud.waitFor(() -> "House".equals(text(m.findViewById(R.id.home_title)))));
        // The editor's result code is handed to home by hand; home then shows the PWD_OK_2 toast
        // and draws scene_cover_5 as the title's left drawable.
        shadowOf(m).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
        assertEquals(ctx.getString(R.string.PWD_OK_2), ShadowToast.getTextOfLatestToast());
        TextView t = m.findViewById(R.id.home_title);
        assertEquals(R.drawable.scene_cover_5, shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId());
        click(m, R.id.tab_rb_3);
        GridView g = m.findViewById(R.id.scene_grid);
        assertEquals("House", text(g.getAdapter().getView(0, null, g)));
    }

    @Test public void aboutUpToDateTimeoutAndRows() throws Exception {
        About a = Robolectric.buildActivity(About.class).setup().get();
        // A successful check shows exactly one toast, NEW_VERSION, and the count is still 1 after
        // 31 seconds, so no timeout toast follows a reply.
        click(a, R.id.check_updata);
        assertTrue(TestCloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        idleFor(31);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ctx.getString(R.string.NEW_VERSION), ShadowToast.getTextOfLatestToast());
        // With the stub stopped, the check toasts Request_TimeOut within 31 seconds of looper
        // time; the stub is restarted so down() has a server to stop.
        server.stop();
        click(a, R.id.check_updata);
        idleFor(31);
        server = TestCloud.start();
        assertEquals(ctx.getString(R.string.Request_TimeOut), ShadowToast.getTextOfLatestToast());
        // The agreement, net and help rows each open a page whose web_url is the matching
        // HtmlUrlGetter URL.
        int[] rows = {R.id.agreement, R.id.net, R.id.layout_help};
        String[] urls = {HtmlUrlGetter.getUserPrivacy(), HtmlUrlGetter.getOfficeWeb(a), HtmlUrlGetter.getHelpPageUrl(a)};
        for (int k = 0; k < 3; k++) {
            click(a, rows[k]);
            assertEquals(urls[k], next(a).getStringExtra("web_url"));
        }
        // When opened from About, the privacy fragment hides the disagree button.
        click(a, R.id.privacy);
        View p = a.getFragmentManager().findFragmentByTag("privacy").getView();
        assertEquals(View.GONE, p.findViewById(R.id.privacy_disagree).getVisibility());
    }

    @Test public void aboutUpgradeDialogAndHotlinePermissionFlow() throws Exception {
        // Serves appVersion 1.0.10 in place of 1.0.0 so the check offers an upgrade.
        serve("\"appVersion\": \"1.0.0\"", "\"appVersion\": \"1.0.10\"");
        About a = Robolectric.buildActivity(About.class).setup().get();
        // The reminder is hidden before any check; a new About built after the upgrade dialog
        // shows it, so the result is kept between instances.
        assertEquals(View.GONE, a.findViewById(R.id.new_version_remind).getVisibility());
        click(a, R.id.check_updata);
        assertTrue(TestCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm).performClick();
        assertEquals("market://details?id=" + ctx.getPackageName(), next(a).getDataString());
        assertFalse(d.isShowing());
        a = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_version_remind).getVisibility());
        // The hotline requests only CALL_PHONE; a denial (-1) for request code 5 shows a dialog
        // whose confirm opens this app's settings page.
        click(a, R.id.service_hotline);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{CALL_PHONE}, asked.requestedPermissions);
        a.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{-1});
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next(a).getAction());
        // When a rationale is due, a tap shows a dialog instead of requesting right away (the last
        // request is unchanged), and confirming it requests again.
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);
        click(a, R.id.service_hotline);
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        // After a grant, the result (0) calls service_phonenum, and later taps call directly with
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        a.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{0});
        assertEquals("tel:" + ctx.getString(R.string.service_phonenum), next(a).getDataString());
        click(a, R.id.service_hotline);
        assertEquals(Intent.ACTION_CALL, next(a).getAction());
    }

    @Test public void settingsAndFeedbackRowsWechatNotices() throws Exception {
        // The feedback page's chat row opens FeedbackChatActivity; Settings, built with
        // ACCOUNT_VID 1, opens About and the WeChat screen.
        Activity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(f, R.id.feedback_chat);
        assertEquals(FeedbackChatActivity.class.getName(), cls(next(f)));
        Activity s = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("ACCOUNT_VID", 1)).setup().get();
        click(s, R.id.setting_about);
        assertEquals(About.class.getName(), cls(next(s)));
        click(s, R.id.setting_wechat);
        Activity w = Robolectric.buildActivity(ChangeWechatActivity.class, next(s)).setup().get();
        // Each WeChat row shows a notice with its message and no cancel button, and confirm
        // dismisses it.
        int[][] rows = {{R.id.cil_change, R.string.SETTINGS_Wechat_Switch_Open}, {R.id.cil_unbind, R.string.SETTINGS_Wechat_Switch_Cancel}};
        for (int[] r : rows) {
            click(w, r[0]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(ctx.getString(r[1]), text(d.findViewById(R.id.notify_msg)));
            assertEquals(View.GONE, d.findViewById(R.id.cancel).getVisibility());
            d.findViewById(R.id.confirm).performClick();
            assertFalse(d.isShowing());
        }
    }

    @Test public void moreServiceGridsOpenTheirPages() throws Exception {
        Activity s = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        RecyclerView[] g = {s.findViewById(R.id.service_rvList), s.findViewById(R.id.third_service_rvList)};
        // A RecyclerView has no child views until it is measured and laid out, so each list is
        // laid out by hand before getChildAt is used.
        for (RecyclerView r : g) { r.measure(0, 0); r.layout(0, 0, 1000, 1000); }
        // The second item of the first grid starts nothing.
        g[0].getChildAt(1).performClick();
        assertNull(next(s));
        // The first item of each grid opens WebViewActivity with the expected page_title, and that
        // page's web view loads the expected URL: getOssUrl(1) for the cloud service and the Alexa
        // page.
        String[][] want = {{HtmlUrlGetter.getOssUrl(1), ctx.getString(R.string.Cloud_service)},
                {HtmlUrlGetter.getAlexaPageUrl(s), ctx.getString(R.string.VALUE_ADDED_SERVICES_THIRD_PARTY_INTERFACE_SERVICE_ALEXA_3_4_1)}};
        for (int k = 0; k < 2; k++) {
            g[k].getChildAt(0).performClick();
            Intent i = next(s);
            assertEquals(want[k][1], i.getStringExtra("page_title"));
            Activity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
            assertEquals(want[k][0], shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
