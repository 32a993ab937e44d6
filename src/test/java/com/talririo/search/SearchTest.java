/*
 * Robolectric tests of SearchActivity against a stub cloud whose scene list gains a "Garden" scene
 * with id 4. Location and device searches answer from scene data, which scenes() loads by building
 * MyVideos first; person searches wait on the server. Results are read by binding each adapter
 * item and joining one text view per row with "|", optionally clicking one row, with "EMPTY" added
 * when the empty tip shows. The tests cover section headers, "View all" rows, row taps,
 * case-sensitive matching, routing by search type and server person results.
 */
package com.talririo.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.TestCloud;
import com.talririo.jiafeigou.R;
import com.talririo.smart.plugin.ui.doorrecord.AccessRecordActivity;
import com.talririo.smart.plugin.ui.home.KaoqinActivity;
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity;
import com.talririo.smartcall.activity.ai.RegisterFaceActivity;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.main.SearchActivity;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubcloud.CloudServer;

import static android.os.Looper.getMainLooper;
import static android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private CloudServer server;

    @Before
    public void up() throws Exception {
        // Adds scene 4 "Garden", which makes "e" match four locations below.
        server = TestCloud.startWithChannel("\"scenes\": [", "\"scenes\": [{\"scene_id\": 4, \"scene_name\": \"Garden\"},");
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "demo-session");
    }

    @After
    public void down() throws Exception {
        server.stop();
    }

    /**
     * Types the key, fires the IME search action, drains the looper and returns the names; it does
     * not wait for the server, so it suits only results that appear at once.
     */
    private static String search(Activity a, String key) {
        EditText input = a.findViewById(R.id.search_input);
        input.setText(key);
        input.onEditorAction(IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        return rows(a, R.id.search_name, -1);
    }

    /**
     * Binds a fresh holder for each item and appends the text of view id plus '|'; clicks the row
     * at index click after binding it (-1 clicks none). Appends "EMPTY" when empty_tips is
     * visible.
     */
    private static String rows(Activity a, int id, int click) {
        RecyclerView list = a.findViewById(R.id.result_list);
        RecyclerView.Adapter ad = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            s.append(((TextView) h.itemView.findViewById(id)).getText()).append('|');
            // The click uses the holder just bound, so the row's listener acts on that item.
            if (i == click) h.itemView.performClick();
        }
        if (a.findViewById(R.id.empty_tips).getVisibility() == View.VISIBLE) s.append("EMPTY");
        return s.toString();
    }

    private static SearchActivity open(Intent i) {
        return Robolectric.buildActivity(SearchActivity.class, i).setup().get();
    }

    /**
     * Builds MyVideos and waits until the singleton's scene list reference changes, so searches
     * see the server data.
     */
    private static void scenes() throws Exception {
        Object old = DevicePropsManager.getInstance().getSceneDataList();
        Robolectric.buildActivity(MyVideos.class).setup();
        assertTrue(TestCloud.waitFor(() -> DevicePropsManager.getInstance().getSceneDataList() != old));
    }

    private static SearchActivity open(String type) {
        return open(new Intent().putExtra(SearchActivity.SEARCH_TYPE, type));
    }

    @Test
    public void searchFromDoorAccessListInEachMode() throws Exception {
        scenes();
        Activity list = Robolectric.buildActivity(AccessControlActivity.class, new Intent().putExtra("type", "door_access_control")).setup().get();
        list.findViewById(R.id.search_view).performClick();
        SearchActivity a = open(shadowOf(list).getNextStartedActivity());
        // For "e", each section lists three names and then a "View all" row. Counting headers,
        // index 4 is "View all 4 locations" and index 9 is "View all 4 devices", the rows clicked
        // next.
        assertEquals("Locations|Garden|Home|Office|View all 4 locations|Devices|Lobby attendance|Garage gate|Living room camera|View all 4 devices|",
                search(a, "e"));
        rows(a, R.id.search_name, 4);
        assertEquals("Garden|Home|Office|Warehouse|", rows(open(shadowOf(a).getNextStartedActivity()), R.id.search_name, -1));
        rows(a, R.id.search_name, 9);
        SearchActivity devices = open(shadowOf(a).getNextStartedActivity());
        // Tapping the first device in the full list opens its access record, with cid in the
        // extras.
        assertEquals("Lobby attendance|Garage gate|Living room camera|Office entrance|", rows(devices, R.id.search_name, 0));
        Intent record = shadowOf(devices).getNextStartedActivity();
        assertEquals(AccessRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("290000000002", record.getStringExtra("cid"));
        assertEquals("Devices|Front door|", search(a, "Front"));
        // A whitespace-only key leaves the previous "Front door" result listed.
        assertEquals("Devices|Front door|", search(a, "   "));
        // No match leaves only the empty tip.
        assertEquals("EMPTY", search(a, "zzz"));
        // The clear icon shows while there is text; tapping it empties the input and hides it, and
        // cancel finishes the screen.
        View clear = a.findViewById(R.id.clear_icon);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", ((EditText) a.findViewById(R.id.search_input)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        a.findViewById(R.id.cancle_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void matchIsCaseSensitiveOnNameAliasOrCidAndThreeHitsGetNoSummary() throws Exception {
        scenes();
        SearchActivity a = open("kaoqin_control");
        // "o" matches Home and Warehouse but not Office, whose O is uppercase, and three devices;
        // three hits get no "View all" row. "03" appears in no device name, yet it finds Garage
        // gate.
        assertEquals("Locations|Home|Warehouse|Devices|Front door|Lobby attendance|Living room camera|", search(a, "o"));
        assertEquals("Devices|Garage gate|", search(a, "03"));
    }

    @Test
    public void deviceTapOpensTheScreenOfTheSearchType() throws Exception {
        scenes();
        // After searching "Front", row 1 is the device under the "Devices" header. Each type opens
        // its own screen, and "device" opens nothing.
        String[][] cases = {{"kaoqin_control", KaoqinActivity.class.getName()}, {"register_face", RegisterFaceActivity.class.getName()},
                {"door_access_control", AccessRecordActivity.class.getName()}, {"device", null}};
        for (String[] c : cases) {
            SearchActivity a = open(c[0]);
            search(a, "Front");
            rows(a, R.id.search_name, 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            // c[0] is the assertion message, naming the search type that failed.
            assertEquals(c[0], c[1], next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void personSearchListsServerPersons() throws Exception {
        // Person results come from the server, so each search is awaited: "an" lists two people
        // and "zzz" lists none.
        SearchActivity a = open("person");
        EditText input = a.findViewById(R.id.search_input);
        input.setText("an");
        input.onEditorAction(IME_ACTION_SEARCH);
        assertTrue(TestCloud.waitFor(() -> rows(a, R.id.result_name, -1).equals("Frank Wu|Carol Wang|")));
        RecyclerView list = a.findViewById(R.id.result_list);
        assertEquals(2, list.getChildCount());
        input.setText("zzz");
        input.onEditorAction(IME_ACTION_SEARCH);
        assertTrue(TestCloud.waitFor(() -> rows(a, R.id.result_name, -1).equals("EMPTY")));
        assertEquals(0, list.getChildCount());
        input.setText("an");
        input.onEditorAction(IME_ACTION_SEARCH);
        assertTrue(TestCloud.waitFor(() -> list.getChildCount() == 2));
        // With the server stopped, repeating the search leaves no rows.
        server.stop();
        input.onEditorAction(IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
