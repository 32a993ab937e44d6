/*
 * Robolectric tests that run the app's message channel against a stub cloud server, which is
 * started before each test and stopped after it. They cover sign-in through the login screen,
 * scene observers on DevicePropsManager, and how replies reach RequestCallback observers and the
 * resumed RootActivity. Requests go out as msgpack bytes through MyApp.wsRequest. Results are
 * awaited with wait, which fails the test unless TestCloud.waitFor reports the condition became
 * true. Observers registered by a test are kept in o and so so that down can remove them once the
 * server has stopped.
 */
package com.talririo.channel

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.ListView
import com.talririo.TestCloud
import com.talririo.jiafeigou.R
import com.talririo.publicApi.MsgpackMsg.MsgHeader
import com.talririo.smartcall.activity.SmartCall
import com.talririo.smartcall.activity.main.MyVideos
import com.talririo.smartcall.base.MyApp
import com.talririo.smartcall.base.RootActivity
import com.talririo.smartcall.engine.MyService
import com.talririo.smartcall.entity.msg.MsgSceneData
import com.talririo.smartcall.entity.msg.req.*
import com.talririo.smartcall.entity.msg.rsp.MsgLoginRsp
import com.talririo.smartcall.entity.msg.rsp.MsgSceneListRsp
import com.talririo.smartcall.listener.RequestCallback
import com.talririo.smartcall.utils.DevicePropsManager
import com.talririo.smartcall.utils.PreferenceUtil
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubcloud.CloudServer

/**
 * RootActivity whose message hook and connect/disconnect hooks only append to got, so a test can
 * read, in order, each message id and each "c" or "d" event that reached this one activity.
 */
class Probe : RootActivity() {
    val got = mutableListOf<Any>()
    override fun handleMsgpackMsg(id: Int, h: MsgHeader) { got += id }
    override fun connectServer() { got += "c" }
    override fun disconnectServer() { got += "d" }
}

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    /**
     * Reassigned when a test restarts the server, so down always stops the instance that is
     * currently running.
     */
    lateinit var s: CloudServer
    val ctx = RuntimeEnvironment.getApplication()
    @Before fun up() { s = TestCloud.start() }
    /**
     * Stays null in tests that register no callback; down passes it to delObserver regardless.
     */
    var o: RequestCallback? = null
    var so: DevicePropsManager.SceneObserver? = null
    @After fun down() { s.stop(); MyService.delObserver(o); DevicePropsManager.getInstance().removeSceneObserver(so) }
    fun wait(c: () -> Boolean) = assertTrue(TestCloud.waitFor { c() })
    /**
     * True when the caller runs on the main looper's thread; observers below tag any callback that
     * arrives off that thread with "!".
     */
    fun main() = getMainLooper().thread === Thread.currentThread()
    fun send(m: MsgHeader) = MyApp.wsRequest(m.toBytes())
    /**
     * Stores a session id directly, so later requests run as signed in without going through the
     * login screen.
     */
    fun signIn() = PreferenceUtil.setSessionId(ctx, "demo-session")

    @Test fun signInWrongPasswordStaysRightOneOpensMyVideosWithScenes() {
        val a = buildActivity(SmartCall::class.java).setup().get()
        fun login(p: String) {
            a.findViewById<EditText>(R.id.login_account).setText(" demo ")
            a.findViewById<EditText>(R.id.login_password).setText(p)
            a.findViewById<android.view.View>(R.id.login_btn).performClick()
            // Runs the main-looper work posted by the click, so the login request is actually sent
            // before the test starts waiting.
            shadowOf(getMainLooper()).idle()
        }
        login("demo12")
        // The first attempt uses a wrong password: the test passes only if the failure toast
        // appears and the screen stays open and logged out.
        wait { ShadowToast.getTextOfLatestToast() == ctx.getString(R.string.login_failed) }
        assertFalse(a.isFinishing || MyApp.getIsLogin())
        login("demo123")
        wait { a.isFinishing }
        // A real login replaces the seeded session id, so the stored value must differ from
        // "demo-session".
        assertTrue(MyApp.getIsLogin() && PreferenceUtil.getSessionId(ctx) != "demo-session")
        // The account was typed as " demo " with surrounding spaces but is stored as "demo", so
        // input is trimmed before it is saved.
        assertEquals("demo", PreferenceUtil.getBindingPhone(ctx))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(MyVideos::class.java.name, i.component!!.className)
        // The wait below compares by reference, so it passes only once a new list object is
        // assigned, not when the old list is changed in place.
        val old = DevicePropsManager.getInstance().sceneDataList
        val m = buildActivity(MyVideos::class.java, i).setup().get()
        wait { DevicePropsManager.getInstance().sceneDataList !== old }
        assertEquals(4, m.findViewById<ListView>(R.id.home_device_list).count)
        // Request code 2 with -1 (PackageManager.PERMISSION_DENIED) for storage must produce the
        // storage_denied toast.
        a.onRequestPermissionsResult(2, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        assertEquals(ctx.getString(R.string.storage_denied), ShadowToast.getTextOfLatestToast())
    }

    @Test fun sceneObserversGetListEnableErrorAndDeletions() {
        signIn()
        val ev = mutableListOf<String>()
        val m = DevicePropsManager.getInstance()
        so = object : DevicePropsManager.SceneObserver {
            fun r(e: String) { ev += if (main()) e else "!$e" }
            override fun onEnabledSceneChanged(p: Int, d: MsgSceneData) = r("on$p>${d.scene_id}")
            override fun onSceneDeleted(id: Int) = r("del$id")
            override fun onSceneListChanged(l: List<MsgSceneData>, c: Long) = r("list${l.map { it.scene_id }}$c")
            override fun onSceneError(c: Int, msg: String) = r("err$c $msg")
        }
        m.addSceneObserver(so)
        // The list event records the scene ids followed by the listener's second argument.
        wait { "list[1, 2, 3]1" in ev }
        assertEquals(0, m.enableSceneIndex)
        ev.clear()
        send(MsgEnableSceneReq("demo", 2))
        // The same scene is enabled twice and then an unknown scene id is sent: the expected
        // events show one change event only and then one error.
        send(MsgEnableSceneReq("demo", 2))
        send(MsgEnableSceneReq("demo", 99))
        wait { ev.size > 1 }
        assertEquals(listOf("on1>2", "err1 No such scene"), ev)
        // enableSceneIndex follows the change from position 0 to position 1 (the scene with id 2).
        assertEquals(1, m.enableSceneIndex)
        ev.clear()
        // Logging in as another account and re-requesting the list reports each old scene as
        // deleted before the new list and its enabled scene arrive.
        send(MsgLoginReq("guest", "guest123", ""))
        send(MsgSceneListReq())
        wait { ev.size > 4 }
        assertEquals(listOf("del1", "del2", "del3", "list[10]2", "on2>10"), ev)
        assertEquals("Shop", m.enableSceneData.scene_name)
    }

    @Test fun repliesGoToObserversAndResumedActivityAndSessionResumesOnReconnect() {
        signIn()
        val got = mutableListOf<Any>()
        // Each reply is recorded as the login result code, the first camera alias of a scene list,
        // or else the message id; "!" marks a callback off the main thread.
        o = RequestCallback { w, x ->
            got += if (!main()) "!" else if (x is MsgLoginRsp) x.ret else if (x is MsgSceneListRsp) x.list[0].cidData[0].alias else w
        }
        MyService.addObserver(o)
        // This activity is paused behind a, so the final check shows that only the resumed
        // activity gets messages.
        val behind = buildActivity(Probe::class.java).setup().pause().get()
        val a = buildActivity(Probe::class.java).setup().get()
        send(AppVersionReq())
        wait { 17207 in got }
        // The observer sees two zero values and then the 17207 reply, while the resumed activity
        // logs "c", 16001 and 17207.
        assertEquals(listOf(0, 0, 17207), got)
        assertEquals(listOf("c", 16001, 17207), a.got)
        s.stop()
        // When the server stops, the observer receives 1 and the activity logs "d".
        wait { 1 in got }
        s = TestCloud.start()
        send(MsgSceneListReq())
        wait { got.size > 6 }
        // After the restart the channel reconnects and the session resumes (two more zeros)
        // without a new login before the scene list reply is handled.
        assertEquals(listOf(0, 0, 17207, 1, 0, 0, "Front door"), got)
        assertEquals(listOf("c", 16001, 17207, "d", "c", 16001, 16201), a.got)
        assertTrue(behind.got.isEmpty())
    }
}
