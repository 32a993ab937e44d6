/*
 * Shows the door access records of one device, named by the "cid" and "alias" values that ARouter
 * injects into this activity. Each time the screen resumes, the presenter is asked for the
 * device's door-authorized face list and answers through the FaceManagerView callbacks below. When
 * a list arrives, the right-hand button and the record fragment are set up and the empty
 * placeholder is hidden. When the list is empty, the placeholder is shown instead and routes to
 * the operate screen.
 */
package com.talririo.smart.plugin.ui.doorrecord

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smart.plugin.ui.doorrecord.fragment.DoorRecordFragment
import com.talririo.smartcall.activity.ai.FaceOperationPresenter
import com.talririo.smartcall.activity.facemanager.FaceManagerPresenter
import com.talririo.smartcall.activity.facemanager.FaceManagerProvider
import com.talririo.smartcall.activity.facemanager.GroupPresent
import com.talririo.smartcall.base.BaseActivity
import com.talririo.smartcall.base.MyApp

class AccessRecordActivity : BaseActivity(), FaceManagerPresenter.FaceManagerView {

    companion object {
        const val TAG = "AccessActivity"
    }

    var doorRecordFragment: DoorRecordFragment? = null
    private var popupCalendarWindow: PopupWindow? = null

    @JvmField
    @Autowired(name = "cid")
    var msgCid: String? = ""
    @JvmField
    @Autowired(name = "alias")
    var msgAlias: String? = ""

    /**
     * Built with this activity as its view, so the presenter's results come back through the
     * overridden callbacks.
     */
    private val mPresenter = FaceManagerPresenter(this, FaceManagerProvider(), MyApp.getContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before msgCid and msgAlias are read, both just below and in onResume.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_access_record)
        Log.i(TAG, "intent get msgCid is:" + msgCid + "msgAlias is:" + msgAlias)
        // Only a null alias falls back to the cid.
        title = msgAlias ?: msgCid
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is reloaded each time the screen comes back. The
        // request asks for door authorization, all access types, 0L and this device's cid.
        mPresenter.type = GroupPresent.DATA_TYPE.ALL
        mPresenter.loadAccessFaceManagerList(GroupPresent.AUTH_TYPE.DOOR.value,
                GroupPresent.ACCESS_TYPE.ALL.value, 0L, msgCid)
    }

    /**
     * Called from onReceiveFaceManagerList, so it runs once for each list received. A repeat call
     * reuses the tagged fragment instead of adding a second one.
     */
    fun initView() {
        // Opens access_operate_01 with this device's cid and alias and the door access type.
        setRightImageView(R.drawable.renyuanguanli) {
            ARouter.getInstance().build("/app/access_operate_01")
                    .withString("cid", msgCid)
                    .withString("alias", msgAlias)
                    .withString("type", "door_access_control")
                    .navigation(this)
        }
        showDoorRecordFragment()
    }

    private fun showDoorRecordFragment() {
        val bundle = Bundle()
        bundle.putString("cid", msgCid)
        bundle.putString("alias", msgAlias)
        // A fragment already added under "doorRecord" is kept; only a new one takes the bundle.
        doorRecordFragment = supportFragmentManager.findFragmentByTag("doorRecord") as DoorRecordFragment?
                ?: DoorRecordFragment().apply { arguments = bundle }
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is added only on the first pass, while show makes it visible on every pass.
        if (supportFragmentManager.findFragmentByTag("doorRecord") == null) {
            transaction.add(R.id.fragment_container, doorRecordFragment!!, "doorRecord")
        }
        transaction.show(doorRecordFragment!!)
        // Lets the commit go through even after the activity has saved its state, which a late
        // presenter callback could otherwise hit.
        transaction.commitAllowingStateLoss()
    }

    override fun onEmptyFaceManagerList() {
        // The placeholder's text and click handler are set every time the list comes back empty.
        findViewById<View>(R.id.empty_face_container).findViewById<TextView>(R.id.empty_text).text = getString(R.string.authorized_person)
        findViewById<View>(R.id.empty_face_container).visibility = View.VISIBLE
        findViewById<View>(R.id.empty_face_container).setOnClickListener {
            // Unlike the right-hand button, this opens access_operate_02.
            ARouter.getInstance().build("/app/access_operate_02")
                    .withString("cid", msgCid)
                    .withString("alias", msgAlias)
                    .withString("type", "door_access_control")
                    .navigation(this)
        }
    }

    /**
     * The list body is not read here; only the fact that a list arrived matters.
     */
    override fun onReceiveFaceManagerList(listPersonBody: FaceOperationPresenter.BodyHeader) {
        initView()
        findViewById<View>(R.id.empty_face_container).visibility = View.GONE
    }

    /**
     * The remaining presenter callbacks do nothing on this screen.
     */
    override fun onBadNetwork() {}
    override fun onFaceDeleteFailed() {}
    override fun onFaceDeleteSuccess(faces: MutableList<Int>?) {}
    override fun onFaceManagerListTimeout() {}
    override fun onFirstLoadFaceManagerList() {}
    override fun onOperateSuccess(faces: MutableList<Int>?) {}

}
