/*
 * Top-level helpers shared by both test files open an activity with extras, click or tap rows and
 * idle the main looper, then read checked rows, text and the finishing result. The tests here
 * start the single-choice, temperature-edit and multi-select setting screens with a "type" extra
 * and a starting value. They change the choice, leave by the back icon or back press, and check
 * the value in the result intent from Robolectric's shadow. Every helper that acts on a view ends
 * by idling, so posted work has run before the next assertion.
 */
package com.talririo.uibase

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.video.setting.BaseSettingActivity
import com.talririo.smartcall.activity.video.setting.BaseSettingEditActivity
import com.talririo.smartcall.activity.video.setting.MultiSelectActivity
import com.talririo.smartcall.engine.ClientConstants.SELECT_INDEX
import com.talririo.smartcall.engine.ClientConstants.SETTING_EDIT_TEXT
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(getMainLooper()).idle()
/**
 * The intent targets class c from the application context. The caller's block adds extras, and
 * setup runs the lifecycle to a resumed, visible activity.
 */
fun <T : Activity> open(c: Class<T>, f: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(c, Intent(RuntimeEnvironment.getApplication(), c).apply(f)).setup().get().also { idle() }
fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
/**
 * The visible child i stands for adapter position i, which holds only while the list is not
 * scrolled; the short lists here fit that.
 */
fun tap(lv: ListView, i: Int) { lv.performItemClick(lv.getChildAt(i), i, i.toLong()); idle() }
fun row(lv: ListView, i: Int): CheckedTextView = lv.getChildAt(i).findViewById(R.id.item_value)
fun checks(lv: ListView) = (0 until lv.count).map { row(lv, it).isChecked }
/**
 * A result code is given only once the activity is finishing, so an assertion of RESULT_OK also
 * fails if the screen stayed open.
 */
fun result(a: Activity): Int? = shadowOf(a).resultCode.takeIf { a.isFinishing }
fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private fun single(type: String?, index: Int) = open(BaseSettingActivity::class.java) {
        // The type extra is left out for null, so the missing-type case can be tested.
        if (type != null) putExtra("type", type)
        putExtra(SELECT_INDEX, index)
    }

    @Test
    fun singleChoiceFiveTypesReturnTappedIndex() {
        val cases = listOf(listOf("direction", R.string.SETTING_DIRECTION, R.array.video_direction),
                listOf("decibel_sensitivity", R.string.SECURE_SENSITIVITY, R.array.show_sensitive),
                listOf("temperature_push", R.string.Temperature_setting, R.array.temperature_push_type),
                listOf("shaking_speed", R.string.Moving_head_speed_control, R.array.shaking_speed),
                listOf("motion_track_reset", R.string.tracking_reset, R.array.motion_track_rest))
        for ((n, c) in cases.withIndex()) {
            // sel alternates 0, 1, 0, 1, 0, so the tap at 1 - sel always moves to the other of the
            // first two rows. For example, case 3 starts on row 1, taps row 0 and expects 0 back.
            val sel = n % 2
            val a = single(c[0] as String, sel)
            assertEquals(a.getString(c[1] as Int), a.titleTv.text.toString())
            val opts = a.resources.getStringArray(c[2] as Int)
            val lv = a.findViewById<ListView>(R.id.voice_list)
            assertEquals(opts.toList(), (0 until lv.count).map { row(lv, it).text.toString() })
            assertEquals(opts.indices.map { it == sel }, checks(lv))
            val desc = lv.getChildAt(0).findViewById<TextView>(R.id.item_desc)
            // Only motion_track_reset (case 4) shows a per-row description. Every other type hides
            // it.
            if (n == 4) assertEquals(a.resources.getStringArray(R.array.motion_track_rest_desc)[0], desc.text.toString())
            else assertEquals(View.GONE, desc.visibility)
            tap(lv, 1 - sel)
            assertEquals(opts.indices.map { it == 1 - sel }, checks(lv))
            click(a, R.id.backIcon)
            assertEquals(Activity.RESULT_OK, result(a))
            // The default of -9 tells a missing extra apart from any real index.
            assertEquals(1 - sel, shadowOf(a).resultIntent.getIntExtra(SELECT_INDEX, -9))
        }
    }

    @Test
    fun singleChoiceEmptyForMissingOrUnknownTypeAndRetapKeepsChoice() {
        // A missing type and an unlisted one ("volume") both give an empty list and an empty
        // title.
        for (t in listOf(null, "volume")) {
            val a = single(t, 0)
            assertEquals(0, a.findViewById<ListView>(R.id.voice_list).count)
            assertEquals("", a.titleTv.text.toString())
        }
        // Index 7 lies past the three speed options, so no row is checked, and back still returns
        // 7 unchanged.
        val a = single("shaking_speed", 7)
        val lv = a.findViewById<ListView>(R.id.voice_list)
        assertEquals(listOf(false, false, false), checks(lv))
        a.onBackPressed()
        assertEquals(7, shadowOf(a).resultIntent.getIntExtra(SELECT_INDEX, -9))
        val b = single("shaking_speed", 2)
        val lb = b.findViewById<ListView>(R.id.voice_list)
        // Tapping the checked row again keeps it checked rather than clearing it.
        tap(lb, 2); tap(lb, 2)
        assertEquals(listOf(false, false, true), checks(lb))
        b.onBackPressed()
        assertEquals(2, shadowOf(b).resultIntent.getIntExtra(SELECT_INDEX, -9))
    }

    private fun edit(value: Float?) = open(BaseSettingEditActivity::class.java) {
        putExtra("type", "temperature_range")
        if (value != null) putExtra(SETTING_EDIT_TEXT, value)
    }

    // The toast is reset first, so an earlier toast cannot satisfy the check. A screen that stays
    // open must show the out-of-range toast and yields null; otherwise the result's float is
    // returned.
    private fun enter(a: Activity, s: String): Float? {
        a.findViewById<EditText>(R.id.device_edit).setText(s)
        ShadowToast.reset()
        click(a, R.id.ico_back)
        if (!a.isFinishing) {
            assertEquals(a.getString(R.string.VALUE_OUT_OF_RANGE), ShadowToast.getTextOfLatestToast())
            return null
        }
        assertEquals(Activity.RESULT_OK, result(a))
        return shadowOf(a).resultIntent.getFloatExtra(SETTING_EDIT_TEXT, -1f)
    }

    @Test
    fun temperatureEditPrefillsTrimsAndReturnsValue() {
        val a = edit(36.5f)
        val e = a.findViewById<EditText>(R.id.device_edit)
        // The prefill shows two decimals, 36.5 as "36.50", and the hint gives the Celsius range
        // 30~43.
        assertEquals("36.50", e.text.toString())
        assertEquals(a.getString(R.string.Temperature_setting), text(a, R.id.titleview))
        assertTrue(text(a, R.id.device_edit_info).contains("30~43℃"))
        e.setText("38.12345")
        // Input is held to two decimals as it is typed: "38.12345" becomes "38.12".
        assertEquals("38.12", e.text.toString())
        assertEquals(38.12f, enter(a, e.text.toString()))
    }

    @Test
    fun temperatureEditRefusesEmptyAndOutOfRangePerUnit() {
        val a = edit(40f)
        click(a, R.id.clear_icon)
        assertEquals("", a.findViewById<EditText>(R.id.device_edit).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.clear_icon).visibility)
        // An empty field, a lone ".", values just outside 30..43 and the Fahrenheit bound 86 are
        // all refused in Celsius. Both ends of the range are accepted.
        for (s in listOf("", ".", "29.99", "43.01", "86")) assertNull(enter(a, s))
        assertEquals(30f, enter(a, "30"))
        assertEquals(43f, enter(edit(null), "43"))
        // commit writes the preference at once, so the next screen opened reads Fahrenheit mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("temperature_fahrenheit", true).commit()
        val f = edit(null)
        // With no value given, the field shows 37.30 even in Fahrenheit, where that value is
        // itself refused as below 86.0.
        assertEquals("37.30", f.findViewById<EditText>(R.id.device_edit).text.toString())
        assertTrue(text(f, R.id.device_edit_info).contains("86.0~109.40℉"))
        for (s in listOf("37.3", "85.99", "109.41")) assertNull(enter(f, s))
        assertEquals(109.4f, enter(f, "109.4"))
        assertEquals(86f, enter(edit(null), "86"))
    }

    private fun multi(type: String, bits: Int?) = open(MultiSelectActivity::class.java) {
        putExtra("type", type)
        if (bits != null) putExtra(SELECT_INDEX, bits)
    }

    @Test
    fun multiSelectTicksBitsAndReturnsThem() {
        // Bits map from row 0 as 4, 2, 1, so 5 (4 + 1) checks rows 0 and 2. call_reminder also
        // shows the reminder tips.
        val a = multi("call_reminder", 5)
        assertEquals(a.getString(R.string.SECURE_CALL_AND_REMINDER_3_4_0), text(a, R.id.titleview))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.remind_tips).visibility)
        val lv = a.findViewById<ListView>(R.id.voice_list)
        assertEquals(a.resources.getStringArray(R.array.call_reminder).toList(), (0..2).map { row(lv, it).text.toString() })
        assertEquals(listOf(true, false, true), checks(lv))
        tap(lv, 1); tap(lv, 2)
        // Taps toggle rows, so rows 0 and 1 now give 4 + 2 = 6.
        assertEquals(listOf(true, true, false), checks(lv))
        click(a, R.id.ico_back)
        assertEquals(Activity.RESULT_OK, result(a))
        assertEquals(6, shadowOf(a).resultIntent.getIntExtra(SELECT_INDEX, -9))
    }

    @Test
    fun multiSelectNoBitsHighBitsAndAllCleared() {
        val a = multi("call_reminder", null)
        val lv = a.findViewById<ListView>(R.id.voice_list)
        assertEquals(listOf(false, false, false), checks(lv))
        // Two taps on the same row clear it again, so back press returns 0.
        tap(lv, 0); tap(lv, 0)
        a.onBackPressed()
        assertEquals(0, shadowOf(a).resultIntent.getIntExtra(SELECT_INDEX, -9))
        // Only the low three bits are read: 9 is binary 1001, leaving 001, which checks row 2
        // alone.
        val b = multi("call_reminder", 9)
        assertEquals(listOf(false, false, true), checks(b.findViewById(R.id.voice_list)))
        // An empty type returns 0 instead of the 3 it was given.
        val other = multi("", 3)
        other.onBackPressed()
        assertEquals(0, shadowOf(other).resultIntent.getIntExtra(SELECT_INDEX, -9))
    }
}
