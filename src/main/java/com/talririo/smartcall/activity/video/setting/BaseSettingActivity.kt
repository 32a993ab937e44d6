/*
 * Generic single-choice settings screen: the type extra picks a title and an option array in
 * initData, and initView turns those options into SelectItem rows with the incoming index
 * pre-selected. Taps update the selected index. On back, that index goes to the caller as the
 * ClientConstants.SELECT_INDEX extra with RESULT_OK, in the same intent that started the screen.
 * An unrecognised type leaves the option array empty, so the list shows no rows.
 */
package com.talririo.smartcall.activity.video.setting

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.talririo.smart.base.R
import com.talririo.smart.plugin.ui.BaseActivity
import com.talririo.smartcall.adapter.MySelectItmAdapter
import com.talririo.smartcall.engine.ClientConstants
import com.talririo.smartcall.entity.SelectItem

class BaseSettingActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Adapter index value meaning no row is selected.
     */
    private val DEFAULT_LIST_POSITION = -1
    // 温度推送设置，云台转动速度设置，云台运动轨迹重置
    private var type = ""
    private var list = arrayOf<String>()
    private var listDesc = arrayOf<String>()
    //集合所选的索引
    private var mChooseVoiceIndex: Int = 0
    private var mAdapter: MySelectItmAdapter? = null
    private var remindTips: TextView? = null
    override fun layoutRes(): Int {
        return R.layout.activity_device_voice
    }

    override fun initView() {
        setBackBtnOnClickListener(this)
        type = intent.getStringExtra("type") ?: ""
        mChooseVoiceIndex = intent.getIntExtra(ClientConstants.SELECT_INDEX, 0)
        // initData must run before the rows are built, because it fills list and listDesc, which
        // the loops below read.
        initData(type)

        val listView = findViewById<ListView>(R.id.voice_list)
        remindTips = findViewById(R.id.remind_tips)
        // Only the reset type carries description strings, so its adapter is built from both
        // arrays; every other type adds plain rows one by one.
        if ("motion_track_reset" == type) {
            val datas = ArrayList<SelectItem>()
            val datasDesc = ArrayList<SelectItem>()

            for (index in list.indices) {
                val item = SelectItem()
                item.value = list[index]
                // Exactly one row starts selected when the incoming index lies inside the array,
                // e.g. index 2 of three options marks the last row; an out-of-range index selects
                // none.
                item.isSelected = index == mChooseVoiceIndex
                datas.add(item)
            }

            for (index in listDesc.indices) {
                val item = SelectItem()
                item.diaplay = listDesc[index]
                datasDesc.add(item)
            }
            mAdapter = MySelectItmAdapter(this, datas, datasDesc)
            mAdapter!!.addAll(datas)
        } else {
            mAdapter = MySelectItmAdapter(this)

            for (index in list.indices) {
                val item = SelectItem()
                item.value = list[index]
                item.isSelected = index == mChooseVoiceIndex
                mAdapter!!.add(item)
            }
        }

        listView.adapter = mAdapter
        // The adapter's own index is set to match, so it agrees with the rows' isSelected flags
        // before the first redraw.
        mAdapter!!.index = mChooseVoiceIndex
        mAdapter!!.notifyDataSetChanged()
        listView.onItemClickListener = this
    }

    fun initData(type: String) {
        when (type) {
            "direction" ->
                //设置方向
                run {
                    initTilte(getString(R.string.SETTING_DIRECTION))
                    list = resources.getStringArray(R.array.video_direction)
                }
            "decibel_sensitivity" ->
                //声音检测灵敏度
                run {
                    initTilte(getString(R.string.SECURE_SENSITIVITY))
                    list = resources.getStringArray(R.array.show_sensitive)
                }
            "temperature_push" ->
                //温度推送设置
                run {
                    initTilte(getString(R.string.Temperature_setting))
                    list = resources.getStringArray(R.array.temperature_push_type)
                }
            "shaking_speed" ->
                //云台转动速度设置
                run {
                    initTilte(getString(R.string.Moving_head_speed_control))
                    list = resources.getStringArray(R.array.shaking_speed)
                }
            "motion_track_reset" ->
                //云台运动轨迹恢复出厂设置
                run {
                    initTilte(getString(R.string.tracking_reset))
                    list = resources.getStringArray(R.array.motion_track_rest)
                    listDesc = resources.getStringArray(R.array.motion_track_rest_desc)
                }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backIcon -> this.onBackPressed()
        }

    }

    /**
     * Marks the tapped row selected and records its position both in the adapter and in
     * mChooseVoiceIndex, which is what onBackPressed returns.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int,
                             id: Long) {
        val item = mAdapter!!.getItem(position)
        if (!item!!.isSelected) {
            item!!.isSelected = !item!!.isSelected
        }
        if (item!!.isSelected) {
            mAdapter!!.index = position
            mChooseVoiceIndex = position
        } else {
            mAdapter!!.index = DEFAULT_LIST_POSITION
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun useCommonTitle(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // The result is written before super.onBackPressed finishes the activity; if nothing was
        // tapped, the caller gets back the index it passed in.
        intent.putExtra(ClientConstants.SELECT_INDEX, mChooseVoiceIndex)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
