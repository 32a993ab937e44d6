/*
 * Shows the faces authorized on one device, named by an ARouter-injected cid, by hosting a
 * FaceFragment set up for attendance or door access from the "type" extra. The activity and
 * fragment share edit state: the right button asks the fragment to change edit mode, and the
 * fragment reports back through Callback.updateEditMode, which sets mEditMode and the button's
 * text and visibility. Adding a face routes to another screen with request code 1111. Going back
 * returns the fragment's person ids and their count as RESULT_OK. An EventBus AccessEvent resets
 * the fragment's manager provider, and the EventBus registration in onCreate is paired with
 * unregister in onDestroy.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.facemanager.FaceFragment
import com.talririo.smartcall.activity.facemanager.GroupPresent
import com.talririo.smartcall.base.AccessEvent
import com.talririo.smartcall.base.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/access_operate_01")
class AccessOperateActivity : BaseActivity(), View.OnClickListener {
    /**
     * Written only by updateEditMode, which the fragment drives through its callback.
     */
    private var mEditMode: Boolean = false
    @Autowired
    @JvmField
    var cid = ""
    @JvmField
    @Autowired
    var alias = ""
    @Autowired(name = "type")
    @JvmField
    var authType = ""
    lateinit var faceFragment: FaceFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before cid, alias and authType are read below.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_access_operate)
        // Falls back to the cid when no alias was passed.
        setTitle(if ("" == alias) cid else alias)

        findViewById<TextView>(R.id.add_face_text).text = "+" + getString(R.string.AI_ACCESS_CONTROL_SERVICE_ADD_FACE)
        findViewById<TextView>(R.id.add_face_text).setOnClickListener(this)
        mRightView.setOnClickListener(this)
        setRightBtn(R.string.DELETE)

        faceFragment = FaceFragment()
        faceFragment.setType(GroupPresent.DATA_TYPE.ALL)
        // Any other authType leaves the fragment's auth and access types unset and the tips text
        // unchanged.
        if (authType == "kaoqin_control") {
            faceFragment.setAuthType(GroupPresent.AUTH_TYPE.KAOQIN)
            faceFragment.setAccessType(GroupPresent.ACCESS_TYPE.KAOQIN_AUTH)
            findViewById<TextView>(R.id.auth_type_tips).text = getString(R.string.authorized_attendance_personnel)
        } else if (authType == "door_access_control") {
            faceFragment.setAuthType(GroupPresent.AUTH_TYPE.DOOR)
            faceFragment.setAccessType(GroupPresent.ACCESS_TYPE.DOOR_AUTH)
            findViewById<TextView>(R.id.auth_type_tips).text = getString(R.string.AI_ACCESS_CONTROL_SERVICE_HAVE_GET_AUTHORIZATION)
        }
        val bundle = Bundle()
        // The fragment receives the device cid under the PARAMETER_1 argument key.
        bundle.putString("PARAMETER_1", cid)
        faceFragment.arguments = bundle
        val transactions = supportFragmentManager.beginTransaction()
        transactions.add(R.id.fragment_container, faceFragment)
        transactions.commitAllowingStateLoss()
        setCallback(faceFragment)
        EventBus.getDefault().register(this)
        setBackBtnOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        val builder = StringBuilder()
        // Ids are joined with commas and the trailing comma is cut; for example ids 5 and 9 give
        // "5,9,", then "5,9". An empty list gives "".
        val ids = if (faceFragment.getPersonList().isNotEmpty()) {
            for (v in faceFragment.getPersonList().indices) {
                builder.append(faceFragment.getPersonList()[v].person_id)
                        .append(",")
            }
            builder.substring(0, builder.lastIndexOf(","))
        } else ""
        val intent = Intent()
        intent.putExtra("person_ids", ids)
        intent.putExtra("person_count", faceFragment.getPersonList().size)
        // The result is set before finishing so the caller receives the ids and count.
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    internal fun updateEditMode(editMode: Boolean, isVisible: Boolean) {
        mEditMode = editMode
        // In edit mode the button offers CANCEL; otherwise it offers DELETE.
        mRightView.setText(if (editMode) R.string.CANCEL else R.string.DELETE)
        mRightView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setCallback(fragment: FaceFragment) {
        fragment.setCallback(object : FaceFragment.Callback {
            override fun updateEditMode(editMode: Boolean, visible: Boolean) {
                this@AccessOperateActivity.updateEditMode(editMode, visible)
            }

            override fun updateTitleView(count: Int) {
            }

            override fun updateSubTitleView(count: IntArray) {
            }

        })
    }

    override fun onClick(v: View) {
        if (v === findViewById<TextView>(R.id.add_face_text)) {
            // Opens the add-face route for the same cid and auth type with an empty alias,
            // expecting a result for request code 1111.
            ARouter.getInstance().build("/app/access_operate_02")
                    .withString("cid", cid)
                    .withString("alias", "")
                    .withString("type", authType)
                    .navigation(this, 1111)
        } else if (v === mRightView) {
            // The fragment's callback (updateEditMode) flips the flag, so it is not flipped again here.
            faceFragment.setEditMode(!mEditMode)
            // The label uses mEditMode as it stands after setEditMode returns.
            setRightBtn(if (mEditMode) R.string.CANCEL else R.string.DELETE)
        }
    }

    @Subscribe
    fun onEvent(event: AccessEvent) {
        println("DHG 接收到AccessEvent："+event)
        // Each AccessEvent resets the fragment's manager provider.
        faceFragment.mManagerProvider.reset()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
