/*
 * Shows a two-tab screen with a VIP face list and a whitelist face list, set up for the
 * door_access_control or kaoqin_control authorisation mode. onCreate reads the routed extras, sets
 * the title and builds both FaceFragment instances from authType. It then attaches the VIP one
 * under its tag. Tab selection calls switchFragment, which swaps the fragment in
 * fragment_container and records it in current. Each fragment it attaches gets cid as its
 * PARAMETER_1 argument.
 */
package com.talririo.smartcall.activity.accesscontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.facemanager.FaceFragment
import com.talririo.smartcall.activity.facemanager.GroupPresent
import com.talririo.smartcall.base.BaseActivity
import com.google.android.material.tabs.TabLayout

@Route(path = "/app/access_operate_02")
class AccessOperateActivity02 : BaseActivity() {

    /**
     * Created once in onCreate and reused by the tab listener, which dereferences them with !!, so
     * they must exist before any tab change.
     */
    var vipFragment: FaceFragment? = null
    var whitelistFragment: FaceFragment? = null
    /**
     * The fragment now in the container; switchFragment removes it before showing the next one.
     */
    var current: FaceFragment? = null
    @Autowired
    @JvmField
    var type: Int? = 0
    /**
     * Read from the same "type" extra as type, but as a String. Only "door_access_control" and
     * "kaoqin_control" change the title and fragment setup; any other value keeps the defaults.
     */
    @Autowired(name = "type")
    @JvmField
    var authType: String? = ""
    /**
     * Handed to every fragment attached here as its PARAMETER_1 argument.
     */
    @Autowired
    @JvmField
    var cid: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        val titles = arrayOf(getString(R.string.FACE_MANAGEMENT_VIPLIST), getString(R.string.FACE_MANAGEMENT_WHITELIST))
        super.onCreate(savedInstanceState)

        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_access_operate02)

        if ("door_access_control" == authType) {
            setTitle(R.string.AI_ACCESS_CONTROL_SERVICE_SELECT_AUTHORIZATION)
        } else if ("kaoqin_control" == authType) {
            setTitle(getString(R.string.select_personnel))
        }
        // Back always returns RESULT_OK with person_count 2 to the caller, then closes.
        setBackBtnOnClickListener {
            with(Intent()) {
                putExtra("person_count", 2)
                setResult(Activity.RESULT_OK, this)
                onBackPressed()
            }
        }
        titles.forEach { title: String ->
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                setText(title)
            })
        }
        // The listener is set after the tabs are added, so the first tab's automatic selection
        // does not call switchFragment before the fragments exist.
        findViewById<TabLayout>(R.id.tabLayout).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 shows the VIP list and 1 the whitelist; any other position falls back
                // to VIP.
                when (tab.position) {
                    0 -> {
                        switchFragment(vipFragment!!, "vip_auth")
                    }
                    1 -> {
                        switchFragment(whitelistFragment!!, "whitelist_auth")
                    }
                    else -> {
                        switchFragment(vipFragment!!, "vip_auth")
                    }
                }
            }
        })
        if (vipFragment == null) {
            vipFragment = FaceFragment()
            vipFragment?.setType(GroupPresent.DATA_TYPE.VIP)
            // For any other authType, setAuthType and setAccessType are never called on this
            // fragment.
            when (authType) {
                "kaoqin_control" -> {
                    vipFragment?.setAuthType(GroupPresent.AUTH_TYPE.KAOQIN)
                    vipFragment?.setAccessType(GroupPresent.ACCESS_TYPE.KAOQIN_UNAUTH)
                }
                "door_access_control" -> {
                    vipFragment?.setAuthType(GroupPresent.AUTH_TYPE.DOOR)
                    vipFragment?.setAccessType(GroupPresent.ACCESS_TYPE.DOOR_UNAUTH)
                }
            }
        }

        if (whitelistFragment == null) {
            whitelistFragment = FaceFragment()
            whitelistFragment?.setType(GroupPresent.DATA_TYPE.WHITELIST)
            when (authType) {
                "kaoqin_control" -> {
                    whitelistFragment?.setAuthType(GroupPresent.AUTH_TYPE.KAOQIN)
                    whitelistFragment?.setAccessType(GroupPresent.ACCESS_TYPE.KAOQIN_UNAUTH)
                }
                "door_access_control" -> {
                    whitelistFragment?.setAuthType(GroupPresent.AUTH_TYPE.DOOR)
                    whitelistFragment?.setAccessType(GroupPresent.ACCESS_TYPE.DOOR_UNAUTH)
                }
            }
        }
        // The VIP list is shown first, matching the first tab.
        current = vipFragment
        val bundle = Bundle()
        bundle.putString("PARAMETER_1", cid)
        current?.arguments = bundle
        // Put under the "vip_auth" tag so that switchFragment finds this instance by tag and
        // does not add it a second time; replace drops the fragments restored after recreation.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, current!!, "vip_auth")
                .commitAllowingStateLoss()
    }

    fun switchFragment(fragment: FaceFragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        // Reuse the fragment already attached under this tag, otherwise attach the given one
        var target: Fragment? = findFragmentByTag ?: fragment
        // Only a newly added fragment gets a fresh arguments bundle; one found by tag keeps its
        // own.
        if (findFragmentByTag == null) {
            transaction.add(R.id.fragment_container, target!!, tag)
            val bundle = Bundle()
            bundle.putString("PARAMETER_1", cid)
            target.arguments = bundle
        }
        // The old fragment is removed rather than hidden, so its tag is no longer found. For
        // example, VIP to whitelist adds whitelist_auth and removes vip_auth; going back finds no
        // vip_auth and adds vipFragment again.
        if (current != null) {
            transaction.remove(current!!)
        }
        transaction.show(target!!)
        transaction.commitAllowingStateLoss()
        // Both callers pass FaceFragment instances, so the tag lookup returns fragments of that
        // type.
        current = target as FaceFragment
    }
}
