/*
 * Robolectric UI tests for service-device lists, face registration, authorised-face lists, the
 * face manager and person details, all run against a stub cloud. The cloud is seeded from
 * stubs/server/cloud-data.json plus 195 generated type-2 persons, the first 25 of which are added
 * to the third device's kaoqin list. The cloud.data property stays set for the whole test and is
 * cleared in down. Helpers give each RecyclerView a fixed layout so view holders exist to tap, and
 * idle the main looper after every click. Screens are chained by starting the next activity with
 * the intent from nextStartedActivity, and results go back through receiveResult.
 */
package com.talririo.faces

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talririo.TestCloud
import com.talririo.jiafeigou.R
import com.talririo.publicApi.Constants
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smart.plugin.ui.doorrecord.AccessRecordActivity
import com.talririo.smart.plugin.ui.home.KaoqinActivity
import com.talririo.smart.plugin.ui.home.KaoqinSettingActivity
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity
import com.talririo.smartcall.activity.accesscontrol.AccessOperateActivity02
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.ai.RegisterFaceActivity
import com.talririo.smartcall.activity.facemanager.FaceFragment
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity
import com.talririo.smartcall.activity.facemanager.PersonDetailActivity
import com.talririo.smartcall.base.MyApp
import com.talririo.smartcall.entity.msg.req.MsgEnableSceneReq
import com.talririo.smartcall.entity.msg.req.MsgSceneListReq
import com.talririo.smartcall.entity.msg.rsp.MsgSceneListRsp
import com.talririo.smartcall.utils.DevicePropsManager
import com.talririo.smartcall.utils.PreferenceUtil
import com.talririo.smartcall.widget.ConfigItemLayout
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubcloud.CloudServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FacesTest {
    private lateinit var server: CloudServer
    /**
     * Device cid used for the rule and registration checks.
     */
    private val c1 = "290000000001"

    @Before
    fun up() {
        val d = Gson().fromJson(File("stubs/server/cloud-data.json").readText(), JsonObject::class.java)
        // Ids run "91" to "9195"; create_time rises with i, so later guests are newer.
        for (i in 1..195) d.getAsJsonArray("persons").add(Gson().fromJson(
                "{person_id:'9$i',person_name:'Guest $i',person_type:2,face_url:'f',create_time:${1600000000 + i}}", JsonObject::class.java))
        // Index 2 is the third device in the seed; its kaoqin list gains guests "91" to "925".
        for (i in 1..25) d.getAsJsonArray("devices")[2].asJsonObject.getAsJsonArray("kaoqin").add("9$i")
        // The merged seed is written under target and handed to the server through cloud.data.
        File("target/faces-data.json").writeText(d.toString())
        System.setProperty("cloud.data", "target/faces-data.json")
        server = TestCloud.start()
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "demo-session")
    }

    @After
    fun down() {
        server.stop()
        System.clearProperty("cloud.data")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun click(v: View) = v.performClick().also { idle() }
    private fun wait(c: () -> Boolean) = assertTrue(TestCloud.waitFor { c() })
    private fun <T : Activity> start(cls: Class<T>, i: Intent? = null) = Robolectric.buildActivity(cls, i).setup()
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    /**
     * A detached RecyclerView binds no rows until it is measured and laid out; the 900x20000 box
     * binds many rows at once, and in the face manager test each layout also lets the list load
     * another page.
     */
    private fun list(a: Activity, id: Int) = a.v<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 900, 20000)
    }
    /**
     * Clicks each position in the order given; !! fails the test if that row was not bound.
     */
    private fun tap(a: Activity, id: Int, vararg at: Int) = at.forEach { click(list(a, id).findViewHolderForAdapterPosition(it)!!.itemView) }
    /**
     * Person ids joined by commas in list order, the form most list checks compare against.
     */
    private fun ids(f: FaceFragment?) = f!!.getPersonList().joinToString(",") { it.person_id }
    private fun frag(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.fragment_container) as FaceFragment
    private fun tab(a: Activity, i: Int) = a.v<TabLayout>(R.id.tabLayout).getTabAt(i)!!
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun result(a: Activity) = shadowOf(a).resultIntent

    /**
     * Opens the identity picker dialog (fragment tag "pickitem"), selects the item at index i,
     * then confirms with the positive button.
     */
    private fun pick(d: FragmentActivity, i: Int) {
        click(d.v(R.id.identity_view))
        val dlg = (d.supportFragmentManager.findFragmentByTag("pickitem") as DialogFragment).dialog as AlertDialog
        dlg.listView.performItemClick(null, i, i.toLong())
        click(dlg.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Feeds an empty list response to clear DevicePropsManager's scenes, re-requests the list and
     * enables scene id unless it is 1; for 1 the wait relies on the list reply alone making scene
     * 1 the enabled one.
     */
    private fun scene(id: Int) {
        val m = DevicePropsManager.getInstance()
        m.handleMsg(0, MsgSceneListRsp())
        MyApp.wsRequest(MsgSceneListReq().toBytes())
        if (id != 1) MyApp.wsRequest(MsgEnableSceneReq("demo", id).toBytes())
        wait { m.enableSceneData?.scene_id == id }
    }

    @Test
    fun serviceDeviceListsByOs() {
        scene(1)
        for ((type, target, cids) in listOf(Triple("door_access_control", AccessRecordActivity::class.java, "290000000003"),
                Triple("kaoqin_control", KaoqinActivity::class.java, "290000000002"))) {
            val a = start(AccessControlActivity::class.java, Intent().putExtra("type", type)).get()
            // Under scene 1 both the door and kaoqin types list two devices.
            assertEquals(2, list(a, R.id.rv_list).adapter!!.itemCount)
            tap(a, R.id.rv_list, 1)
            val i = next(a)
            assertEquals(target.name, i.component!!.className)
            // Tapping the second row opens the matching screen with that device's cid.
            assertEquals(cids, i.getStringExtra("cid"))
            click(a.v(R.id.search_view))
            assertEquals(type, next(a).getStringExtra("search_type"))
        }
        // Under scene 3 the kaoqin screen shows its empty view instead of the data view.
        scene(3)
        val e = start(AccessControlActivity::class.java, Intent().putExtra("type", "kaoqin_control")).get()
        assertEquals(View.VISIBLE, e.v<View>(R.id.empty_access_container).visibility)
        assertEquals(View.GONE, e.v<View>(R.id.data_view).visibility)
    }

    @Test
    fun registerFaceOnSelectedDevices() {
        scene(1)
        val a = start(AccessControlActivity::class.java, Intent().putExtra("type", "register_face")).get()
        wait { a.v<RecyclerView>(R.id.rv_list).adapter?.itemCount == 3 }
        val nextBtn = a.v<View>(R.id.next_btn)
        tap(a, R.id.rv_list, 1)
        // Before multi-select is on, tapping a row registers on that device alone.
        assertEquals("single_register", next(a).getStringExtra("mode"))
        // right_btn switches to multi-select; next_btn is enabled only while at least one row is
        // selected, so tapping row 0 twice turns it on and off again.
        click(a.v(R.id.right_btn))
        assertEquals(View.VISIBLE, nextBtn.visibility)
        tap(a, R.id.rv_list, 0)
        assertTrue(nextBtn.isEnabled)
        tap(a, R.id.rv_list, 0)
        assertFalse(nextBtn.isEnabled)
        tap(a, R.id.rv_list, 0, 2)
        click(nextBtn)
        val i = next(a)
        assertEquals(RegisterFaceActivity::class.java.name, i.component!!.className)
        // cids follow list position (rows 0 and 2), and the picker finishes after handing them on.
        assertEquals(listOf(c1, "290000000003"), i.getStringArrayListExtra("cids"))
        assertEquals("multi_register", i.getStringExtra("mode"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun authorisedFacesDeleteAddAndReturnToRule() {
        val rule = KaoqinRule(200, "", "Day", "08:00-12:00", "13:00-18:00", 31, "", c1, 0, 8)
        val s = start(KaoqinSettingActivity::class.java, Intent().putExtra("kaoqinBean", rule)
                .putExtra("OPERATE_TYPE", "edit").putExtra("cid", c1).putExtra("alias", "Front door")).get()
        // Opens the authorised-face picker from the rule editor; req is kept so the result can be
        // handed back to s.
        click(s.v(R.id.kaoqin_person))
        val req = next(s)
        val c = start(AccessOperateActivity::class.java, req)
        val a = c.get()
        wait { ids(a.faceFragment) == "1004,1002,1001" }
        // In edit mode right_btn reads "Cancel", and delete stays disabled until a row is picked.
        click(a.v(R.id.right_btn))
        assertEquals("Cancel", a.v<TextView>(R.id.right_btn).text)
        assertFalse(a.v<View>(R.id.delete).isEnabled)
        tap(a, R.id.face_list, 0)
        click(a.v(R.id.delete))
        wait { ids(a.faceFragment) == "1002,1001" }
        // A finished delete drops 1004 and leaves edit mode, so right_btn reads "Delete" again.
        assertEquals("Delete", a.v<TextView>(R.id.right_btn).text)
        click(a.v(R.id.right_btn))
        assertTrue(a.faceFragment.mEditMode)
        click(a.v(R.id.right_btn))
        assertFalse(a.faceFragment.mEditMode)
        click(a.v(R.id.add_face_text))
        // The add screen lists candidates in two tabs; assign is enabled only after a selection,
        // here made with select-all.
        val b = start(AccessOperateActivity02::class.java, next(a)).get()
        wait { ids(b.vipFragment) == "1004" }
        tab(b, 1).select()
        idle()
        wait { ids(b.whitelistFragment) == "1006,1003" }
        tab(b, 0).select()
        idle()
        wait { ids(b.vipFragment) == "1004" }
        assertFalse(b.v<View>(R.id.assign).isEnabled)
        click(b.v(R.id.assign_select_all))
        click(b.v(R.id.assign))
        wait { b.isFinishing }
        // Pausing and resuming reloads the list from the server, which now holds 1004 again.
        c.pause().resume()
        wait { ids(a.faceFragment) == "1004,1002,1001" }
        a.onBackPressed()
        // Back returns the current ids as person_ids.
        assertEquals("1004,1002,1001", result(a).getStringExtra("person_ids"))
        shadowOf(s).receiveResult(req, Activity.RESULT_OK, result(a))
        // Feeding that result to the rule editor updates the count shown and the bean's persons.
        assertEquals("3", s.v<ConfigItemLayout>(R.id.kaoqin_person).value.text)
        assertEquals("1004,1002,1001", s.kaoqinBean!!.persons)
    }

    @Test
    fun authoriseScreenRecreatedShowsOneList() {
        // The activity is recreated before the check, so any fragments restored by the system must
        // not add to the one the screen creates.
        val c = start(AccessOperateActivity02::class.java, Intent().putExtra("cid", c1).putExtra("type", "kaoqin_control")).recreate()
        idle()
        val b = c.get()
        // Only the fragment of the selected tab is attached, and switching tabs replaces it rather
        // than adding a second.
        assertEquals(listOf(b.vipFragment), b.supportFragmentManager.fragments.filterIsInstance<FaceFragment>())
        tab(b, 1).select()
        idle()
        assertEquals(listOf(b.whitelistFragment), b.supportFragmentManager.fragments.filterIsInstance<FaceFragment>())
    }

    @Test
    fun backHandsOnEveryAuthorisedFace() {
        val a = start(AccessOperateActivity::class.java, Intent().putExtra("cid", "290000000003").putExtra("type", "kaoqin_control")).get()
        // This cid holds the 25 generated guests added in up.
        wait { a.faceFragment.getPersonList().size == 25 }
        a.onBackPressed()
        assertEquals(25, result(a).getIntExtra("person_count", 0))
        // The result carries 25 distinct ids, the same number as person_count.
        assertEquals(25, result(a).getStringExtra("person_ids")!!.split(",").toSet().size)
    }

    @Test
    fun faceManagerPagesDeletesAndLimitsRegister() {
        val c = start(FaceManagerActivity::class.java)
        val a = c.get()
        // The title ends with the face total, 201 after seeding.
        wait { a.title.endsWith("(201)") }
        tab(a, 1).select()
        idle()
        val f = frag(a)
        // The second tab loads in pages: 20 at first, then 39 and 58 as later layouts load more.
        wait { f.getPersonList().size == 20 }
        list(a, R.id.face_list)
        wait { f.getPersonList().size == 39 }
        // With 39 people loaded the adapter reports 40 items.
        assertEquals(40, list(a, R.id.face_list).adapter!!.itemCount)
        wait { f.getPersonList().size == 58 }
        click(a.v(R.id.register_face))
        // At this total, register_face shows a dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(next(a))
        click(a.v(R.id.right_btn))
        tap(a, R.id.face_list, 0, 1)
        val gone = ids(f).split(",").take(2)
        click(a.v(R.id.delete))
        // Deleting two faces lowers the loaded list to 56 and the title total to 199.
        wait { f.getPersonList().size == 56 }
        assertTrue(a.title.endsWith("(199)"))
        c.pause().resume()
        // Resume reloads from the first page, which no longer holds the deleted ids.
        wait { f.getPersonList().size == 20 }
        assertTrue(f.getPersonList().none { it.person_id in gone })
        assertEquals("Blacklist(194)", tab(a, 1).text)
        // With the total now 199, register_face opens the device picker with type register_face.
        click(a.v(R.id.register_face))
        assertEquals("register_face", next(a).getStringExtra("type"))
    }

    @Test
    fun personDetailEditsReachServerAndList() {
        val c = start(FaceManagerActivity::class.java)
        val a = c.get()
        wait { ids(frag(a)) == "1004,1001" }
        tap(a, R.id.face_list, 0)
        var req = next(a)
        var d = start(PersonDetailActivity::class.java, req).get()
        // Waits until the photo is no longer the placeholder, meaning the face image has loaded.
        wait { d.v<ImageView>(R.id.img_photo).drawable?.let { shadowOf(it).createdFromResId != R.drawable.avatar_placeholder } == true }
        click(d.v(R.id.name_view))
        d.v<EditText>(R.id.edit_name).setText("Dave")
        click(d.v(R.id.edit_confirm))
        // Each edit is sent to the server, and success is recorded in the result intent:
        // rename_result, attention_result, then change_type_reqest.
        wait { result(d)?.getStringExtra("rename_result") == "Dave" }
        click(d.v<View>(R.id.attention).findViewById(R.id.cil_switch))
        wait { result(d).getBooleanExtra("attention_result", false) }
        pick(d, 2)
        // Picker index 2 yields change_type_reqest 3; the next test shows indexes 1 and 0 giving 2
        // and 1.
        wait { result(d).getIntExtra("change_type_reqest", -1) == 3 }
        // Paused before receiveResult and resumed after it, the order in which Android delivers a
        // result before onResume.
        c.pause()
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, result(d))
        c.resume()
        wait { ids(frag(a)) == "1001" }
        // After the type change 1004 leaves the first tab, and the Whitelist tab shows 4.
        assertEquals("Whitelist(4)", tab(a, 2).text)
        tab(a, 2).select()
        idle()
        wait { ids(frag(a)) == "1006,1004,1003,1002" }
        val p: FaceOperationPresenter.Person = frag(a).getPersonList()[1]
        assertEquals("Dave", p.person_name)
        // The renamed and starred person appears second in the whitelist.
        assertTrue(p.is_star)
        tap(a, R.id.face_list, 1)
        req = next(a)
        d = start(PersonDetailActivity::class.java, req).get()
        click(d.v(R.id.delete_person))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel))
        // The delete goes through and the detail screen finishes; the result then removes 1004
        // from the list.
        wait { d.isFinishing }
        c.pause()
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, result(d))
        c.resume()
        wait { ids(frag(a)) == "1006,1003,1002" }
    }

    @Test
    fun identityChangedBackReachesServer() {
        val c = start(FaceManagerActivity::class.java)
        val a = c.get()
        wait { ids(frag(a)) == "1004,1001" }
        tap(a, R.id.face_list, 0)
        val d = start(PersonDetailActivity::class.java, next(a)).get()
        pick(d, 1)
        wait { result(d)?.getIntExtra("change_type_reqest", -1) == 2 }
        pick(d, 0)
        // The type is changed away and back; after a reload the list is unchanged, so the last
        // change also reached the server.
        wait { result(d).getIntExtra("change_type_reqest", -1) == 1 }
        c.pause().resume()
        wait { ids(frag(a)) == "1004,1001" }
    }

    @Test
    fun faceErrorsKeepScreens() {
        val gone = FaceOperationPresenter.Person().apply { person_id = "777"; person_name = "Nobody"; person_type = 1 }
        // A person unknown to the server makes the delete fail.
        val d = start(PersonDetailActivity::class.java, Intent().putExtra("person_id", gone)).get()
        click(d.v(R.id.delete_person))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel))
        wait { ShadowToast.getTextOfLatestToast() == "Delete failed" }
        // A failed delete shows "Delete failed" and keeps the detail screen open.
        assertFalse(d.isFinishing)
        // Port 1 gives the face manager an unreachable endpoint, so it shows the no-network text
        // and the switcher's child 1.
        Constants.WEB_PORT = 1
        val a = start(FaceManagerActivity::class.java).get()
        wait { a.v<TextView>(R.id.net_work_error_picture).text == a.getString(R.string.NO_NETWORK_DOOR) }
        assertEquals(1, frag(a).mContentAndStateSwitcher.displayedChild)
    }
}
