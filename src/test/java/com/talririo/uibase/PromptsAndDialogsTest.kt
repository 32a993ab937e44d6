/*
 * Robolectric tests that drive real app screens and dialogs through the helpers in
 * SettingScreensTest.kt (open, click, idle, text), which are top-level functions in this same
 * package. One test checks that the light prompt screen picks its fragment and list from the
 * "type" extra. Others check that the download dialog shows its video option only for cloud
 * messages, and that the tips and progress dialogs open, change state and close. The last checks
 * the binding adapters and FormatUtils' binary-string conversions. Each dialog test hosts its
 * views in a bare Activity, so no app layout is involved beyond the dialog's own.
 */
package com.talririo.uibase

import android.app.Activity
import android.view.View
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talririo.jiafeigou.R
import com.talririo.smart.base.databinding.DatabindingComponent
import com.talririo.smart.base.dialog.ProgressDialog
import com.talririo.smart.base.dialog.TipsDialog
import com.talririo.smart.base.utils.FormatUtils
import com.talririo.smartcall.activity.message.DownloadMsgDialog
import com.talririo.smartcall.activity.video.setting.LightPromptFragment
import com.talririo.smartcall.activity.video.setting.LightPromptTotalActivity
import com.talririo.smartcall.activity.video.setting.LightPromptTotalFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromptsAndDialogsTest {
    /**
     * open sets up the activity with the int "type" extra and idles the main looper, so fragments
     * and list rows are in place before any assertion runs.
     */
    private fun lights(type: Int) = open(LightPromptTotalActivity::class.java) { putExtra("type", type) }
    private fun plain() = open(Activity::class.java)

    @Test
    fun lightPromptsGroupedForTypes15And16ExpandableOtherwise() {
        // Types 15 and 16 both expect the grouped RecyclerView fragment. Type 3 is the one other
        // value checked, and it expects the expandable-list fragment.
        for (t in listOf(15, 16)) {
            val a = lights(t)
            assertEquals(a.getString(R.string.WIFI_HINT), text(a, R.id.titleview))
            assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is LightPromptTotalFragment)
            val rv = a.findViewById<RecyclerView>(R.id.recycle_lv)
            assertEquals(2, rv.adapter!!.itemCount)
            // The !! fails the test with an NPE if row 0 was not bound by the time open returned.
            val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(a.getString(R.string.light_power), first.findViewById<TextView>(R.id.light_section).text.toString())
            assertEquals(View.VISIBLE, first.findViewById<View>(R.id.light_section).visibility)
            assertTrue(first.findViewById<TextView>(R.id.light_content).text.contains(a.getString(R.string.light_green_flash)))
            click(a, R.id.btn_iknow)
            assertTrue(a.isFinishing)
        }
        val a = lights(3)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container) is LightPromptFragment)
        val lv = a.findViewById<ExpandableListView>(R.id.lv_light)
        assertEquals(2, lv.expandableListAdapter.groupCount)
        assertTrue(lv.isGroupExpanded(0) && lv.isGroupExpanded(1))
        // With both groups expanded, count includes the group rows and the child rows, so 6 means
        // 2 group headers plus 4 children in all.
        assertEquals(6, lv.count)
        // getChildAt counts visible rows, so index 0 is the first group header (light_blue) and
        // index 1 is that group's first child (light_blue_on).
        assertEquals(a.getString(R.string.light_blue), (lv.getChildAt(0) as TextView).text.toString())
        assertEquals(a.getString(R.string.light_blue_on), (lv.getChildAt(1) as TextView).text.toString())
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun downloadDialogOffersVideoOnlyWithCloudAndCallsBack() {
        val act = plain()
        // A fresh dialog and callback list for each flag keep one iteration's clicks from showing
        // up in the other's result.
        for (cloud in listOf(true, false)) {
            val got = mutableListOf<String>()
            val d = DownloadMsgDialog(act, cloud)
            d.setCallback(object : DownloadMsgDialog.Callback {
                override fun downloadPic() { got += "pic" }
                override fun downloadVideo() { got += "video" }
            })
            d.show()
            assertTrue(d.isShowing)
            val video = d.findViewById<View>(R.id.download_video)
            assertEquals(if (cloud) View.VISIBLE else View.GONE, video.visibility)
            d.findViewById<View>(R.id.download_pic).performClick()
            // performClick does not check visibility. So the expected ["pic"] without cloud shows
            // that the hidden option does nothing that reaches downloadVideo.
            video.performClick()
            assertEquals(if (cloud) listOf("pic", "video") else listOf("pic"), got)
        }
    }

    @Test
    fun tipsAndProgressDialogsShowAndClose() {
        val act = plain()
        // showCommonTipsDialog returns no handle, so the dialog is taken from ShadowDialog's
        // latest.
        TipsDialog.showCommonTipsDialog("Saved", act)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        assertEquals("Saved", d.findViewById<TextView>(R.id.title).text.toString())
        // The window width is 80% of the screen width, truncated: a 320-pixel-wide screen gives
        // 256.
        assertEquals((act.resources.displayMetrics.widthPixels * 0.8).toInt(), d.window!!.attributes.width)
        d.findViewById<View>(R.id.ok).performClick()
        // idle lets anything the click posted run before the dialog is checked as closed.
        idle()
        assertFalse(d.isShowing)
        ProgressDialog.showProgressDialog(act, "Loading")
        // The shown dialog is read from ProgressDialog's static dialog field.
        val p = ProgressDialog.dialog!!
        val title = p.findViewById<TextView>(R.id.title)
        val bar = p.findViewById<ProgressBar>(R.id.progressBar)
        assertTrue(p.isShowing)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(bar.visibility, title.visibility))
        // A failure prompt swaps the spinner for the text and keeps the dialog open. Only
        // loadSuccess closes it.
        ProgressDialog.loadFailWithPrompt("Failed")
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(bar.visibility, title.visibility))
        assertEquals("Failed", title.text.toString())
        assertTrue(p.isShowing)
        ProgressDialog.loadSuccess()
        idle()
        assertFalse(p.isShowing)
    }

    @Test
    fun bindingAdaptersAndBinaryHelpers() {
        val v = View(plain())
        DatabindingComponent.bindVisibleOrGone(v, false)
        assertEquals(View.GONE, v.visibility)
        // Going from GONE to false here gives INVISIBLE, and the next call with true restores
        // VISIBLE.
        DatabindingComponent.bindVisibleOrInvisible(v, false)
        assertEquals(View.INVISIBLE, v.visibility)
        DatabindingComponent.bindVisibleOrGone(v, true)
        assertEquals(View.VISIBLE, v.visibility)
        assertEquals(5, FormatUtils.byteToInt("101"))
        // The reversed string is "1100000", which is 64 + 32 = 96, showing that the leftmost digit
        // is the most significant.
        assertEquals(96, FormatUtils.byteToInt("0000011".reversed()))
        // intToByte pads to seven digits (5 gives "0000101") but does not cut wider values: 200
        // keeps all eight digits.
        assertEquals(listOf("0000101", "0000000", "11001000"), listOf(5, 0, 200).map { FormatUtils.intToByte(it) })
        // Both an empty string and a non-binary digit ("2") must throw NumberFormatException.
        for (s in listOf("", "12")) assertTrue(runCatching { FormatUtils.byteToInt(s) }.exceptionOrNull() is NumberFormatException)
    }
}
