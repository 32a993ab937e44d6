/*
 * Base class for the attendance and door tests. Before each test it starts a fresh local server
 * and stores a session id. Shared helpers run Robolectric's main looper, click views, start
 * activities, collect started intents and read texts. fromList reaches a device's screen through
 * the device list and returns the intent it starts.
 */
package com.talririo.attendance;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.TestCloud;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.req.MsgSceneListReq;
import com.talririo.smartcall.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubcloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
abstract class AttBase {
    /**
     * Device ids that the tests pass as the cid extra.
     */
    static final String C1 = "290000000001", C2 = "290000000002";
    CloudServer server;
    Context ctx;

    @Before
    public void up() throws Exception {
        server = TestCloud.start();
        ctx = RuntimeEnvironment.getApplication();
        PreferenceUtil.setSessionId(ctx, "demo-session");
    }

    @After
    public void down() throws Exception {
        server.stop();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock forward.
        shadowOf(getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        // Idling right after the click lets the work the click posted run before the test checks
        // its effects.
        idle();
    }

    static void await(BooleanSupplier c) throws Exception {
        // Fails the test if the condition still does not hold after TestCloud.waitFor's 100 rounds
        // of a 50 ms sleep and 100 ms of looper time.
        Assert.assertTrue(TestCloud.waitFor(c));
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a) {
        // Each call consumes the recorded intent, so the next call returns the one started after
        // it, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Object v, int id) {
        // Accepts either a View or an Activity; for an Activity the search starts at its decor
        // view.
        return ((TextView) (v instanceof View ? (View) v : ((Activity) v).getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    // the device list that the account tab opens for the type, tapped on the device of that alias
    Intent fromList(String type, String alias) throws Exception {
        DevicePropsManager dpm = DevicePropsManager.getInstance();
        List<?> old = dpm.getSceneDataList();
        MyApp.wsRequest(new MsgSceneListReq().toBytes());
        // The list is compared by identity, so this waits until the reply installs a new list
        // object, not for changes inside the old one.
        await(() -> dpm.getSceneDataList() != old);
        Activity list = start(AccessControlActivity.class, new Intent(ctx, AccessControlActivity.class).putExtra("type", type));
        RecyclerView rv = list.findViewById(R.id.rv_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only rows currently laid out are checked, and every row whose name matches is
            // clicked; the intent returned is the first one started.
            if (alias.equals(text(rv.getChildAt(i), R.id.result_name))) click(rv.getChildAt(i));
        }
        return next(list);
    }
}
