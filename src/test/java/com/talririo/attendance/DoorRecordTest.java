/*
 * Drives the door record screen against the local server. It is opened from the device list, for a
 * device without authorised faces, with a calendar date range, through record detail and photo,
 * and with the server stopped. Helpers find the fragment tagged doorRecord and its guardList and
 * wait for an exact row count. In these tests 4 rows is C1's list for today, and 6 is the range
 * from yesterday to today.
 */
package com.talririo.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.smart.base.ui.CalenderActivity;
import com.talririo.smart.base.widget.calendarview.DayPickerView;
import com.talririo.smart.plugin.ui.doorrecord.*;
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity02;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.*;
import java.time.temporal.ChronoUnit;

import stubcloud.CloudServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DoorRecordTest extends AttBase {
    /**
     * Set once when the class loads, so every test compares against the same pair of days.
     */
    static final LocalDate TODAY = LocalDate.now(), YDAY = TODAY.minusDays(1);

    static View frag(Activity a) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("doorRecord");
        // Returns null until the fragment is added; the empty-face test relies on this.
        return f == null ? null : f.getView();
    }

    static RecyclerView list(Activity a) {
        return frag(a).findViewById(R.id.guardList);
    }

    static void awaitRows(Activity a, int n) throws Exception {
        // frag is checked first because the fragment and its list appear only after the first
        // reply; the count must equal n exactly.
        await(() -> frag(a) != null && list(a).getAdapter().getItemCount() == n);
        // The extra idle lays out the new rows, so that getChildAt on the list returns them.
        idle();
    }

    ActivityController<AccessRecordActivity> door(Intent i) throws Exception {
        // Without an intent it opens device C1 under the alias Dev directly, skipping the device
        // list.
        ActivityController<AccessRecordActivity> c = Robolectric.buildActivity(AccessRecordActivity.class,
                i != null ? i : new Intent(ctx, AccessRecordActivity.class).putExtra("cid", C1).putExtra("alias", "Dev")).setup();
        awaitRows(c.get(), 4);
        // The controller is returned so that a test can drive the lifecycle, as the pause and
        // resume in the photo test do.
        return c;
    }

    // pull to refresh: the spinner's animation never ends undrawn, so its listener is called
    static void pull(Activity a) throws Exception {
        SwipeRefreshLayout s = frag(a).findViewById(R.id.swipe_refresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Set first so the spinner shows as it would after a real pull; the refresh test then
        // checks that reloading clears it.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    static void pickDay(DayPickerView p, LocalDate d) {
        // The current month sits at position 11 and earlier months count down: a date in last
        // month gives 10, so yesterday can be picked even on the first of a month.
        int pos = 11 - (int) ChronoUnit.MONTHS.between(YearMonth.from(d), YearMonth.now());
        p.scrollToPosition(pos);
        idle();
        // Scrolling and idling first make sure the month's view holder exists.
        ViewGroup month = (ViewGroup) p.findViewHolderForAdapterPosition(pos).itemView;
        // Children before index 2 are not day rows; each later child holds seven cells, and every
        // cell whose text is the day number gets clicked.
        for (int r = 2; r < month.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) month.getChildAt(r);
            for (int c = 0; c < 7; c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals("" + d.getDayOfMonth())) click(row.getChildAt(c));
            }
        }
    }

    /**
     * Reaches the screen through the device list. A touch on the input, a typed name and the IME
     * search key narrow the list to one row. The cancel icon then brings back all four.
     */
    @Test
    public void doorFromDeviceListShowsTodayAndSearchRestores() throws Exception {
        Intent i = fromList("door_access_control", "Front door");
        Activity a = door(i).get();
        assertEquals("Front door", a.getTitle().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_image).getVisibility());
        View row = list(a).getChildAt(1);
        assertEquals("Stranger Unauthorized", text(row, R.id.door_name) + " " + text(row, R.id.door_state));
        EditText in = frag(a).findViewById(R.id.searchKeyInput);
        in.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        in.setText("Alice");
        in.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(a, 1);
        click(frag(a).findViewById(R.id.cancel_icon));
        assertEquals(4, list(a).getAdapter().getItemCount());
    }

    /**
     * Device C2 has no authorised faces, so the empty prompt appears and the record fragment is
     * never added; tapping the prompt opens the authorising screen for that device and the door
     * type.
     */
    @Test
    public void noAuthorisedFaceShowsPromptOpeningAuthorise() throws Exception {
        Activity a = start(AccessRecordActivity.class, new Intent(ctx, AccessRecordActivity.class).putExtra("cid", C2));
        View e = a.findViewById(R.id.empty_face_container);
        await(() -> e.getVisibility() == View.VISIBLE);
        assertEquals("Authorize persons", text(e, R.id.empty_text));
        assertNull(frag(a));
        click(e);
        Intent n = next(a);
        assertEquals(AccessOperateActivity02.class.getName(), n.getComponent().getClassName());
        assertEquals(C2 + "door_access_control", n.getStringExtra("cid") + n.getStringExtra("type"));
    }

    /**
     * The calendar runs twice. Picking today and then yesterday leaves only a start day, and
     * confirming returns RESULT_CANCELED. Picking yesterday and then today gives a range whose
     * result reloads six rows. Pulling to refresh returns the list and the label to today.
     */
    @Test
    public void dateRangeReloadsAndRefreshReturnsToToday() throws Exception {
        Activity a = door(null).get();
        click(frag(a).findViewById(R.id.dateTv));
        Intent ci = next(a);
        CalenderActivity c = start(CalenderActivity.class, ci);
        DayPickerView p = c.findViewById(R.id.dpv_calendar);
        pickDay(p, TODAY);
        pickDay(p, YDAY);
        // Picking a day earlier than the start restarts the selection on that day and leaves the
        // range open.
        assertEquals(YDAY.toString(), p.getSelectStartDay());
        assertNull(p.getSelectEndDay());
        click(c.getRightText());
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        c = start(CalenderActivity.class, ci);
        pickDay(c.findViewById(R.id.dpv_calendar), YDAY);
        pickDay(c.findViewById(R.id.dpv_calendar), TODAY);
        click(c.getRightText());
        // The calendar was started on its own, so its result code and data are passed back by hand
        // with the same request intent.
        shadowOf(a).receiveResult(ci, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        awaitRows(a, 6);
        // The label joins the two ISO dates with a hyphen.
        assertEquals(YDAY + "-" + TODAY, text(frag(a), R.id.dateTv));
        pull(a);
        awaitRows(a, 4);
        assertEquals(TODAY.toString(), text(frag(a), R.id.dateTv));
        assertFalse(((SwipeRefreshLayout) frag(a).findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    /**
     * Row 2 is a recognised, authorised person, and row 1 is a stranger whose photo leads to the
     * large photo screen. After a pause and resume, the list reloads without a second fragment
     * being added.
     */
    @Test
    public void recordOpensDetailAndPhotoOpensLargePhoto() throws Exception {
        ActivityController<AccessRecordActivity> ctl = door(null);
        Activity a = ctl.get();
        click(list(a).getChildAt(2));
        Intent d = next(a);
        assertTrue(d.getBooleanExtra("hasReco", false) && d.getBooleanExtra("hasAuthorized", false));
        assertEquals("Bob Li", text(start(DoorRecordDetailActivity.class, d), R.id.record_name));
        click(list(a).getChildAt(1));
        DoorRecordDetailActivity det = start(DoorRecordDetailActivity.class, next(a));
        assertEquals("Dev Stranger Unauthorized", det.getTitleTv().getText() + " " + text(det, R.id.record_name) + " " + text(det, R.id.record_state));
        ImageView photo = det.findViewById(R.id.record_photo);
        await(() -> photo.getDrawable() != null);
        click(photo);
        Intent p = next(det);
        // The photo address is built from the loopback host and the port that TestCloud chose.
        assertEquals("http://127.0.0.1:" + Constants.WEB_PORT + "/snap/stranger-1.jpg", p.getStringExtra("face_url"));
        ShowPicActivity pic = start(ShowPicActivity.class, p);
        await(() -> ((ImageView) pic.findViewById(R.id.large_img)).getDrawable() != null);
        // A touch down anywhere on the large photo closes it.
        pic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(pic.isFinishing());
        ctl.pause().resume();
        awaitRows(a, 4);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildCount());
    }

    /**
     * With the server stopped, a refresh ends in the failure view. A server restarted on the same
     * port lets retry reload the four rows and hide that view.
     */
    @Test
    public void serverStoppedShowsFailureAndRetryReloads() throws Exception {
        Activity a = door(null).get();
        server.stop();
        pull(a);
        View retry = frag(a).findViewById(R.id.lf_retry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Loading failed", text(frag(a), R.id.lf_text));
        // It uses the same port as Constants.WEB_PORT, so the app reaches it without new settings,
        // and down() stops this new server.
        server = CloudServer.start(Constants.WEB_PORT);
        click(retry);
        awaitRows(a, 4);
        // The view checked here is the retry button's parent.
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }
}
