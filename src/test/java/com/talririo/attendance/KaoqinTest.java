/*
 * Tests the attendance screens against the local server. KaoqinActivity switches between a record
 * tab and a rule tab. KaoqinSettingActivity adds, edits and deletes the rule through a rename
 * dialog, time pickers, a person screen and a day list. In these tests C1 starts without a rule
 * and C2 with the Office hours rule for three people. Changes made in a test are read back by
 * reopening the screens.
 */
package com.talririo.attendance;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.smart.plugin.data.bean.KaoqinRule;
import com.talririo.smart.plugin.ui.home.*;
import com.talririo.smart.plugin.ui.home.fragment.kaoqin.*;
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity;
import com.talririo.smartcall.activity.video.setting.AlarmDaysSelectActivity;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.time.LocalDate;

import stubcloud.CloudServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class KaoqinTest extends AttBase {
    /**
     * ISO day of week, Monday 1 to Sunday 7; the tests use it to predict today's staff count, e.g.
     * 3 under a Monday to Friday rule on days 1 to 5 and 0 at weekends.
     */
    static final int DOW = LocalDate.now().getDayOfWeek().getValue();

    KaoqinActivity kaoqin(String cid) throws Exception {
        KaoqinActivity a = start(KaoqinActivity.class, new Intent(ctx, KaoqinActivity.class).putExtra("cid", cid).putExtra("alias", "Dev"));
        // Waits until a tab fragment is current, which needs the server's reply.
        await(() -> a.getCurrent() != null);
        return a;
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    View ruleTab(KaoqinActivity a) throws Exception {
        // Clicks the tab only when the rule fragment is not already current, then waits for either
        // the empty prompt or the rule view.
        if (!(a.getCurrent() instanceof KaoqinRuleFragment)) click(a.findViewById(R.id.tab_rule));
        View v = a.getCurrent().getView();
        await(() -> shown(v, R.id.empty_rule_container) || shown(v, R.id.rule_view));
        return v;
    }

    void assertRule(String cid, String name, String days) throws Exception {
        View v = ruleTab(kaoqin(cid));
        // The person text is fixed at 3 people; days holds the work days and the times shown under
        // work_day.
        assertEquals(name + "|3 people|" + days, text(v, R.id.rule_name) + "|" + text(v, R.id.rule_person) + "|" + text(v, R.id.work_day));
    }

    KaoqinSettingActivity setting(String cid, String type) throws Exception {
        KaoqinActivity a = kaoqin(cid);
        View v = ruleTab(a);
        // The rule view opens editing and the empty prompt opens adding; the checked extras are
        // the operation type, cid and alias joined, e.g. set, C1 and Dev.
        click(v.findViewById(shown(v, R.id.rule_view) ? R.id.rule_view : R.id.empty_rule_container));
        Intent i = next(a);
        assertEquals(type + cid + "Dev", i.getStringExtra("OPERATE_TYPE") + i.getStringExtra("cid") + i.getStringExtra("alias"));
        return start(KaoqinSettingActivity.class, i);
    }

    static String value(Activity s, int id) {
        // ConfigItemLayout's Kotlin value property is read through its Java getter.
        return ((ConfigItemLayout) s.findViewById(id)).getValue().getText().toString();
    }

    static void rename(Activity s, String name) {
        click(s.findViewById(R.id.company_name));
        // The rename dialog is taken as the latest dialog shown after the click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.rename_input)).setText(name);
        click(d.findViewById(R.id.rename_ok));
    }

    static AlertDialog picker(Activity s, int id) {
        click(s.findViewById(id));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(Activity s, int id, int h, int m) {
        AlertDialog d = picker(s, id);
        // The picker dialog's custom view holds the hour picker as child 0 and the minute picker
        // as child 1.
        ViewGroup box = (ViewGroup) shadowOf(d).getView();
        ((NumberPicker) box.getChildAt(0)).setValue(h);
        ((NumberPicker) box.getChildAt(1)).setValue(m);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Each tick toggles one list position, with position 0 being Monday as the assertions show.
     * Confirming with right_btn and passing the result back by hand updates the setting screen.
     * The list is returned so a test can check which items are ticked.
     */
    static ListView days(Activity s, int... ticks) {
        click(s.findViewById(R.id.work_day));
        Intent i = next(s);
        AlarmDaysSelectActivity d = start(AlarmDaysSelectActivity.class, i);
        assertEquals("Work days", d.getTitle().toString());
        ListView l = d.findViewById(R.id.days_list);
        for (int t : ticks) l.performItemClick(null, t, t);
        click(d.findViewById(R.id.right_btn));
        shadowOf(s).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        return l;
    }

    /**
     * Passes once the latest AlertDialog's title view shows exactly this text.
     */
    static void awaitTips(String text) throws Exception {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            TextView t = d == null ? null : d.findViewById(R.id.title);
            return t != null && text.equals(t.getText().toString());
        });
    }

    /**
     * Opened from the device list, a device with a rule starts on the record tab. Switching to
     * rules hides that fragment rather than removing it, and switching back shows the same
     * instance.
     */
    @Test
    public void attendanceFromDeviceListShowsRecordsThenRuleTab() throws Exception {
        Intent i = fromList("kaoqin_control", "Lobby attendance");
        assertEquals(KaoqinActivity.class.getName(), i.getComponent().getClassName());
        KaoqinActivity a = start(KaoqinActivity.class, i);
        await(() -> a.getCurrent() != null);
        assertEquals("Lobby attendance", a.getTitleTv().getText().toString());
        Fragment rec = a.getCurrent();
        assertTrue(rec instanceof KaoqinRecordFragment);
        // Staff are expected only when DOW is 1 to 5, the rule's Monday to Friday.
        await(() -> text(rec.getView(), R.id.record_summary).startsWith("Staff: " + (DOW <= 5 ? 3 : 0) + "\n"));
        assertEquals(LocalDate.now().toString(), text(rec.getView(), R.id.record_day));
        View v = ruleTab(a);
        assertTrue(rec.isHidden());
        assertEquals("Office hours|3 people|Mon Tue Wed Thu Fri\n09:00-12:00 13:00-18:00",
                text(v, R.id.rule_name) + "|" + text(v, R.id.rule_person) + "|" + text(v, R.id.work_day));
        click(a.findViewById(R.id.tab_record));
        assertSame(rec, a.getCurrent());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("rule").isHidden());
    }

    /**
     * Without a rule, C1 opens on the rule tab with the add prompt, which leads to the set screen.
     * C2's rule view leads to the edit screen, which receives the rule as the serializable
     * kaoqinBean extra.
     */
    @Test
    public void ruleTabShowsEmptyPromptOrRuleAndOpensSetting() throws Exception {
        KaoqinActivity a = kaoqin(C1);
        assertTrue(a.getCurrent() instanceof KaoqinRuleFragment);
        View v = ruleTab(a);
        assertEquals("Add attendance rule", text(v, R.id.empty_text));
        assertEquals("Add attendance rule", setting(C1, "set").getTitleTv().getText().toString());
        KaoqinSettingActivity s = setting(C2, "edit");
        assertEquals("Office hours", ((KaoqinRule) s.getIntent().getSerializableExtra("kaoqinBean")).getName());
        assertEquals("Edit Rules", s.getTitleTv().getText().toString());
    }

    /**
     * Save stays disabled until the name, all four times, the persons and the work days are set.
     * Returning from the person screen, once it lists three people, sets the count to 3. After
     * saving, the tips dialog must be confirmed before the screen closes. C1 then opens on the
     * record tab.
     */
    @Test
    public void addRuleEnablesSaveWhenAllSetAndReopenShowsIt() throws Exception {
        KaoqinSettingActivity s = setting(C1, "set");
        TextView save = s.getRightText();
        assertFalse(save.isEnabled());
        rename(s, "Day shift");
        pick(s, R.id.am_time_from, 8, 30);
        pick(s, R.id.am_time_to, 12, 0);
        pick(s, R.id.pm_time_from, 13, 30);
        pick(s, R.id.pm_time_to, 18, 0);
        click(s.findViewById(R.id.kaoqin_person));
        Intent pi = next(s);
        AccessOperateActivity op = start(AccessOperateActivity.class, pi);
        await(() -> op.faceFragment.getPersonList().size() == 3);
        click(op.findViewById(R.id.ico_back));
        // The person screen was started on its own, so its result is passed back by hand with the
        // same request intent.
        shadowOf(s).receiveResult(pi, shadowOf(op).getResultCode(), shadowOf(op).getResultIntent());
        assertEquals("3", value(s, R.id.kaoqin_person));
        // Setting the persons is not enough while the work days are still unset.
        assertFalse(save.isEnabled());
        days(s, 0, 1);
        assertEquals("Mon Tue", value(s, R.id.work_day));
        assertTrue(save.isEnabled());
        click(save);
        awaitTips("rule set");
        assertFalse(s.isFinishing());
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok));
        assertTrue(s.isFinishing());
        KaoqinActivity a = kaoqin(C1);
        Fragment rec = a.getCurrent();
        assertTrue(rec instanceof KaoqinRecordFragment);
        // Under a Monday and Tuesday rule, staff are expected only when DOW is 1 or 2.
        await(() -> text(rec.getView(), R.id.record_summary).startsWith("Staff: " + (DOW <= 2 ? 3 : 0) + "\n"));
        assertRule(C1, "Day shift", "Mon Tue\n08:30-12:00 13:30-18:00");
    }

    /**
     * Editing C2 starts from the saved rule with save enabled. Ticking position 5 adds Saturday to
     * Monday to Friday, so items 0 to 5 are checked and 6 is not. The same setting screen then
     * deletes the rule, after which C2 opens on an empty rule tab.
     */
    @Test
    public void editChangesRuleAndDeleteRemovesIt() throws Exception {
        KaoqinSettingActivity s = setting(C2, "edit");
        assertEquals("Office hours|13:00|3|Mon Tue Wed Thu Fri", value(s, R.id.company_name) + "|"
                + text(s, R.id.pm_time_from) + "|" + value(s, R.id.kaoqin_person) + "|" + value(s, R.id.work_day));
        assertTrue(s.getRightText().isEnabled());
        ListView l = days(s, 5);
        for (int d = 0; d < 7; d++) assertEquals(d < 6, l.isItemChecked(d));
        rename(s, "Night shift");
        click(s.getRightText());
        awaitTips("rule changed");
        // assertRule reopens the screens, so this reads the changed rule back from the server.
        assertRule(C2, "Night shift", "Mon Tue Wed Thu Fri Sat\n09:00-12:00 13:00-18:00");
        click(s.findViewById(R.id.delete));
        awaitTips("rule deleted");
        KaoqinActivity a = kaoqin(C2);
        assertTrue(a.getCurrent() instanceof KaoqinRuleFragment);
        assertTrue(shown(ruleTab(a), R.id.empty_rule_container));
    }

    /**
     * Unticking all five work days shows Not set and disables save, and cancelling a time picker
     * leaves save disabled. Deleting on C1, which has no rule, and deleting while the server is
     * stopped each end in their own tips text.
     */
    @Test
    public void saveDisabledWhileAnyFieldUnsetAndFailuresShowInTips() throws Exception {
        KaoqinSettingActivity s = setting(C2, "edit");
        days(s, 0, 1, 2, 3, 4);
        assertEquals("Not set", value(s, R.id.work_day));
        assertFalse(s.getRightText().isEnabled());
        click(picker(s, R.id.am_time_from).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(s.getRightText().isEnabled());
        // This opens a second setting screen, for C1; s, the C2 screen, is used again below.
        click(setting(C1, "set").findViewById(R.id.delete));
        awaitTips("no attendance rule");
        server.stop();
        click(s.findViewById(R.id.delete));
        awaitTips("Setting failed");
        // Restarted on the same port and stored in server, so down() stops the new instance.
        server = CloudServer.start(Constants.WEB_PORT);
    }

    /**
     * Only the title text of GeneratorActivity is checked.
     */
    @Test
    public void generatorOpensWithItsTitle() {
        GeneratorActivity g = start(GeneratorActivity.class, new Intent(ctx, GeneratorActivity.class));
        assertEquals("生成考勤", g.getTitleTv().getText().toString());
    }
}
