/*
 * Tabs and fragments share positions: tab i, labelled from FaceManagerPresenter.TITLE, shows
 * fragments[i]. show swaps that fragment in and records it as current. The right button toggles
 * edit mode on the current fragment only. The fragments report back through FaceFragment.Callback
 * to relabel that button, the title and the tab counts.
 */
package com.talririo.smartcall.activity.facemanager

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.talririo.jiafeigou.R
import com.talririo.smartcall.activity.main.FeatureReddotManger
import com.talririo.smartcall.base.BaseActivity

/** Face management from the account tab: one FaceFragment per person type (VIP, blacklist, whitelist). */
class FaceManagerActivity : BaseActivity(), FaceFragment.Callback {
    private val types = arrayOf(GroupPresent.DATA_TYPE.VIP, GroupPresent.DATA_TYPE.BLACKLIST, GroupPresent.DATA_TYPE.WHITELIST)
    /**
     * The same instances are swapped back in on each tab switch, so their fields, such as edit
     * mode, survive the switch.
     */
    private val fragments = types.map { type -> FaceFragment().also { it.setType(type); it.setCallback(this) } }
    private var current = 0
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_manager)
        setTitle(R.string.FACE_MANAGEMENT)
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.FACE_MANAGER_ITEM)
        tabLayout = findViewById(R.id.tabLayout)
        // TITLE is static and only filled by the FaceManagerPresenter constructor, so one must
        // have run before this line.
        FaceManagerPresenter.TITLE.forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        setRightBtn(R.string.DELETE) { fragments[current].setEditMode(!fragments[current].mEditMode) }
        show(0)
    }

    private fun show(position: Int) {
        current = position
        // commitAllowingStateLoss lets a switch that happens after the state is saved go through
        // instead of throwing.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragments[position]).commitAllowingStateLoss()
    }

    override fun updateEditMode(editMode: Boolean, visible: Boolean) {
        mRightView.setText(if (editMode) R.string.CANCEL else R.string.DELETE)
        mRightView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateTitleView(count: Int) {
        title = getString(R.string.FACE_MANAGEMENT) + "(" + count + ")"
    }

    override fun updateSubTitleView(count: IntArray) {
        // count[i] belongs to tab i, so {3, 0, 5} labels the tabs with (3), (0) and (5). getTabAt
        // returns null for entries past the last tab, and those entries are skipped.
        for (i in count.indices) tabLayout.getTabAt(i)?.text = FaceManagerPresenter.TITLE[i] + "(" + count[i] + ")"
    }
}
